/*
 * Sends a recommendation of one Resource to a friend using the Account token. It then closes the
 * wait dialog and shows either a network-error text or the server's message. The caller supplies
 * the resource and the friend string, and the context for toasts.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

public class RecommendHandler implements MsgHandler<GenericResp> {

	private Context context;
	private OnNetFlowListener netFlowListener;
	private Resource bean;
	private String friend;

	public RecommendHandler(Context context, OnNetFlowListener netFlowListener, Resource bean, String friend) {
		this.context = context;
		this.netFlowListener = netFlowListener;
		this.bean = bean;
		this.friend = friend;
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public GenericResp handleMsg(int msgType) {
		UserOperationServicesClient client = new UserOperationServicesClient();
		// The column id is sent as a String, while id and type are passed through as they are.
		return client.recommendResources(Account.getInstance().getToken(), bean.getId(), String.valueOf(bean
				.getColumnId()), bean.getType(), friend);
	}

	@Override
	public void handlerBack(GenericResp resp, int msgType) {
		if (!netFlowListener.isAlive()) {
			return;
		}
		netFlowListener.stopGlobalWait();
		String error = null;
		// A null status means no usable reply. Otherwise the server message is shown whatever the
		// status, and a null message shows nothing.
		if (resp.getStatus() == null) {
			error = "网络错误";
		} else {
			error = resp.getMsg();
		}
		if (error != null) {
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handlerException(String message, int msgType) {
		// Unlike handlerBack, the wait dialog is stopped before the alive check, so it closes even
		// for a dead listener.
		netFlowListener.stopGlobalWait();
		if (!netFlowListener.isAlive()) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
