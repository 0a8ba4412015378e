/*
 * Shows four swipeable pages of packages in a ViewPager that is kept in step with a RadioGroup of
 * tabs, and fills their lists from the network. When the view is created, initViewPager builds
 * every list and adapter first, and then test() registers this fragment for seven message types
 * and sends one message for each. handleMsg turns each type into a ColumnServiceClient column
 * query. handlerBack appends the returned resources to the matching list, refreshes its adapter
 * and, for most lists, stretches the ListView to its full content height. Tapping a row in some
 * lists, or one of three buttons, opens FlowPackageDetailActivity with the chosen Resource.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.adapter.FlowNewAdapter;
import com.weltemex.android.wo.ui.adapter.MyPagerAdapter;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ColumnServiceClient;
import com.weltemex.woplayer.services.pojo.ComplexColumnInfoResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 新的流量超市
 */
public class FlowFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, MsgHandler<ComplexColumnInfoResp> {

	private static final String TAG = "FlowFragment";

	private ProgressBar mProgressBar;
	private RadioGroup radioGroup;
	/**
	 * Each adapter is built over the list field of the same group; the third constructor argument
	 * is true for the 3G and mix adapters and false for the 2G and 4G ones.
	 */
	private FlowNewAdapter flow3GTimeAdapter;
	private FlowNewAdapter flow3GOilAdapter;
	private FlowNewAdapter flowMixAdapter;
	private FlowNewAdapter flow2GTimeAdapter;
	private FlowNewAdapter flow2GOilAdapter;
	private FlowNewAdapter flow2GIdleAdapter;
	private FlowNewAdapter flow4GOilAdapter;
	private ListView flow3GTimeLV;
	private ListView flow3GOilLV;
	private ListView flowMixLV;
	private ListView flow2GTimeLV;
	private ListView flow2GOilLV;
	private ListView flow2GIdleLV;
	private ListView flow4GOilLV;
	private ViewPager viewPager;
	private List<View> listViews;

	/**
	 * These lists are only appended to, in place, by handlerBack; the adapters and click listeners
	 * read the same fields.
	 */
	private List<Resource> flowMixList = new ArrayList<Resource>();
	private List<Resource> flow3GTimeList = new ArrayList<Resource>();
	private List<Resource> flow3GOilList = new ArrayList<Resource>();
	private List<Resource> flow3GIdleList = new ArrayList<Resource>();

	private List<Resource> flow2GTimeList = new ArrayList<Resource>();
	private List<Resource> flow2GOilList = new ArrayList<Resource>();
	private List<Resource> flow2GIdleList = new ArrayList<Resource>();
	private List<Resource> flow4GOilList = new ArrayList<Resource>();

	/**
	 * Each code is both the registration key passed to registerHandler and the selector that
	 * handleMsg and handlerBack use to pick a query and a target list, so the values must stay
	 * distinct.
	 */
	private int MSG_3G_TIME_PACKAGE = 0x01;
	private int MSG_3G_OIL_PACKAGE = 0x02;
	private int MSG_MIX_PACKAGE = 0x03;
	private int MSG_2G_TIME_PACKAGE = 0x04;
	private int MSG_2G_OIL_PACKAGE = 0x05;
	private int MSG_2G_IDLE_PACKAGE = 0x06;
	private int MSG_4G_OIL_PACKAGE = 0x07;

	/**
	 * onClick reads flow4GResourceMap by fixed string keys; a missing key yields null, and that
	 * click then does nothing.
	 */
	private HashMap<String, Resource> flow2GResourceMap = new HashMap<String, Resource>();
	private HashMap<String, Resource> flow4GResourceMap = new HashMap<String, Resource>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls here are paired with the ones in onPause.
		UmsAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.n_flow_fragment, container,
				false);
		initTitleBar(view, backListener);
		setTitle("流量超市");
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.footer_view_progressbar);
		radioGroup = (RadioGroup) view.findViewById(R.id.flow_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		// The order matters: initViewPager must create the adapters and list views before test()
		// sends any request, because handlerBack dereferences them.
		initViewPager(inflater, view);
		test();

		return view;
	}

	private void initViewPager(LayoutInflater inflater, View root) {
		viewPager = (ViewPager) root.findViewById(R.id.flow_viewpager);
		listViews = new ArrayList<View>();

		// Page views are inflated without a parent because MyPagerAdapter receives them as
		// standalone pages.
		View flow3G = inflater.inflate(R.layout.n_flow_3g_package1, null);
		View flowMix = inflater.inflate(R.layout.n_flow_mix_package1, null);
		View flow2G = inflater.inflate(R.layout.n_flow_2g_package, null);
		View flow4G = inflater.inflate(R.layout.n_flow_4g_package1, null);

		flow3GTimeLV = (ListView) flow3G.findViewById(R.id.time_package_list);
		flow3GOilLV = (ListView) flow3G.findViewById(R.id.oil_package_list);
		flowMixLV = (ListView) flowMix.findViewById(R.id.time_package_list);

		flow3GTimeAdapter = new FlowNewAdapter(getActivity(), flow3GTimeList,
				true);
		flow3GOilAdapter = new FlowNewAdapter(getActivity(), flow3GOilList,
				true);
		flowMixAdapter = new FlowNewAdapter(getActivity(), flowMixList, true);

		flow3GTimeLV.setAdapter(flow3GTimeAdapter);
		flow3GOilLV.setAdapter(flow3GOilAdapter);
		flowMixLV.setAdapter(flowMixAdapter);
		flow3GTimeLV.setOnItemClickListener(flow3GTimeListener);
		flow3GOilLV.setOnItemClickListener(flow3GOilListener);
		flowMixLV.setOnItemClickListener(flowMixListener);

		flow2GTimeLV = (ListView) flow2G.findViewById(R.id.time_package_list);
		flow2GOilLV = (ListView) flow2G.findViewById(R.id.oil_package_list);
		flow2GIdleLV = (ListView) flow2G.findViewById(R.id.idle_package_list);

		flow2GTimeAdapter = new FlowNewAdapter(getActivity(), flow2GTimeList,
				false);
		flow2GOilAdapter = new FlowNewAdapter(getActivity(), flow2GOilList,
				false);
		flow2GIdleAdapter = new FlowNewAdapter(getActivity(), flow2GIdleList,
				false);
		flow2GTimeLV.setAdapter(flow2GTimeAdapter);
		flow2GOilLV.setAdapter(flow2GOilAdapter);
		flow2GIdleLV.setAdapter(flow2GIdleAdapter);

		flow4GOilLV = (ListView) flow4G.findViewById(R.id.oil_package_list);
		flow4GOilAdapter = new FlowNewAdapter(getActivity(), flow4GOilList,
				false);
		flow4GOilLV.setAdapter(flow4GOilAdapter);

		// Page index order is 4G = 0, 3G = 1, mix = 2, 2G = 3; onPageSelected and onCheckedChanged
		// hard-code the same indices.
		listViews.add(flow4G);
		listViews.add(flow3G);
		listViews.add(flowMix);
		listViews.add(flow2G);

		init4GFlowPackage(flow4G);
		init2GFlowPackage(flow2G);

		viewPager.setAdapter(new MyPagerAdapter(getActivity(), listViews, null));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping checks the matching radio button, which calls onCheckedChanged, which
				// calls setCurrentItem with the index that is already current. The round trip
				// settles because each side is asked for the value it already holds.
				if (position == 0) {
					radioGroup.check(R.id.flow_4g_package);
				} else if (position == 1) {
					radioGroup.check(R.id.flow_3g_package);
				} else if (position == 2) {
					radioGroup.check(R.id.flow_mix_package);
				} else if (position == 3) {
					radioGroup.check(R.id.flow_2g_package);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	// 为各类套餐注册消息处理并发起查询
	private void test() {
		// The bar is shown once and hidden by the first reply or exception to arrive, not after
		// all seven.
		mProgressBar.setVisibility(View.VISIBLE);
		// Each type is registered to this fragment before its message is sent, so the reply for
		// that type is routed to handleMsg and handlerBack here.
		registerHandler(MSG_4G_OIL_PACKAGE, this);
		sendMsg(new Msg(MSG_4G_OIL_PACKAGE, Msg.PARAM_NET, null));
		
		registerHandler(MSG_3G_TIME_PACKAGE, this);
		sendMsg(new Msg(MSG_3G_TIME_PACKAGE, Msg.PARAM_NET, null));
		
		registerHandler(MSG_3G_OIL_PACKAGE, this);
		sendMsg(new Msg(MSG_3G_OIL_PACKAGE, Msg.PARAM_NET, null));
	
		registerHandler(MSG_MIX_PACKAGE, this);
		sendMsg(new Msg(MSG_MIX_PACKAGE, Msg.PARAM_NET, null));
		
		registerHandler(MSG_2G_TIME_PACKAGE, this);
		sendMsg(new Msg(MSG_2G_TIME_PACKAGE, Msg.PARAM_NET, null));
		
		registerHandler(MSG_2G_OIL_PACKAGE, this);
		sendMsg(new Msg(MSG_2G_OIL_PACKAGE, Msg.PARAM_NET, null));
		
		registerHandler(MSG_2G_IDLE_PACKAGE, this);
		sendMsg(new Msg(MSG_2G_IDLE_PACKAGE, Msg.PARAM_NET, null));
		
	}
	
	@Override
	public int[] getHandleMsgType() {
		
		return null;
	}

	private void init4GFlowPackage(View v) {

	}

	private void init2GFlowPackage(View v) {

	}

	/**
	 * Casts the host activity to BeginActivity, so this fragment must live inside one; selection 0
	 * is passed to it on back.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((BeginActivity) getActivity()).setFragmentSelection(0);
		}
	};

	/**
	 * Each of the three button ids maps to one key in flow4GResourceMap. When a resource is found,
	 * it is sent as "resBean" with collectType "1", the same extras the row listeners use.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), FlowPackageDetailActivity.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.five_free_order_button:
			// 5元档idleResource
			Resource flow4GFiveResource = flow4GResourceMap.get("fourFiveIdleResource");
			if (flow4GFiveResource != null) {
				bundle.putSerializable("resBean", flow4GFiveResource);
				bundle.putString("collectType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ten_free_order_button:
			// 10元档idleResource
			Resource flow4GTenResource = flow4GResourceMap.get("fourTenIdleResource");
			if (flow4GTenResource != null) {
				bundle.putSerializable("resBean", flow4GTenResource);
				bundle.putString("collectType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.hundred_free_order_button:
			// 100元档idleResource
			Resource flow4GHundredResource = flow4GResourceMap.get("fourHundredIdleResource");
			if (flow4GHundredResource != null) {
				bundle.putSerializable("resBean", flow4GHundredResource);
				bundle.putString("collectType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Inverse of onPageSelected: the tab id chooses the page index, e.g. the 2G tab goes to
		// page 3.
		switch (checkId) {
		case R.id.flow_4g_package:
			viewPager.setCurrentItem(0);
			break;
		case R.id.flow_3g_package:
			viewPager.setCurrentItem(1);
			break;
		case R.id.flow_mix_package:
			viewPager.setCurrentItem(2);
			break;
		case R.id.flow_2g_package:
			viewPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	@Override
	public ComplexColumnInfoResp handleMsg(int msgType) {
		// Each branch queries a different column id with page argument 1. MSG_2G_IDLE_PACKAGE
		// (0x06) has no branch of its own and is served by the final else, as is any other
		// unmatched type.
		if (MSG_3G_TIME_PACKAGE == msgType) {
			return new ColumnServiceClient().queryComplexColumnInfo("93864", 1);
		} else if (MSG_3G_OIL_PACKAGE == msgType) {
			return new ColumnServiceClient().queryComplexColumnInfo("93865", 1);
		} else if (MSG_MIX_PACKAGE == msgType){
			return new ColumnServiceClient().queryComplexColumnInfo("93860", 1);
		} else if (MSG_2G_TIME_PACKAGE == msgType){
			return new ColumnServiceClient().queryComplexColumnInfo("93875", 1);
		} else if (MSG_2G_OIL_PACKAGE == msgType){
			return new ColumnServiceClient().queryComplexColumnInfo("93874", 1);
		} else if (MSG_4G_OIL_PACKAGE == msgType) {
			return new ColumnServiceClient().queryComplexColumnInfo("ANDROID_PACKAGE_4G_ID", 1);
		} else {
			return new ColumnServiceClient().queryComplexColumnInfo("93873", 1);
		}
		
	}

	@Override
	public void handlerBack(ComplexColumnInfoResp value, int msgType) {
		// The bar is hidden before the early returns, so it also disappears when the fragment is
		// detached or the reply is null.
		mProgressBar.setVisibility(View.GONE);
		// A null activity means the fragment is no longer attached, so there is no context for a
		// Toast and no list should be touched.
		if (getActivity() == null) {
			return ;
		}
		if (value == null) {
			return;
		}

		// A null status is reported as a network error. "fail" shows the server message only when
		// it is non-null. Any other status counts as success.
		if (value.getStatus() == null || value.getStatus().equals("fail")) {
			String msg = null;
			if (value.getStatus() == null) {
				msg = "网络错误";
			} else {
				msg = value.getMsg();
			}
			if (msg != null) {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Resources are appended to whatever the list already holds, so a second reply for the
		// same type adds its items after the first.
		if (MSG_3G_TIME_PACKAGE == msgType) {
			for (Resource resource : value.getColumn().getResources()) {
				flow3GTimeList.add(resource);
			}
			// The adapter is notified before fixListViewHeight measures, so the height counts the
			// newly appended rows.
			flow3GTimeAdapter.notifyDataSetInvalidated();
			fixListViewHeight(flow3GTimeLV);
		} else if (MSG_3G_OIL_PACKAGE == msgType) {
			for (Resource resource : value.getColumn().getResources()) {
				flow3GOilList.add(resource);
			}
			flow3GOilAdapter.notifyDataSetInvalidated();
			fixListViewHeight(flow3GOilLV);
		} else if (MSG_MIX_PACKAGE == msgType) {
			for (Resource resource : value.getColumn().getResources()) {
				flowMixList.add(resource);
			}
			// The mix list and the 4G list are not resized and keep the height from their layouts.
			flowMixAdapter.notifyDataSetInvalidated();
		} else if (MSG_2G_TIME_PACKAGE == msgType){
			for (Resource resource : value.getColumn().getResources()) {
				flow2GTimeList.add(resource);
			}
			flow2GTimeAdapter.notifyDataSetInvalidated();
			fixListViewHeight(flow2GTimeLV);
		} else if (MSG_2G_OIL_PACKAGE == msgType){
			for (Resource resource : value.getColumn().getResources()) {
				flow2GOilList.add(resource);
			}
			flow2GOilAdapter.notifyDataSetInvalidated();
			fixListViewHeight(flow2GOilLV);
		} else if (MSG_2G_IDLE_PACKAGE == msgType){
			for (Resource resource : value.getColumn().getResources()) {
				flow2GIdleList.add(resource);
			}
			flow2GIdleAdapter.notifyDataSetInvalidated();
			fixListViewHeight(flow2GIdleLV);
		} else if (MSG_4G_OIL_PACKAGE == msgType) {
			for (Resource resource : value.getColumn().getResources()) {
				flow4GOilList.add(resource);
			}
			flow4GOilAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Sums the measured height of every row plus one divider per gap and sets that as the ListView
	 * height, so all rows show at once. Example: 3 rows of 120 px with a 2 px divider give 360 + 2
	 * × 2 = 364 px. Math.max keeps an empty adapter at height 0 instead of −divider.
	 */
	private void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView makes the adapter build a fresh row view each time, so
			// each row is measured on its own.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项的高度
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符所占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void handlerException(String exceptionMsg, int msgType) {
		// Only hides the progress bar; no message is shown and the affected list stays as it was.
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * position is used directly as an index into flow3GTimeList, which holds because this ListView
	 * shows that list's rows with no headers. Extras match onClick: "resBean" plus collectType
	 * "1".
	 */
	private AdapterView.OnItemClickListener flow3GTimeListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getContext(),
					FlowPackageDetailActivity.class);
			Bundle bundle = new Bundle();
			Resource resource = flow3GTimeList.get(position);
			if (resource != null) {
				bundle.putSerializable("resBean", resource);
				bundle.putString("collectType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	/**
	 * Same flow as flow3GTimeListener, indexing flow3GOilList.
	 */
	private AdapterView.OnItemClickListener flow3GOilListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getContext(),
					FlowPackageDetailActivity.class);
			Bundle bundle = new Bundle();
			Resource resource = flow3GOilList.get(position);
			if (resource != null) {
				bundle.putSerializable("resBean", resource);
				bundle.putString("collectType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Same flow as flow3GTimeListener, indexing flowMixList.
	 */
	private AdapterView.OnItemClickListener flowMixListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getContext(),
					FlowPackageDetailActivity.class);
			Bundle bundle = new Bundle();
			Resource resource = flowMixList.get(position);
			if (resource != null) {
				bundle.putSerializable("resBean", resource);
				bundle.putString("collectType", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	};
}
