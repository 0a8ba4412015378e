/*
 * Cancels the booking of one resource for the current user and, on success, removes that resource
 * from the list shared with the adapter and refreshes it. The resource, list and adapter are fixed
 * at construction, so each instance serves a single cancellation. handleMsg sends the cancel
 * request with the account token and the resource id, and handlerBack applies the result while the
 * listener is alive.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

import java.util.List;

/**
 * 删除预订
 *
 */
public class CancelBookedMsgHandle implements MsgHandler<GenericResp> {
	private static final String TAG = "CancelBookedMsgHandle";
	private Resource resource;
	private DiscoveryAdapter adapter;
	private OnNetFlowListener netFlowListener;
	private UserOperationServicesClient client;
	private Context context;
	private List<Resource> list;

	public CancelBookedMsgHandle(Context context, Resource resource, DiscoveryAdapter adapter, OnNetFlowListener netFlowListener, List<Resource> list) {
		this.resource = resource;
		this.adapter = adapter;
		this.netFlowListener = netFlowListener;
		client = new UserOperationServicesClient();
		this.context = context;
		this.list = list;
	}

	@Override
	public GenericResp handleMsg(int requestCode) {
		return client.cancelOrder(Account.getInstance().getToken(), resource.getId());
	}

	@Override
	public void handlerBack(GenericResp resp, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopGlobalWait();
		// The server's message is shown whatever the status, so both success and failure are
		// reported to the user.
		Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
		if ("ok".equals(resp.getStatus())) {
			// Removal relies on Resource equality. If no element matches, the list is unchanged
			// but the adapter is still refreshed.
			list.remove(resource);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handlerException(String msg, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopGlobalWait();
		Toast.makeText(context, msg == null ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
	
	
}
