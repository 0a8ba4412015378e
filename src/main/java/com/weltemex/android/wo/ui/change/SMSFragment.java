/*
 * Shows SMS and MMS package offers in two grids and opens a package detail screen on a tap.
 * initGridView clears both lists, attaches a FlowAdapter to each grid and sends two network
 * messages, MSG_SMS and MSG_MMS. Both messages are handled by this fragment. handleMsg picks the
 * column by message type, and handlerBack appends the returned resources to the matching list and
 * invalidates its adapter. The click listeners read the same lists by grid position.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class SMSFragment extends BaseFragment implements MsgHandler<ResourceListResp> {

	private static final String TAG = "SMSFragment";
	private GridView smsGridView;
	private FlowAdapter smsAdapter;
	private List<Resource> smsList = new ArrayList<Resource>();
	private GridView mmsGridView;
	private FlowAdapter mmsAdapter;
	private List<Resource> mmsList = new ArrayList<Resource>();

	/**
	 * These ids route both requests through the same handleMsg and handlerBack, which branch on
	 * them.
	 */
	private final int MSG_SMS = 1;
	private final int MSG_MMS = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.n_sms_fragment, container, false);
		initTitleBar(v, backListener);
		setTitle("短信彩信");
		smsGridView = (GridView) v.findViewById(R.id.sms_package_gridview);
		mmsGridView = (GridView) v.findViewById(R.id.mms_package_gridview);
		initGridView();
		return v;
	}

	private void initGridView() {
		// Cleared before the requests go out, since handlerBack only appends.
		smsList.clear();
		mmsList.clear();
		smsAdapter = new FlowAdapter(getActivity(), smsList, true);
		smsGridView.setAdapter(smsAdapter);
		smsGridView.setOnItemClickListener(smsOnItemClickListener);
		// The boolean passed to FlowAdapter is the only difference between the two adapters.
		mmsAdapter = new FlowAdapter(getActivity(), mmsList, false);
		mmsGridView.setAdapter(mmsAdapter);
		mmsGridView.setOnItemClickListener(mmsOnItemClickListener);
		// get SMS Packages
		registerHandler(MSG_SMS, this);
		// Each type is registered with this fragment before its message is sent.
		sendMsg(new Msg(MSG_SMS, Msg.PARAM_NET, null));
		// get mms Packages
		registerHandler(MSG_MMS, this);
		// Sent right after the SMS request; handlerBack tells the two replies apart by message
		// type, not by the order they arrive.
		sendMsg(new Msg(MSG_MMS, Msg.PARAM_NET, null));
	}

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((BeginActivity) getActivity()).setFragmentSelection(0);
		}
	};

	AdapterView.OnItemClickListener smsOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getContext(),
					FlowPackageDetailActivity.class);
			Bundle bundle = new Bundle();
			// The grid position indexes smsList, the list smsAdapter displays.
			Resource resource = smsList.get(position);
			if (resource != null) {
				bundle.putSerializable("resBean", resource);
				bundle.putString("collectType", "1");
				// Only this title extra differs from the MMS listener.
				bundle.putString("title", "短信包详情");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};
	AdapterView.OnItemClickListener mmsOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getContext(),
					FlowPackageDetailActivity.class);
			Bundle bundle = new Bundle();
			Resource resource = mmsList.get(position);
			if (resource != null) {
				bundle.putSerializable("resBean", resource);
				bundle.putString("collectType", "1");
				bundle.putString("title", "彩信包详情");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public void handlerException(String msg, int msgType) {

	}

	@Override
	public ResourceListResp handleMsg(int msgType) {
		// Any type other than MSG_SMS gets the MMS column, so MSG_MMS goes through the else
		// branch.
		if (MSG_SMS == msgType) {
			ResourceServiceClient client = new ResourceServiceClient();
			return client.queryResourcesPageListByColumnId("column",
					"INDEX_MESSAGE_SHORT_ID", 1, null, 1, 200);
		} else {
			ResourceServiceClient client = new ResourceServiceClient();
			return client.queryResourcesPageListByColumnId("column",
					"INDEX_MESSAGE_MMS_ID", 1, null, 1, 200);
		}
	}

	@Override
	public void handlerBack(ResourceListResp result, int msgType) {
		// Returns without touching views once the fragment is detached or the call produced no
		// result.
		if (getActivity() == null || result == null) {
			return;
		}
		// A null status shows a fixed network-error text; "fail" shows the server message unless
		// that message is null.
		if (result.getStatus() == null || result.getStatus().equals("fail")) {
			String msg = result.getStatus() == null ? "网络错误" : result.getMsg();
			if (msg != null) {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		Log.i(TAG, "handlerBack-->getMsg = " + result.getMsg());
		// The message type chooses which list and adapter receive the results.
		if (MSG_SMS == msgType) {
			for (Resource resource : result.getResources()) {
				smsList.add(resource);
				Log.i(TAG, "handlerBack-->getName = " + resource.getName());
			}
			// notifyDataSetInvalidated makes the grid rebuild from the adapter after the new
			// entries are appended.
			smsAdapter.notifyDataSetInvalidated();
		} else {
			for (Resource resource : result.getResources()) {
				mmsList.add(resource);
			}
			mmsAdapter.notifyDataSetInvalidated();
		}
	}
}
