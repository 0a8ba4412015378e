/*
 * Loads the first page of up to ten resources for the "3G" type of the "change" list and hands a
 * non-empty result to an OnNetFlowListener. handleMsg makes the request. handlerBack stops the
 * global wait, forwards the resource list through over when the status is "ok", and otherwise
 * shows the server message. handlerException only stops the wait, and both callbacks do nothing
 * once the listener is no longer alive.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

/**
 * 3G流量消息处理类
 */
public class Flow3GHandlerMsg implements MsgHandler<ResourceListResp> {

    private Context context;
    private OnNetFlowListener netFlowListener;

    public Flow3GHandlerMsg(Context context, OnNetFlowListener netFlowListener) {
        this.context = context;
        this.netFlowListener = netFlowListener;
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public ResourceListResp handleMsg(int msgId) {
        // The arguments are fixed at page 1 and page size 10, so every call asks for the same
        // page.
        ResourceListResp resp = new ResourceServiceClient().queryResourcesPageListByColumnId("change", "", 0, "3G", 1, 10);
        return resp;
    }

    @Override
    public void handlerBack(ResourceListResp respone, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        netFlowListener.stopGlobalWait();
        if ("ok".equals(respone.getStatus())) {
            List<Resource> resource = respone.getResources();
            // When the status is "ok" but the list is null or empty, the listener gets nothing
            // beyond stopGlobalWait, and no Toast is shown.
            if(resource!=null&&resource.size()>0){
                netFlowListener.over(msgId,resource);
            }
        } else {
            Toast.makeText(context, respone.getMsg(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void handlerException(String exception, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        netFlowListener.stopGlobalWait();
    }
}
