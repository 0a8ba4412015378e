/*
 * Fetches the user's package information with the Account token on a worker call. If the listener
 * is still alive, it then ends the load-more indicator and either stores the response in Account
 * on "ok" or shows the server message.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;
import com.weltemex.woplayer.services.pojo.PackageResp;

public class PackageListHandlerMsg implements MsgHandler<PackageResp> {

	private Context context;
	private OnNetFlowListener netFlowListener;

	public PackageListHandlerMsg(Context context, OnNetFlowListener netFlowListener) {
		this.context = context;
		this.netFlowListener = netFlowListener;
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public PackageResp handleMsg(int msgType) {
		UserOperationServicesClient client = new UserOperationServicesClient();
		// Needs a token already set in Account by a successful login.
		return client.queryUserPackageInfo(Account.getInstance().getToken());
	}

	@Override
	public void handlerBack(PackageResp resp, int msgType) {
		if (!netFlowListener.isAlive()) {
			return;
		}
		// Runs before the status check, so the indicator stops on both success and failure.
		netFlowListener.stopMoreData();
		if ("ok".equals(resp.getStatus())) {
			Account.getInstance().setResp(resp);

		} else {
			// Uses the Context passed in, not the listener's.
			Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handlerException(String message, int msgType) {
		if (!netFlowListener.isAlive()) {
			return;
		}
		netFlowListener.stopMoreData();
		Toast.makeText(context, message == null ? "网络错误" : message, Toast.LENGTH_SHORT).show();
	}

}
