/*
 * Requests a personal URL with the type "download" for the current account. When the status is
 * "ok", it stores the response message in the Account singleton through setShareMsg and then calls
 * the listener's no-argument over. Because over receives nothing, the result is reachable only
 * through Account. Both callbacks act only while the listener is alive.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 调用webservice 获取分享信息
 *
 */
public class ShareHandler implements MsgHandler<GenericResp> {
	
	private OnNetFlowListener netFlowListener;
	public ShareHandler(OnNetFlowListener netFlowListener){
		this.netFlowListener=netFlowListener;
	}
	
	/**
	 * Errors are reported, and the wait indicator is stopped on this path.
	 */
	@Override
	public void handlerException(String errMsg, int msgType) {
		if(!netFlowListener.isAlive())return;
		netFlowListener.stopGlobalWait();
		Toast.makeText(netFlowListener.getContext(), errMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public GenericResp handleMsg(int msgType) {
		UserOperationServicesClient client=new UserOperationServicesClient();
		return client.genPersonalUrl(Account.getInstance().getToken(), "download");
	}

	@Override
	public void handlerBack(GenericResp result, int msgType) {
		if(!netFlowListener.isAlive())return;
		netFlowListener.stopGlobalWait();
		// Any status other than exactly "ok", including null, is treated as failure, and only the
		// message is toasted.
		if(!"ok".equals(result.getStatus())){
			Toast.makeText(netFlowListener.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		}else{
			// The message is stored before over runs, so the listener can already read it from
			// Account.
			Account.getInstance().setShareMsg(result.getMsg());
			netFlowListener.over();
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

}
