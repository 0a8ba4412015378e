/*
 * Deletes a recommendation through a UserOperationServicesClient built once in the constructor.
 * handleMsg sends the token, the resource's recommend id and the literal "1". When the status is
 * "ok", handlerBack removes the resource from the caller's list, notifies the DiscoveryAdapter and
 * tells the listener whether the list is now empty. Otherwise it toasts the server message, so
 * unlike the collection handler that message is shown only on failure.
 */
package com.weltemex.android.wo.ui.handler;

import android.util.Log;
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
 * 删除推荐handler
 */
public class RemoveRecommendHandlerMsg implements MsgHandler<GenericResp>{
	private DiscoveryAdapter adapter;
	private List<Resource> list;
	private OnNetFlowListener netFlowListener;
	private UserOperationServicesClient client;
	private Resource resource;
	public RemoveRecommendHandlerMsg(DiscoveryAdapter adapter,List<Resource>list,OnNetFlowListener netFlowListener,Resource resource){
		this.adapter=adapter;
		this.list=list;
		this.netFlowListener=netFlowListener;
		// The client is created once here and reused by every handleMsg call on this instance.
		client=new UserOperationServicesClient();
		this.resource=resource;
	}
	@Override
	public void handlerException(String errMsg, int msgType) {
		if(!netFlowListener.isAlive())return;
		netFlowListener.stopGlobalWait();
		Toast.makeText(netFlowListener.getContext(),
				errMsg==null?"网络错误":errMsg, Toast.LENGTH_SHORT).show();
	
	}

	@Override
	public GenericResp handleMsg(int msgType) {
		return client.deleteRecommend(Account.getInstance().getToken(), resource.getRecommendId(), "1");
	}

	@Override
	public void handlerBack(GenericResp result, int msgType) {
		if(!netFlowListener.isAlive())return;
		Log.e("RemoveRecommend", "=================handlerBack==================");
		netFlowListener.stopGlobalWait();
		if("ok".equals(result.getStatus())){
			list.remove(resource);
			adapter.notifyDataSetChanged();
			
				// Example: removing the only item leaves size 0, so the footer gets true; with
				// three items, two remain and it gets false. The third argument is true in both
				// branches.
				if(list.size()==0){
					netFlowListener.setFootViewText(msgType, true,true);
				}else{
					netFlowListener.setFootViewText(msgType, false,true);
				}
			Toast.makeText(netFlowListener.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(netFlowListener.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

}
