/*
 * Redeems an entry, identified by an id and a type, with a verify code through the user-operation
 * client, then reports the result to an OnNetFlowListener. handleMsg builds the request from the
 * three strings set by the constructor and the token from the Account singleton. handlerBack and
 * handlerException receive the outcome for the same msgId, and each stops the global wait only
 * while the listener reports itself alive.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 兑换流量消息处理类
 */
public class ExchangeFlowHandlerMsg implements MsgHandler<GenericResp> {


    private Context context;
    private OnNetFlowListener netFlowListener;
    /**
     * Set once by the constructor and sent unchanged with every redeem request.
     */
    private String id,type,verifyCode;


    public ExchangeFlowHandlerMsg(Context context, OnNetFlowListener netFlowListener, String id, String type, String verifyCode) {
        this.context = context;
        this.netFlowListener = netFlowListener;
        this.id=id;
        this.type=type;
        this.verifyCode=verifyCode;
    }


    @Override
    public GenericResp handleMsg(int msgId) {
        UserOperationServicesClient client = new UserOperationServicesClient();
        Log.i("handleMsg","id="+id+"/"+"type="+type+"/"+"verifyCode="+verifyCode);
        return client.doRedeem(Account.getInstance().getToken(),id,type,verifyCode);
    }


    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public void handlerBack(GenericResp respone, int msgId) {
        // When the listener is no longer alive, this early return skips every listener call and
        // the Toast below.
        if (!netFlowListener.isAlive()) {
            return;
        }
        netFlowListener.stopGlobalWait();
        netFlowListener.over(msgId,respone);
        // Shown for any status, after over has already handed the whole response to the listener.
        Toast.makeText(context, respone.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handlerException(String exception, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        netFlowListener.stopGlobalWait();
    }
}
