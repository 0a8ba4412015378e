/*
 * Fetches the message content stored under the key "CLIENT_SHARE_TO_FRIEND_CONTENT" and hands the
 * whole GenericResp to the listener through over(msgType, result). No status check happens here,
 * so the listener receives failed responses too and has to inspect the status itself.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 调用webservice 获取短信内容
 */
public class SMSContentHandler implements MsgHandler<GenericResp> {
    private Context context;
    private OnNetFlowListener netFlowListener;

    public SMSContentHandler(Context context, OnNetFlowListener netFlowListener) {
        this.context = context;
        this.netFlowListener = netFlowListener;
    }

    @Override
    public GenericResp handleMsg(int msgType) {
        UserOperationServicesClient client = new UserOperationServicesClient();
        GenericResp info = client.getMessageContentByKey("CLIENT_SHARE_TO_FRIEND_CONTENT");
        return info;
    }

    @Override
    public void handlerException(String errMsg, int msgType) {
        // On error the wait indicator is stopped and the message is shown.
        if (!netFlowListener.isAlive()) return;
        netFlowListener.stopGlobalWait();
        // The toast uses the Context given to the constructor, not the listener's, so that Context
        // must still be usable here.
        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handlerBack(GenericResp result, int msgType) {
        if (!netFlowListener.isAlive()) return;
        netFlowListener.stopGlobalWait();
        // The full response object is passed on, not just its message, so both the status and the
        // message reach the listener.
        netFlowListener.over(msgType, result);
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }
}
