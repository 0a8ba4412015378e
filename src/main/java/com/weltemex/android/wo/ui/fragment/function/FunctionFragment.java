/*
 * Shows a grid of function tiles. Three fixed tiles come first, then resources fetched from a
 * resource service are appended to the same list. The grid adapter is only built once the grid has
 * a measured height, inside a pre-draw listener, and is rebuilt whenever that height changes.
 * onActivityCreated registers this fragment as handler for message type 19 and sends that message;
 * handleMsg runs the query and handlerBack appends the results. Scrolling back to the top
 * re-applies the login-dependent look of the second tile, and clicks route to host-activity
 * fragments, the login screen or a browser.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.adapter.FunctionAdapter;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.change.RoundProgressBar;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.PackageResp;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;

public class FunctionFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, MsgHandler<ResourceListResp>, AbsListView.OnScrollListener {

	private static final String TAG = "FunctionFragment";
	private FunctionAdapter mFunctionAdapter;
	/**
	 * Shared by the adapter, the click handler and handlerBack; indexes 0 to 2 are the fixed tiles
	 * and fetched resources start at index 3.
	 */
	private List<Resource> resourceList;

	private boolean isMeasured = false;
	/**
	 * Last measured grid height; it starts at 0, so the first non-zero measurement creates the
	 * adapter.
	 */
	private int gridViewHeight = 0;
	private GridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View functionGrid = inflater.inflate(R.layout.activity_main_grid, null);
		gridView = (GridView) functionGrid
				.findViewById(R.id.grid_activity_main);

		resourceList = new ArrayList<Resource>();

		Resource myComboResource = new Resource();
		myComboResource.setName("我的套餐");

		Resource flowResource = new Resource();
		flowResource.setName("流量优惠");

		Resource activityResource = new Resource();
		activityResource.setName("热门活动");

		resourceList.add(myComboResource);
		resourceList.add(flowResource);
		resourceList.add(activityResource);

		ViewTreeObserver vto = gridView.getViewTreeObserver();
		// Runs before every frame and is never removed. Example: first frame height 900 versus
		// stored 0 builds the adapter with 900; the next frame at 900 does nothing; a resize to
		// 700 builds a new adapter. Returning true lets each draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int height = gridView.getMeasuredHeight();
				int width = gridView.getMeasuredWidth();
				if (gridViewHeight != height) {
					isMeasured = true;
					mFunctionAdapter = new FunctionAdapter(getActivity(), height,
							resourceList);
					gridView.setAdapter(mFunctionAdapter);
					mFunctionAdapter.notifyDataSetChanged();
					Log.i(TAG, "onCreateView-->getMeasuredHeight = " + height);
					Log.i(TAG, "onCreateView-->getMeasuredWidth = " + width);
				}
				gridViewHeight = height;
				return true;
			}
		});

		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);
		return super.onCreateView(functionGrid);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initGridView();
		// 显示loading
		setProgressbarVisible();
		// The handler is registered under the same type the message is then sent with, so
		// registration has to come first.
		registerHandler(19, this);
		sendMsg(new Msg(19, Msg.PARAM_NET, null));
	}

	private void initGridView() {

	}

	/**
	 * 按登录状态刷新流量优惠格子的显示
	 */
	public void refreshLoginData() {
		if (Account.getInstance().isLogin()) {
			// getChildAt counts visible children, not list positions, so child 1 is the second
			// tile only while the grid is scrolled to the top; the name check below guards against
			// a different tile.
			if (mFunctionAdapter != null && gridView.getChildCount() > 1) {
				// 第二个格子
				View v = gridView.getChildAt(1);
				TextView funName = (TextView) v.findViewById(R.id.func_name);
				if (funName.getText().toString().contains("流量优惠")) {

					TextView flow_state = (TextView) v
							.findViewById(R.id.id_used_flow_state);
					RoundProgressBar progressBar = (RoundProgressBar) v
							.findViewById(R.id.id_flow_progreessbar);
					ImageView flowIcon = (ImageView) v
							.findViewById(R.id.func_icon);
					flowIcon.setVisibility(View.GONE);
					flow_state.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);

					PackageResp resp = Account.getInstance()
							.getLoginInfoResp().getPackageResp();
					List<com.weltemex.woplayer.model.Package> packages = resp
							.getPackages();
					// Every package with this name writes the bar and text, so if several match,
					// the last one wins.
					for (com.weltemex.woplayer.model.Package pkg : packages) {
						if ("3G上网流量值".equals(pkg.getName())) {
							// Integer percentage, e.g. used 150 of total 500 gives 150*100/500 =
							// 30.
							progressBar
									.setProgress(pkg.getUsed() * 100 / pkg.getTotal());
							String flow = pkg.getUsed() + "/" + pkg.getTotal()
									+ pkg.getUnit();
							SpannableString flowStateStr = new SpannableString(
									flow);
							// The red span covers the used part only: for text 150/500M it runs
							// from 0 to the index of the slash, 3, colouring 150.
							flowStateStr.setSpan(
									new ForegroundColorSpan(Color.RED), 0,
									flow.indexOf("/"),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// 增加已消费流量和总流量部分不同的颜色

							flow_state.setText(flowStateStr);
						}
					}
				}
			}
		} else {
			if (mFunctionAdapter != null && gridView.getChildCount() > 1) {
				// 第二个格子
				View v = gridView.getChildAt(1);

				TextView flow_state = (TextView) v
						.findViewById(R.id.id_used_flow_state);
				RoundProgressBar progressBar = (RoundProgressBar) v
						.findViewById(R.id.id_flow_progreessbar);
				ImageView flowIcon = (ImageView) v
						.findViewById(R.id.func_icon);
				// Logged out: the icon comes back and the flow text and progress bar are hidden
				// again.
				flowIcon.setVisibility(View.VISIBLE);
				flow_state.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @description：主功能模块点击事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 如果用户没有登陆，我的套餐、流量优惠点击
		if (position == 0) {
			// 我的套餐
			if (Account.getInstance().isLogin()) {
				((BeginActivity) (getActivity())).setFragmentSelection(6);
			} else {
				Intent accountIntent = new Intent(getActivity(),
						ControlActivity.class);
				accountIntent.removeExtra("position");
				accountIntent.putExtra("position", 0);
				Bundle bundle = new Bundle();
				bundle.putInt("enterType", 7);
				accountIntent.putExtras(bundle);

				// Started from the host activity with request code 11, so the login result goes to
				// the activity rather than to this fragment.
				getActivity().startActivityForResult(accountIntent, 11);
			}
		} else if (position == 1) {
			((BeginActivity) (getActivity())).setFragmentSelection(1);

		} else if (position == 2) {
			((BeginActivity) (getActivity())).setFragmentSelection(2);

		} else if (resourceList.get(position).getName().equals("精彩推荐")) {
			((BeginActivity) (getActivity())).setFragmentSelection(5);

		} else if (resourceList.get(position).getName().equals("云通讯录")) {
			// 云同讯录需要登陆
			openActivity("com.weltemex.android.wo.ui.activity.McloudHomeActivity",
					"3");
		} else if (resourceList.get(position).getName().contains("短信彩信")) {
			((BeginActivity) (getActivity())).setFragmentSelection(4);

		} else if (resourceList.get(position).getName().contains("关于沃玩家")) {
			Intent intent = new Intent(getActivity(),
					GenericActivity.class);
			Bundle bundle = new Bundle();
			// 9代表关于沃玩家Fragment
			bundle.putInt("position", 9);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			// Any other fetched tile opens its URL in the browser when logged in; otherwise the
			// login screen is opened with enterType 0 and that URL in the extras.
			Log.i(TAG, "onItemClick-->getName = "
					+ resourceList.get(position).getName());
			if (Account.getInstance().isLogin()) {
				RedirectUtils
						.openBrowser(getContext(), resourceList.get(position).getUrl(), true);
			} else {
				// 没有登陆状态，进入登陆
				Intent mIntent = new Intent();
				mIntent = new Intent(getActivity(),
						ControlActivity.class);
				mIntent.putExtra("position", 0);
				Bundle bundle = new Bundle();
				bundle.putInt("enterType", 0);
				bundle.putString("url", resourceList.get(position).getUrl());
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		}

	}

	/**
	 * @param className
	 * @param enterType
	 * @description：intent跳转
	 */
	private void openActivity(String className, String enterType) {
		Intent mIntent = new Intent();
		// enterType 0 opens the class directly with no login check; any other value requires
		// login.
		if ("0".equals(enterType)) {
			ComponentName comp = new ComponentName("com.weltemex.android.wo",
					className);
			mIntent.setComponent(comp);
		} else {
			if (Account.getInstance().isLogin()) {
				// 已经登陆
				ComponentName comp = new ComponentName("com.weltemex.android.wo",
						className);
				mIntent.setComponent(comp);
			} else {
				// 没有登陆进入登陆
				mIntent = new Intent(getActivity(), ControlActivity.class);
				mIntent.putExtra("position", 0);
				Bundle bundle = new Bundle();
				// enterType must be a numeric string or parseInt throws; e.g. 3 is passed on as
				// the int 3 to the login screen.
				bundle.putInt("enterType", Integer.parseInt(enterType));
				mIntent.putExtras(bundle);
			}
		}

		startActivity(mIntent);
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {
		// A new client is built for every call, and its response is returned as it is.
		ResourceServiceClient client = new ResourceServiceClient();
		return client.queryResourcesPageListByColumnId("column", "93896", 0,
				null, 1, 9);
	}

	@Override
	public void handlerBack(ResourceListResp resp, int msgType) {
		// The loading indicator is hidden before the liveness check, so it is cleared even when
		// the fragment is no longer alive and the views below are left alone.
		setProgressbarGone();
		if (!isAlive()) {
			return;
		}

		// A null status is shown as a network error; fail shows the server message, and a toast
		// appears only when that message is not null.
		if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
			String s = null;
			if (resp.getStatus() == null) {
				s = "网络错误";
			} else {
				s = resp.getMsg();
			}
			if (s != null) {
				Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
			}
		} else {
			System.out.println("resp.getMsg() = " + resp.getMsg());
			List<Resource> resources = resp.getResources();
			// Results are appended after the three fixed tiles, so the first fetched resource
			// lands at position 3; a null list appends nothing but the adapter is still notified.
			if (resources != null) {
				for (int i = 0; i < resources.size(); i++) {
					Resource resource = resources.get(i);
					resourceList.add(resource);

					Log.i(TAG, "handlerBack-->getName = " + resource.getName());
					Log.i(TAG,
							"handlerBack-->getAuthor = " + resource.getAuthor());
					Log.i(TAG, "handlerBack-->getLogo = " + resource.getLogo());
					Log.i(TAG, "handlerBack-->getId = " + resource.getId());
					Log.i(TAG,
							"handlerBack-->getUrls = " + resource.getType());
					Log.i(TAG, "handlerBack-->getCategory = "
							+ resource.getUrl());
				}

			}

			mFunctionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handlerException(String exception, int msgType) {
		// Failures clear the loading indicator the same way handlerBack does, then show the
		// exception text as a toast.
		setProgressbarGone();
		Toast.makeText(getActivity(), exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only at the top is child 1 the second tile that refreshLoginData updates.
		if (firstVisibleItem == 0) {
			refreshLoginData();
		}
	}

}
