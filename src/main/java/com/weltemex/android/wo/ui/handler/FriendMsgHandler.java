/*
 * Drives a paged friend list, and adding a friend by mobile number, through FriendServiceClient,
 * sharing a List<Friend> with a HomeFriendAdapter. handleMsg picks the request by msgId: both
 * query ids fetch the current page, and any other id adds addMobile and wraps the GenericResp
 * status and message into a FriendResp. handlerBack then branches on the same id: a query appends
 * a page and advances page, an add resets page to 1 and signals over, and any other id inserts the
 * first returned friend at index 1. Both callbacks return early once the listener is not alive.
 */
package com.weltemex.android.wo.ui.handler;

import android.util.Log;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.HomeFriendAdapter;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Friend;
import com.weltemex.woplayer.services.client.FriendServiceClient;
import com.weltemex.woplayer.services.pojo.FriendResp;

import java.util.List;

/**
 * 朋友服务消息处理类
 */
public class FriendMsgHandler implements MsgHandler<FriendResp> {
    private static final String TAG = "FriendMsgHandler";
    OnNetFlowListener netFlowListener;
    private FriendServiceClient client;
    /**
     * Mobile number sent by the add-friend request. setAddMobile can replace it before the next
     * add.
     */
    private String addMobile;
    private HomeFriendAdapter friendAdapter;
    private List<Friend> lists;
    /**
     * Next page to query, starting at 1. It advances after each successful MSG_QUERY_FRIEND and
     * resets to 1 after a successful add.
     */
    private int page=1;

    public FriendMsgHandler(OnNetFlowListener netFlowListener,List<Friend> lists,String addMobile,HomeFriendAdapter friendAdapter){
        this.netFlowListener=netFlowListener;
        client=new FriendServiceClient();
        this.addMobile=addMobile;
        this.lists=lists;
        this.friendAdapter=friendAdapter;
    }

    public void setAddMobile(String addMobile){
        this.addMobile=addMobile;
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public FriendResp handleMsg(int msgId) {
        FriendResp resp;
        if(msgId == Msg.MSG_QUERY_FRIEND) {//查询朋友列表
            resp = client.queryFriendPageList(
                    Account.getInstance().getToken(), page, netFlowListener.getPageSize());
        }else if(msgId==Msg.MSG_QUERY_FRIEND_REFRESH){
            resp = client.queryFriendPageList(
                    Account.getInstance().getToken(), page, netFlowListener.getPageSize());
        }else{//添加朋友
            GenericResp genericResp=client.addFriend(Account.getInstance().getToken(),addMobile);
            // Only the status and message are copied, so the FriendResp returned for an add
            // carries no friend list.
            resp=new FriendResp();
            resp.setMsg(genericResp.getMsg());
            resp.setStatus(genericResp.getStatus());
        }
        return resp;
    }

    @Override
    public void handlerBack(FriendResp respone, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        if(msgId == Msg.MSG_QUERY_FRIEND){
            netFlowListener.stopMoreData();
            if("ok".equals(respone.getStatus())){
                List<Friend> listFriend = respone.getFriends();
                for (Friend friend : listFriend) {
                        lists.add(friend);
                }
                Log.d(TAG, "handlerBack-->lists.size()==" + lists.size());
                // The first flag is true when the list holds exactly one friend after appending.
                // The second is true when the loaded page equals the total, for example page 2 of
                // 2.
                netFlowListener.setFootViewText(msgId,
                        lists.size()==1,page==respone.getTotalPage());
                page++;
                friendAdapter.notifyDataSetChanged();
            }else{
                Toast.makeText(netFlowListener.getContext(),respone.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }else if(msgId == Msg.MSG_ADD_FRIEND){ //添加朋友后
            netFlowListener.stopGlobalWait();
            Toast.makeText(netFlowListener.getContext(), respone.getMsg(), Toast.LENGTH_SHORT).show();
            if("ok".equals(respone.getStatus())){
                // Resetting page makes the next query start again from the first page.
                page=1;
                netFlowListener.over(msgId,null);
            }
        }else{
            if(respone.getFriends().size()>0) {
                Friend friend = respone.getFriends().get(0);
                // Index 1 keeps the entry at position 0 in front, and the insert needs lists to
                // already hold at least one item.
                lists.add(1, friend); //插入到第二个位置
                friendAdapter.notifyDataSetChanged();
                netFlowListener.setFootViewText(msgId,
                        lists.size()==1, page == respone.getTotalPage());
            }
        }
    }

    @Override
    public void handlerException(String exception, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        // Query failures stop the more-data indicator, and every other id stops the global wait
        // instead. Both then show the exception text.
        if(msgId==Msg.MSG_QUERY_FRIEND){
            netFlowListener.stopMoreData();
        }else{
            netFlowListener.stopGlobalWait();
        }
        Toast.makeText(netFlowListener.getContext(), exception==null?"网络错误":exception, Toast.LENGTH_SHORT).show();
    }
}
