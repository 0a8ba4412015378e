/*
 * Loads the user's recommended resources page by page and appends each page to a list the caller
 * shares with the DiscoveryAdapter. The page counter lives in this instance, so the same handler
 * must be reused for each load-more request. After a successful page it updates the footer and
 * refreshes the adapter.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

public class RecommendHandlerMsg implements MsgHandler<ResourceListResp> {

	private DiscoveryAdapter adapter;
	private List<Resource> list;
	private OnNetFlowListener netFlowListener;
	private UserOperationServicesClient client;
	/**
	 * Starts at 1 and only advances after an "ok" reply, so a failed load asks for the same page
	 * again.
	 */
	private int page = 1;

	public RecommendHandlerMsg(DiscoveryAdapter adapter, List<Resource> list, OnNetFlowListener netFlowListener) {
		this.adapter = adapter;
		this.list = list;
		this.netFlowListener = netFlowListener;
		client = new UserOperationServicesClient();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {

		// The page size comes from the listener, so it must match what the footer logic expects.
		return client.queryUserRecommendPageList(Account.getInstance().getToken(), page, netFlowListener.getPageSize());
	}

	@Override
	public void handlerBack(ResourceListResp resp, int msgType) {
		if (!netFlowListener.isAlive()) {
			return;
		}
		netFlowListener.stopMoreData();
		if ("ok".equals(resp.getStatus())) {
			for (Resource resource : resp.getResources()) {
				list.add(resource);
			}
			// Footer flags are an empty list and a last page. Example: with totalPage 3, receiving
			// page 3 marks the end, and page then becomes 4.
			netFlowListener.setFootViewText(msgType, list.size() == 0, page == resp.getTotalPage());
			page++;
			// The list is changed in place, so the adapter is notified only after all items are
			// added.
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(netFlowListener.getContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handlerException(String message, int msgType) {
		if (!netFlowListener.isAlive()) {
			return;
		}
		netFlowListener.stopMoreData();
		Toast.makeText(netFlowListener.getContext(), message == null ? "网络错误" : message, Toast.LENGTH_SHORT).show();
	}

}
