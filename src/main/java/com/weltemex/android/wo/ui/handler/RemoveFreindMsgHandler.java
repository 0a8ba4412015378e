/*
 * Deletes a friend through FriendServiceClient and, when the server answers "ok", removes that
 * Friend from the caller's list, redraws the HomeFriendAdapter and updates the listener's footer.
 * Both callbacks return early when the listener is no longer alive, and both stop the global wait
 * indicator before any toast is shown.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.HomeFriendAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Friend;
import com.weltemex.woplayer.services.client.FriendServiceClient;

import java.util.List;

/**
 * 删除好友handler处理类
 *
 */
public class RemoveFreindMsgHandler implements MsgHandler<GenericResp>{
	private OnNetFlowListener netFlowListener;
	private List<Friend>list;
	private Friend removeFriend;
	private HomeFriendAdapter adapter;
	public RemoveFreindMsgHandler(OnNetFlowListener netFlowListener,List<Friend> friendlist,Friend removeFriend,HomeFriendAdapter adapter){
		this.netFlowListener=netFlowListener;
		this.list=friendlist;
		this.removeFriend=removeFriend;
		this.adapter=adapter;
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
		FriendServiceClient friendServiceClient=new FriendServiceClient();
		// The friend's id is passed as-is with the current account token, so removeFriend must be
		// set before handleMsg runs.
		return friendServiceClient.removeFriend(Account.getInstance().getToken(), removeFriend.getId());
	}

	@Override
	public void handlerBack(GenericResp result, int msgType) {
		if(!netFlowListener.isAlive())return;
		netFlowListener.stopGlobalWait();
		// On success two toasts follow each other: first the server's message, then the fixed
		// success text below.
		Toast.makeText(netFlowListener.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
		if("ok".equals(result.getStatus())){
			Toast.makeText(netFlowListener.getContext(), "删除好友成功", Toast.LENGTH_SHORT).show();
			// Removal matches by equals on Friend and takes out only the first matching entry.
			list.remove(removeFriend);
			adapter.notifyDataSetInvalidated();
			// The list always holds the "添加好友" placeholder row, so after removal the second
			// argument is true when no friend is left.
			netFlowListener.setFootViewText(msgType, list.size()==1,true);
		}
		
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

}
