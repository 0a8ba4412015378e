/*
 * Shows paged search results for the "searchKey" extra of the hosting activity's intent. The
 * fragment is its own MsgHandler: onActivityCreated and loadMoreData register it for MSG_GENERIC
 * and send a message. handleMsg queries ResourceServiceClient with currentPage and pageSize, and
 * handlerBack appends the results, updates the footer and advances currentPage.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.adapter.BusinessAdapter;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		MsgHandler<ResourceListResp> {
	private List<Resource> resourcesList;
	private BusinessAdapter adapter;
	private ListView listView;

	/**
	 * The title bar's back button finishes the whole activity.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SearchFragment.this.getActivity().finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.business_list, null);
		initTitleBar(v, backListener);
		this.setTitle("搜索结果");
		listView = (ListView) v.findViewById(R.id.business_list);
		initFootView();
		listView.addFooterView(footerView);
		resourcesList = new ArrayList<Resource>();
		adapter = new BusinessAdapter(getActivity(), resourcesList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return super.onCreateView(v);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadMoreBegin();
		registerHandler(Msg.MSG_GENERIC, this);
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// There is no header, so data rows match list indexes and the load-more footer is the last
		// row.
		if (position == listView.getCount() - 1) {
			if (isEnabled()) {
				loadMoreData();
			}
		} else {
			RedirectUtils.redirectTo(getContext(), resourcesList.get(position));
		}
	}

	@Override
	public ResourceListResp handleMsg(int what) {
		// The query uses the fixed "channel" and "BUSINESS_ALL_ID" arguments plus the search key;
		// the response goes to handlerBack.
		ResourceServiceClient client = new ResourceServiceClient();
		ResourceListResp resources = client.searchResourcesPageListByKey("channel",
				"BUSINESS_ALL_ID", getActivity().getIntent().getStringExtra("searchKey"), currentPage, pageSize);

		return resources;
	}

	@Override
	public void handlerBack(ResourceListResp object, int what) {
		// Does nothing if the fragment is no longer attached to an activity.
		if (getActivity() == null)
			return;
		loadMoreReturn();
		// A null status is shown as a network error; "fail" shows the server's message, if there
		// is one.
		if (object.getStatus() == null || object.getStatus().equals("fail")) {
			String msg = null;
			if (object.getStatus() == null)
				msg = "网络错误";
			else
				msg = object.getMsg();
			if (msg != null){
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		List<Resource> sourceList = object.getResources();
		for (Resource resource : sourceList) {
			resourcesList.add(resource);
		}
		// The footer learns whether the list is empty and whether this was the last page before
		// currentPage advances; page 3 of 3 marks the end.
		super.setFootViewText(what, resourcesList.size() == 0, currentPage == object.getTotalPage());
		currentPage++;
		adapter.notifyDataSetChanged();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public void handlerException(String msg, int what) {
		if (getActivity() == null)
			return;
		loadMoreReturn();
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loadMoreData() {
		super.loadMoreData();
		// Registers the handler again before each request.
		registerHandler(Msg.MSG_GENERIC, this);
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}
}
