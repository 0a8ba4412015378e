/*
 * Queries the home recommendation column with fixed arguments, appends the returned resources to
 * the caller's list, and then invokes the optional OnBackListener. On failure it shows a
 * network-error text or the server message.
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
 * 首页列表数据获取
 */
public class RecommendMainHandler implements MsgHandler<ResourceListResp> {

	private List<Resource> resourceList;

	private Context mContext;

	private OnBackListener back;

	public RecommendMainHandler(List<Resource> resourceList,Context mContext,OnBackListener back) {
		this.resourceList = resourceList;
		this.mContext = mContext;
		this.back = back;
	}
	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {
		ResourceServiceClient resourceService = new ResourceServiceClient();
		// Every argument is fixed, so each call issues the same query.
		ResourceListResp resp = resourceService.queryResourcesPageListByColumnId("column",
				"ANDROID_FEATUREDFIRST_INDEX_RECOMMEND_ID",1,null,1,2);
		return resp;
	}

	@SuppressWarnings("static-access")
	@Override
	public void handlerBack(ResourceListResp response, int msgType) {
		// A null context stops all handling, because it is needed for the toast below.
		if(mContext == null){
			return;
		}

		// Any non-null status other than "fail" counts as success, not only "ok".
		if (response.getStatus()!=null&&!response.getStatus().equals("fail")) {
			System.out.println("resp.getMsg() = "+response.getMsg());
			List<Resource> resources = response.getResources();
			// A null resource list adds nothing, but the callback still runs.
			if (resources != null) {
				for (int i = 0; i < resources.size(); i++) {
					Resource resource = resources.get(i);
					resourceList.add(resource);
				}
			}
			if(back != null){
				back.back();
			}
		} else {
			String error = null;
			if (response.getStatus() == null) {
				error = "网络错误";
			} else {
				error = response.getMsg();
			}
			if (error != null) {
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * There is no liveness check here, so the toast uses the stored context whenever an exception
	 * arrives.
	 */
	public void handlerException(String message, int handlerType) {
		Toast.makeText(mContext, message == null?"网络错误":message, Toast.LENGTH_SHORT).show();
	}

}
