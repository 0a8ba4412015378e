/*
 * Loads discovery feeds into a list shared with a DiscoveryAdapter and manages the footer view of
 * a HomeListView. The request code selects one of four columns, each fetched 20 resources per
 * page. A successful handlerBack appends the results, sets the footer text, removes the footer
 * view or attaches it again depending on whether the last page has arrived, advances page and
 * refreshes the adapter. Failures and exceptions show a toast and leave page as it was.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltemex.android.wo.ui.adapter.DiscoveryAdapter;
import com.weltemex.android.wo.view.HomeListView;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

/**
 * 发现消息事件绑定
 *
 */
public class DiscoveryHandlerMsg implements MsgHandler<ResourceListResp> {

	/**
	 * One counter for the whole instance, shared by all four request codes, so switching feeds on
	 * the same instance continues from the current page number.
	 */
	private int page = 1;
	private OnNetFlowListener netFlowListener;
	private Context context;
	private DiscoveryAdapter adapter;
	private List<Resource> list;
	private HomeListView rootView;
	private RelativeLayout footView;
	
	
	
	public DiscoveryHandlerMsg(Context context, DiscoveryAdapter adapter, List<Resource> list,
			OnNetFlowListener netFlowListener, HomeListView rootView, RelativeLayout footView) {
		
		this.adapter = adapter;
		this.context = context;
		this.list = list;
		this.netFlowListener = netFlowListener;
		this.rootView = rootView;
		this.footView = footView;
	}

	@Override
	public ResourceListResp handleMsg(int requestCode) {
		// Each recognised code maps to a fixed column id, and the page size is fixed at 20 instead
		// of taken from the listener. Any other request code returns null.
		if(requestCode == Msg.MSG_DISCOVERY_FLOW){
			return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_FIND_FLOW_ID", 1, null, page, 20);
		}else if(requestCode == Msg.MSG_DISCOVERY_DISCOUNT){
			return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_FIND_DISCOUNT_ID", 1, null, page, 20);
		}else if(requestCode == Msg.MSG_DISCOVERY_PLAY){
			return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_FIND_PLAY_ID", 1, null, page, 20);
		}else if(requestCode == Msg.MSG_DISCOVERY_MAGIC){
			return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_FIND_MAGIC_ID", 1, null, page, 20);
		}
		return null;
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

			// On the last page the footer is removed. Otherwise it is removed and then added, so
			// it stays attached once instead of being added again for every page.
			if(page == resp.getTotalPage()){
				rootView.removeFooterView(footView);
			}else{
				rootView.removeFooterView(footView);
				rootView.addFooterView(footView);
			}
			
			// Advanced only on ok, after the footer check has compared the page just loaded with
			// totalPage.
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
		// A null exception message falls back to the fixed network-error text.
		Toast.makeText(context, msg == null ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
