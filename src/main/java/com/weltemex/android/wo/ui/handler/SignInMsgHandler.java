/*
 * Signs the current account in through doUserSignIn. When the status is "ok", it records
 * "signDate" and "signUser" in preferences and passes the server message to the listener. The
 * stored pair is the string StringUtils.dateToString returns and the account's phone number. A
 * non-"ok" status only toasts the message, and a liveness check guards both callbacks.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 调用webservice 进行签到
 *
 */
public class SignInMsgHandler implements MsgHandler<GenericResp>{
		
		private OnNetFlowListener nerFlowListener;
		public SignInMsgHandler(OnNetFlowListener nerFlowListener){
			this.nerFlowListener=nerFlowListener;
		}
		
		@Override
		public void handlerException(String errMsg, int msgType) {
			if(!nerFlowListener.isAlive())return;
			nerFlowListener.stopGlobalWait();
			Toast.makeText(nerFlowListener.getContext(),
					errMsg==null?"网络错误":errMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public GenericResp handleMsg(int msgType) {
			UserOperationServicesClient client=new UserOperationServicesClient();
			return client.doUserSignIn(Account.getInstance().getToken());
		}

		@Override
		public void handlerBack(GenericResp result, int msgType) {
			if(!nerFlowListener.isAlive())return;
			nerFlowListener.stopGlobalWait();
			if(!"ok".equals(result.getStatus())){
				Toast.makeText(nerFlowListener.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}else{
				// Both preferences are written before over runs, so the listener sees them already
				// saved.
				PreferenceUtils.setString(nerFlowListener.getContext(), "signDate", StringUtils.dateToString());
				PreferenceUtils.setString(nerFlowListener.getContext(), "signUser", Account.getInstance().getPhoneNumber());
				nerFlowListener.over(msgType, result.getMsg());
				// On success the message is toasted only when it contains "魔法币"; any other success
				// message reaches the listener alone.
				if(result.getMsg().contains("魔法币")){
					Toast.makeText(nerFlowListener.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
		}

		@Override
		public int[] getHandleMsgType() {
			return null;
		}

	}
