/*
 * Queries the redeem record and hands the server's message text to the listener's over callback
 * along with the request code. A dead listener drops the result. Otherwise the global wait
 * indicator is stopped before the outcome is shown, and a status other than ok shows the message
 * as a toast instead.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 获取全局提示信息
 *
 */
public class BroadcastHandlerMsg implements MsgHandler<GenericResp> {
	private Context context;
	private OnNetFlowListener netFlowListener;
	public BroadcastHandlerMsg(Context context, OnNetFlowListener netFlowListener) {
		this.context = context;
		this.netFlowListener = netFlowListener;
	}

	@Override
	public GenericResp handleMsg(int requestCode) {
		return new UserOperationServicesClient().queryRedeemRecord();
	}

	@Override
	public void handlerBack(GenericResp resp, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopGlobalWait();
		if ("ok".equals(resp.getStatus())) {
			netFlowListener.over(requestCode, resp.getMsg());
		} else {
			Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An exception only stops the wait indicator and shows no toast, unlike the failure path in
	 * handlerBack.
	 */
	@Override
	public void handlerException(String msg, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopGlobalWait();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
