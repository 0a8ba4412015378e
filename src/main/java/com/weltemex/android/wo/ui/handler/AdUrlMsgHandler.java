/*
 * Fetches one page of resources for a given column and copies the first result's provider and
 * author into the shared DataControlCenter singleton as the ad URL and the ad activity URL. The
 * constructor fixes every query parameter. handleMsg runs the ResourceServiceClient query with
 * them, and handlerBack takes the response of the same type and either updates the singleton or
 * shows an error toast.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

/**
 * 获取广告跳转地址
 *
 */
public class AdUrlMsgHandler implements MsgHandler<ResourceListResp> {
	private int pageSize;
	private Context context;
	private String type;
	private String columnId;
	private int detail;
	private String sortType;
	private int page;

	public AdUrlMsgHandler(Context context, String type, String columnId, int detail, String sortType, int page, int pageSize) {
		this.type = type;
		this.columnId = columnId;
		this.detail = detail;
		this.sortType = sortType;
		this.page = page;
		this.pageSize = pageSize;
		this.context = context;
	}

	@Override
	public ResourceListResp handleMsg(int requestCode) {
		return new ResourceServiceClient().queryResourcesPageListByColumnId(type, columnId, detail, sortType, page, pageSize);
	}

	@Override
	public void handlerBack(ResourceListResp resp, int requestCode) {
		// A null status is treated as a network failure and shows the fixed network-error text. A
		// status of "fail" shows the server's message, and nothing is shown when that message is
		// null. Any other status counts as success.
		if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
			String msg = resp.getStatus() == null ? "网络错误" : resp.getMsg();
			if (msg != null) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
			return;
		}
		// An empty result list leaves the URLs stored earlier untouched.
		if (resp.getResources().size() == 0) {
			return;
		} else {
			DataControlCenter.getInstance().adUrl = resp.getResources().get(0).getProvider();
			DataControlCenter.getInstance().adActivityUrl = resp.getResources().get(0).getAuthor();
			// Null fields become empty strings, so the values this handler writes are never null.
			if(DataControlCenter.getInstance().adUrl == null){
				DataControlCenter.getInstance().adUrl = "";
			}
			
			if(DataControlCenter.getInstance().adActivityUrl == null){
				DataControlCenter.getInstance().adActivityUrl = "";
			}
		}
		
	}

	@Override
	public void handlerException(String msg, int requestCode) {
		Toast.makeText(context, msg == null ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
