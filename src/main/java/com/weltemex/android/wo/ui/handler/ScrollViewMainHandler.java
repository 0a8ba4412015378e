/*
 * Loads resources of the column "ANDROID_FEATUREDFIRST_INDEX_HORSELAMP_ID", appends them to a list
 * the caller owns, then calls OnBackListener.back. Unlike the listener-based handlers, it has no
 * liveness check and no wait indicator; handlerBack only requires the stored Context to be
 * non-null.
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
 * 首页横向滚动的资源handler类
 * 
 */
public class ScrollViewMainHandler implements MsgHandler<ResourceListResp> {

	private List<Resource> resourceList;
	private Context mContext;
	private OnBackListener back;

	public ScrollViewMainHandler(List<Resource> resourceList, Context context,
			OnBackListener back) {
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
		// The last argument is 20 here and 1 in WeixinResourceMainHandler; apart from the column
		// key, the other arguments are the same in both.
		return resourceServiceClient.queryResourcesPageListByColumnId(
				"column",
				"ANDROID_FEATUREDFIRST_INDEX_HORSELAMP_ID", 0, null, 1,
				20);
	}

	@Override
	public void handlerBack(ResourceListResp result, int msgType) {
		if (mContext == null)
			return;
		// A null status shows fixed network-error text; a "fail" status shows the server message,
		// and nothing at all if that message is null. Any other status falls through to the
		// success path.
		if (result.getStatus() == null
				|| result.getStatus().equals("fail")) {

			String show = result.getStatus() == null ? "网络错误" : result.getMsg();
			if (show != null)
				Toast.makeText(mContext, show, Toast.LENGTH_SHORT).show();
			return;
		}

		System.out.println("resp.getMsg() = " + result.getMsg());
		// This local shadows the field. Each returned resource is appended to the field's list and
		// existing entries stay, so two calls without clearing the list add duplicates.
		List<Resource> resourceList = result.getResources();
		if(resourceList!=null){
			for (int i = 0; i < resourceList.size(); i++) {
				Resource resource = resourceList.get(i);
				this.resourceList.add(resource);
			}
		}
		// back is reached only on the success path, after the append, so the caller sees the full
		// list.
		if (back != null) {
			back.back();
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

}
