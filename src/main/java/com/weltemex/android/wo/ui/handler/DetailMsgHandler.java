/*
 * Loads the current user's coin transaction records page by page into a list of ScoreInfo shared
 * with a DetailAdapter. handleMsg requests the page held in page with the account token and the
 * listener's page size. A successful handlerBack appends the records, sets the footer text,
 * refreshes the adapter and advances page. Errors and exceptions show a toast through the
 * listener's context and leave page unchanged.
 */
package com.weltemex.android.wo.ui.handler;

import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.DetailAdapter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.model.ScoreInfo;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;
import com.weltemex.woplayer.services.pojo.ScoreInfoResp;

import java.util.List;

/**
 * 金币交易记录消息事件绑定
 *
 */
public class DetailMsgHandler implements MsgHandler<ScoreInfoResp> {
	private OnNetFlowListener netFlowListener;
	private List<ScoreInfo> list;
	DetailAdapter adapter;
	/**
	 * The first page is 1, and each ok response moves it on by one.
	 */
	private int page = 1;
	private UserOperationServicesClient client;

	public DetailMsgHandler(OnNetFlowListener netFlowListener, List<ScoreInfo> list, DetailAdapter adapter) {
		client = new UserOperationServicesClient();
		this.netFlowListener = netFlowListener;
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public ScoreInfoResp handleMsg(int requestCode) {
		return client.queryUserScoreInfoPageList(Account.getInstance().getToken(), page, netFlowListener.getPageSize());
	}

	@Override
	public void handlerBack(ScoreInfoResp resp, int requestCode) {
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopMoreData();
		if ("ok".equals(resp.getStatus())) {
			for (ScoreInfo scoreInfo : resp.getScoreInfo()) {
				list.add(scoreInfo);
			}
			// 影藏加载更多
			netFlowListener.setFootViewText(requestCode, list.size() == 0, page == resp.getTotalPage());
			adapter.notifyDataSetChanged();
			// Advancing only here means a failed response never skips a page.
			page++;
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
