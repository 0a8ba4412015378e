/*
 * Loads resources of the column "INDEX_HORSELAMP_WX100_ID", appends them to the caller's list and
 * calls OnBackListener.back. The flow matches ScrollViewMainHandler: there is no liveness check, a
 * null Context in handlerBack aborts, and a null or "fail" status toasts and returns.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.interfaces.OnBackListener;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

/**
 * 首页微信100M跑马灯资源handler类
 * 
 */
public class WeixinResourceMainHandler implements
		MsgHandler<ResourceListResp> {

	private List<Resource> resourceList;
	private Context mContext;
	private OnBackListener back;

	public WeixinResourceMainHandler(List<Resource> resourceList,
			Context context, OnBackListener back) {
		this.resourceList = resourceList;
		this.mContext = context;
		this.back = back;
	}

	@Override
	public void handlerException(String errMsg, int msgType) {
		Toast.makeText(mContext, errMsg == null ? "网络错误" : errMsg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {
		ResourceServiceClient resourceServiceClient = new ResourceServiceClient();
		// The final argument is 1 here and 20 in ScrollViewMainHandler; apart from the column key,
		// the other arguments are the same.
		return resourceServiceClient.queryResourcesPageListByColumnId(
				"column", "INDEX_HORSELAMP_WX100_ID", 0, null, 1, 1);
	}

	@Override
	public void handlerBack(ResourceListResp result, int msgType) {
		if (mContext == null)
			return;
		// Only a null or "fail" status counts as failure, so any other status, not only "ok",
		// reaches the append and back().
		if (result.getStatus() == null
				|| result.getStatus().equals("fail")) {

			String show = result.getStatus() == null ? "网络错误" : result.getMsg();
			if (show != null)
				Toast.makeText(mContext, show, Toast.LENGTH_SHORT).show();
			return;
		}

		System.out.println("resp.getMsg() = " + result.getMsg());
		// This local shadows the field. Returned resources are appended and existing entries stay,
		// so repeated calls without clearing the list add duplicates.
		List<Resource> resourceList = result.getResources();
		if(resourceList!=null){
			for (int i = 0; i < resourceList.size(); i++) {
				Resource resource = resourceList.get(i);
				this.resourceList.add(resource);
			}
		}
		if (back != null) {
			// This call is skipped on the failure path, so the caller gets no back() call when
			// loading fails.
			back.back();
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
