/*
 * Loads the user's ordered services for MyComboFragment and writes them into the list and adapter
 * it was given. handleMsg queries with the account token. handlerBack appends the results,
 * refreshes the adapter and shows or hides the no-service label. Both callbacks first check the
 * listener's isAlive state before touching the UI.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

public class MyServiceHandler implements MsgHandler<ResourceListResp> {

    private SearchResultAdapter adapter;
    private List<Resource> list;
    private Context context;
    private TextView mNoService;
    private UserOperationServicesClient client;
    private OnNetFlowListener netFlowListener;

    public MyServiceHandler(Context context, SearchResultAdapter adapter, List<Resource> list,
                    OnNetFlowListener netFlowListener, TextView mNoService) {
        this.context = context;
        this.adapter = adapter;
        this.list = list;
        this.netFlowListener = netFlowListener;
        this.mNoService = mNoService;
        // One client is created per handler and reused by each handleMsg call.
        client = new UserOperationServicesClient();
    }

    @Override
    public ResourceListResp handleMsg(int msgType) {
        return client.queryOrderedResources(Account.getInstance().getToken(), "-1", 1, 100);
    }

    @Override
    public void handlerBack(ResourceListResp result, int msgType) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        // Only an exact "ok" status counts as success; a null or any other status falls to the
        // toast branch.
        if ("ok".equals(result.getStatus())) {
            // Appends without clearing; the fragment empties the list before constructing this
            // handler.
            for (Resource resource : result.getResources()) {
                list.add(resource);
            }
            adapter.notifyDataSetChanged();
            // Checked after appending, so an empty response on an empty list shows the no-service
            // label.
            if (list.size() == 0) {
                mNoService.setVisibility(View.VISIBLE);
            } else {
                mNoService.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handlerException(String msg, int msgType) {
        if (!netFlowListener.isAlive()) {
            return;
        }
        // A null exception message is replaced with a fixed network-error text.
        Toast.makeText(context, msg == null ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

}
