/*
 * Asks the server for the current user's coin count. When the status is ok, it stores the returned
 * message in the account's cached score response and then passes it to the listener with the
 * request code. Failures and exceptions show a toast after the global wait is stopped, and a dead
 * listener drops either outcome.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 金币数量消息事件绑定
 *
 */
public class CoinNumberHandlerMsg implements MsgHandler<GenericResp> {
	private Context context;
	OnNetFlowListener netFlowListener;
	public CoinNumberHandlerMsg(Context context, OnNetFlowListener netFlowListener) {
		this.context = context;
		this.netFlowListener = netFlowListener;
	}

	@Override
	public GenericResp handleMsg(int requestCode) {
		return new UserOperationServicesClient().queryUserScoreCount(Account.getInstance().getToken());
	}

	@Override
	public void handlerBack(GenericResp resp, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopGlobalWait();
		if ("ok".equals(resp.getStatus())) {
			//重新设置当前用户金币
			Account.getInstance().getLoginInfoResp().getScoreResp().setMsg(resp.getMsg());
			netFlowListener.over(requestCode,resp.getMsg());
		} else {
			Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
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
