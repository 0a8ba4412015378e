/*
 * Loads the current user's booked resources page by page into a list shared with a
 * DiscoveryAdapter. Each handleMsg call queries the page held in page, using the account token and
 * the listener's page size. A successful handlerBack appends the results, updates the footer,
 * advances page and refreshes the adapter, so the next call fetches the following page.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

/**
 * 预订消息事件绑定
 *
 */
public class BookedHandlerMsg implements MsgHandler<ResourceListResp> {
	private DiscoveryAdapter adapter;
	/**
	 * The next page to request, starting at 1. It only advances after an ok response, so a failed
	 * or errored load asks for the same page again.
	 */
	private int page = 1;
	private Context context;
	private OnNetFlowListener netFlowListener;
	private UserOperationServicesClient client;

	public BookedHandlerMsg(Context context, DiscoveryAdapter adapter,  List<Resource> list, OnNetFlowListener netFlowListener) {
		this.adapter = adapter;
		this.context = context;
		this.list = list;
		this.netFlowListener = netFlowListener;
		client = new UserOperationServicesClient();
	}

	private List<Resource> list;

	@Override
	public ResourceListResp handleMsg(int requestCode) {
		return client.queryOrderedResources(Account.getInstance().getToken(), "-1", page, netFlowListener.getPageSize());
	}

	@Override
	public void handlerBack(ResourceListResp resp, int requestCode) {
		// Once the listener reports it is no longer alive, the response is dropped and no UI is
		// touched.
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
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handlerException(String msg, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		netFlowListener.stopMoreData();
		Toast.makeText(context, msg == null ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
	
	
}
