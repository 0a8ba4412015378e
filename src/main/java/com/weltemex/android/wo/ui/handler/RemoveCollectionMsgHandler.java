/*
 * Removes one resource from the user's collection through CollectionServiceClient and, when the
 * server answers "ok", drops it from the caller's list and redraws the DiscoveryAdapter. Both
 * callbacks return early once the listener reports it is no longer alive; otherwise they stop the
 * global wait indicator and then show a toast.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.CollectionServiceClient;

import java.util.List;

/**
 * 取消收藏handler处理类
 *
 */
public class RemoveCollectionMsgHandler implements MsgHandler<GenericResp>{

	private OnNetFlowListener netFlowListener;
	private List<Resource> list;
	private DiscoveryAdapter collectedAdapter;
	private Resource resource;
	public RemoveCollectionMsgHandler(OnNetFlowListener netFlowListener,List<Resource> list,DiscoveryAdapter collectedAdapter,Resource resource){
		this.netFlowListener=netFlowListener;
		this.list=list;
		this.collectedAdapter=collectedAdapter;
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
		CollectionServiceClient collectionServiceClient=new CollectionServiceClient();
		// String.valueOf turns the numeric collection id into text, so an id of 42 is sent as "42"
		// along with the current account token.
		return collectionServiceClient.removeCollection(Account.getInstance().getToken(), String.valueOf(resource.getCollectionId()));
	}

	@Override
	public void handlerBack(GenericResp result, int msgType) {
		if(!netFlowListener.isAlive())return;
		netFlowListener.stopGlobalWait();
		// The server message is toasted whatever the status, before the status is checked.
		Toast.makeText(netFlowListener.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		if("ok".equals(result.getStatus())){
			// List.remove(Object) matches by equals and takes out only the first match; the list
			// is the caller's, so the adapter shows the change after notifyDataSetInvalidated.
			list.remove(resource);
			collectedAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

}
