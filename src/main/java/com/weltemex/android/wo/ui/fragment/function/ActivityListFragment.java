/*
 * Shows one paged list of activities: the current list for position 0 and the past list for any
 * other position. onCreateView builds the list with a footer, registers this fragment for one
 * message type and sends a network message. handleMsg queries the page the counter points to.
 * handlerBack appends the results, updates the footer and advances the counter. Tapping the footer
 * loads the next page, and tapping an item fills WebViewActivity.defaultShareMap and opens the
 * item's URL.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.adapter.ActivitiesAdapter;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Activity;
import com.weltemex.woplayer.services.client.ActivityServiceClient;
import com.weltemex.woplayer.services.pojo.ActivityResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新及往期热门活动列表
 */
public class ActivityListFragment extends BaseFragment implements
		MsgHandler<ActivityResp>, AdapterView.OnItemClickListener {
	private static final String TAG = "ActivityListFragment";
	/**
	 * Only 0 selects the current list. setPosition must run before onCreateView.
	 */
	private int position;// viewpager里面位置
	private List<Activity> nowList;
	private List<Activity> pastList;
	private ListView listViewNow;
	private ListView listViewPast;
	private ActivitiesAdapter nowAdapter;
	private ActivitiesAdapter pastAdapter;
	/**
	 * The next 1-based page to request. It advances only after an "ok" reply.
	 */
	private int nowPage = 1;
	private int pastPage = 1;
	/**
	 * This never changes, so every type comparison below is really a test of current versus past.
	 */
	private int msgType = Msg.MSG_ACTIVITY_NOW;
	private ActivityServiceClient client;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		client = new ActivityServiceClient();
		if (position == 0) {
			listViewNow = (ListView) inflater.inflate(
					R.layout.activities_list, null);
			// Resetting the list and the counter makes a recreated view start again from page 1.
			nowList = new ArrayList<Activity>();
			nowPage = 1;
			initFootView();
			// The footer is added before setAdapter, which older ListView versions require.
			listViewNow.addFooterView(footerView);
			nowAdapter = new ActivitiesAdapter(getActivity(), nowList, 0);
			listViewNow.setAdapter(nowAdapter);
			listViewNow.setDivider(getResources().getDrawable(
					R.drawable.bg_business));
			listViewNow.setDividerHeight(2);
			listViewNow.setOnItemClickListener(this);

			// The loadMoreBegin call here is paired with loadMoreReturn in handlerBack and
			// handlerException.
			loadMoreBegin();
			// The handler is registered before the message is sent, so that the reply for this
			// type reaches this fragment.
			registerHandler(Msg.MSG_ACTIVITY_NOW, this);
			sendMsg(new Msg(Msg.MSG_ACTIVITY_NOW, Msg.PARAM_NET, null));// 发送消息

			return listViewNow;
		} else {
			listViewPast = (ListView) inflater.inflate(R.layout.activities_list,
					null);
			pastList = new ArrayList<Activity>();
			pastPage = 1;
			initFootView();
			listViewPast.addFooterView(footerView);
			pastAdapter = new ActivitiesAdapter(getActivity(), pastList, 1);
			listViewPast.setAdapter(pastAdapter);
			listViewPast.setDivider(getResources().getDrawable(
					R.drawable.bg_business));
			listViewPast.setDividerHeight(2);
			listViewPast.setOnItemClickListener(this);

			loadMoreBegin();
			registerHandler(Msg.MSG_ACTIVITY_PAST, this);
			sendMsg(new Msg(Msg.MSG_ACTIVITY_PAST, Msg.PARAM_NET, null));// 发送消息

			return listViewPast;
		}

	}

	/**
	 * 设置在viewpager里面的位置
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public ActivityResp handleMsg(int type) {
		// The page is read from the counter. pageSize is not declared here. Sends made before a
		// reply arrives ask for the same page.
		if (type == msgType) {
			// 最新活动传2，往期活动传3
			return client.queryActivityPageList("INDEX_ACT_HOT_ID", "2", nowPage,
					pageSize);
		} else {
			return client.queryActivityPageList("INDEX_ACT_HOT_ID", "3", pastPage,
					pageSize);
		}
	}

	@Override
	public void handlerBack(ActivityResp msg, int type) {
		// Replies that arrive after the fragment is detached are dropped.
		if (getActivity() == null) {
			return;
		}
		loadMoreReturn();
		if (type == msgType) {
			if (msg.getStatus() != null
					&& msg.getStatus().equals("ok")) {

				// New rows are appended to the rows already loaded, which is how later pages
				// accumulate.
				for (int i = 0; i < msg.getActivities().size(); i++) {
					nowList.add(msg.getActivities().get(i));
				}
				setFootViewText(type, nowList.size() == 0,
						nowPage == msg.getTotalPage() ? true : false);
				//保证footerView正常显示
				if (nowPage == msg.getTotalPage()) {
					listViewNow.removeFooterView(footerView);
				} else {
					listViewNow.removeFooterView(footerView);
					listViewNow.addFooterView(footerView);
				}
				nowPage++;
				nowAdapter.notifyDataSetChanged();

			} else {
				// The counter is not advanced here, so the next load asks for the same page again.
				Toast.makeText(getActivity(), msg.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (msg.getStatus() != null
					&& msg.getStatus().equals("ok")) {
				for (int i = 0; i < msg.getActivities().size(); i++) {
					pastList.add(msg.getActivities().get(i));
				}
				setFootViewText(type, pastList.size() == 0,
						pastPage == msg.getTotalPage() ? true : false);
				//保证footerView正常显示
				if (pastPage == msg.getTotalPage()) {
					listViewPast.removeFooterView(footerView);
				} else {
					listViewPast.removeFooterView(footerView);
					listViewPast.addFooterView(footerView);
				}
				pastPage++;
				pastAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(getActivity(), msg.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	public int[] getHandleMsgType() {
		// The types this fragment handles are registered through registerHandler in onCreateView.
		return null;
	}

	@Override
	public void handlerException(String exception, int type) {
		if (getActivity() == null) {
			return;
		}
		loadMoreReturn();
		// A failed request for the current list shows nothing. Only failures for the past list
		// show a toast.
		if (type == msgType) {

		} else {
			Toast.makeText(getActivity(), exception, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void loadMoreData() {
		// The same message type is sent again. handleMsg then reads the already advanced page
		// counter.
		super.loadMoreData();
		if (position == 0) {
			sendMsg(new Msg(Msg.MSG_ACTIVITY_NOW, Msg.PARAM_NET, null));// 发送消息
		} else {
			sendMsg(new Msg(Msg.MSG_ACTIVITY_PAST, Msg.PARAM_NET, null));// 发送消息
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When the footer shows the no-data text, every tap is ignored, item rows included.
		if (getString(R.string.no_data).equals(mfootText.getText())) {
			// 最后一行提示信息
			return;
		}
		// this.position is the pager slot. The parameter position is the tapped row index.
		if (this.position == 0) {
			// getCount includes the footer, so the last index is the footer. It loads more only
			// while isFootViewClickEnabled and no page is loading.
			if (position == listViewNow.getCount() - 1 && isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE) {
				// 点击加载更多
				loadMoreData();
			} else {
				// 点击ListItem，跳转到活动界面
				if(position < nowList.size() && !TextUtils.isEmpty(nowList.get(position).getUrl())){
					// The static share map's four keys are overwritten with this item's values
					// before its page opens.
					WebViewActivity.defaultShareMap.put("title", nowList.get(position).getName());
					WebViewActivity.defaultShareMap.put("content", nowList.get(position).getContent());
					WebViewActivity.defaultShareMap.put("url", nowList.get(position).getUrl());
					WebViewActivity.defaultShareMap.put("logo", nowList.get(position).getLogo());
					RedirectUtils.openActivityBrowser(getContext(), nowList
							.get(position).getUrl(), true, 666);	
				}
			}
		} else {
			// Same rule as for the current list: the last row loads more only while footer clicks
			// are enabled and the progress bar is hidden.
			if (position == listViewPast.getCount() - 1 && isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE) {
				// 点击加载更多
				loadMoreData();
			} else {
				// 点击ListItem，跳转到活动界面
				if(position < pastList.size() && !TextUtils.isEmpty(pastList.get(position).getUrl())){
					WebViewActivity.defaultShareMap.put("title", pastList.get(position).getName());
					WebViewActivity.defaultShareMap.put("content", pastList.get(position).getContent());
					WebViewActivity.defaultShareMap.put("url", pastList.get(position).getUrl());
					WebViewActivity.defaultShareMap.put("logo", pastList.get(position).getLogo());
					RedirectUtils.openActivityBrowser(getContext(), pastList
							.get(position).getUrl(), true, 666);
				}
				
			}
		}

	}
}
