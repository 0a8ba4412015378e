/*
 * Pages through the "FREE_ID" column and appends each page's resources to a list shared with a
 * BusinessAdapter. currentPage starts at 1 and advances only after a successful page, so each
 * handleMsg asks for the next unloaded page at the listener's page size. handlerBack stops the
 * more-data indicator, appends the page, updates the footer and invalidates the adapter, while
 * failures show a message instead. Both callbacks return early once the listener is not alive.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.ui.adapter.BusinessAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

/**
 * 免费业务消息处理类
 */
public class FreeBusinessHandler implements MsgHandler<ResourceListResp> {
    private BusinessAdapter freeAdapter;
    private List<Resource> freeResist;
    private OnNetFlowListener netFlowListener;
    private Context context;
    /**
     * Next page to request. It is incremented only in the success branch of handlerBack, so after
     * a failure the next call fetches the same page again.
     */
    private int currentPage=1;

    public FreeBusinessHandler(Context context,BusinessAdapter freeAdapter,List<Resource> freeResist,OnNetFlowListener netFlowListener){
        this.context=context;
        this.freeAdapter=freeAdapter;
        this.freeResist=freeResist;
        this.netFlowListener=netFlowListener;
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public ResourceListResp handleMsg(int msgId) {
               ResourceListResp resp= new ResourceServiceClient().queryResourcesPageListByColumnId("column",
                "FREE_ID",0,"",currentPage,netFlowListener.getPageSize());
               return resp;
    }

    @Override
    public void handlerBack(ResourceListResp respone, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        netFlowListener.stopMoreData();
        String resp = respone.getStatus();
        // Any non-null status other than "fail" counts as success, and a null status is reported
        // below as a network error.
        if (resp != null&& !respone.getStatus().equals("fail")) {
            List<Resource>  listResource = respone.getResources();
            for (Resource resource : listResource) {
                freeResist.add(resource);
            }
            // The first flag is true while the shared list is still empty. The second is true when
            // the page just loaded equals the total page count, for example currentPage 3 with
            // totalPage 3.
            netFlowListener.setFootViewText(msgId,
                    freeResist.size()==0,currentPage==respone.getTotalPage());
            currentPage++;
            freeAdapter.notifyDataSetInvalidated();
        }else{
            String msg="";
            if(respone.getStatus()==null){
                msg="网络错误";
            }else{
                msg=respone.getMsg();
            }
            // When the status is "fail" and the server message is null, no Toast is shown.
            if(msg!=null)
                Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void handlerException(String exception, int msgId) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        netFlowListener.stopMoreData();
        Toast.makeText(context,exception==null?"网络错误":exception, Toast.LENGTH_SHORT).show();
    }
}
