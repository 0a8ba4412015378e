/*
 * Pages through the current user's collected resources into a list shared with a DiscoveryAdapter,
 * behaving the same as CollectionMsgHandler. handleMsg requests the page held in page with the
 * account token and the listener's page size. An ok response appends the results, sets the footer
 * text, moves page on and invalidates the adapter. Other statuses and exceptions show a toast
 * through the listener's context.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

/**
 * 收藏消息事件绑定
 *
 */
public class CollectionMsgHandler2 implements MsgHandler<ResourceListResp> {
	private static final String TAG = null;
	private DiscoveryAdapter adapter;
	/**
	 * Starts at 1 and is only incremented on an ok response, so failed loads repeat the same page.
	 */
	private int page = 1;
	private OnNetFlowListener netFlowListener;

	public CollectionMsgHandler2(OnNetFlowListener netFlowListener, DiscoveryAdapter adapter, List<Resource> list) {
		this.netFlowListener = netFlowListener;
		this.adapter = adapter;
		this.list = list;
	}

	private List<Resource> list;

	@Override
	public ResourceListResp handleMsg(int requestCode) {
		return new ResourceServiceClient().queryCollectedResource(Account.getInstance().getToken(), page, netFlowListener.getPageSize());
	}

	@Override
	public void handlerBack(ResourceListResp resp, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopMoreData();
		if ("ok".equals(resp.getStatus())) {
			for (Resource resource : resp.getResources()) {
				list.add(resource);
			}			
			
			// 影藏加载更多
			netFlowListener.setFootViewText(requestCode, list.size() == 0, page == resp.getTotalPage() ? true: false);
			page++;
			// This invalidates the adapter rather than calling notifyDataSetChanged.
			adapter.notifyDataSetInvalidated();
		} else {
			Toast.makeText(netFlowListener.getContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handlerException(String msg, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopMoreData();
		Toast.makeText(netFlowListener.getContext(), msg == null ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}


}
