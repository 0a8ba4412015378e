/*
 * Fetches up to twenty resources of the "ANDROID_FEATUREDFIRST_INDEX_FUNIMAGE_ID" column in one
 * request, appends them to a list owned by the caller, then calls OnBackListener.back. Unlike the
 * listener-based handlers, handlerBack guards only against a null Context. A failure status or an
 * exception shows a Toast.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.weltemex.android.wo.interfaces.OnBackListener;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

public class GridViewMainHandler implements MsgHandler<ResourceListResp> {
	private List<Resource> listResource;
	private Context context;
	private OnBackListener back;

	public GridViewMainHandler(List<Resource> listResource, Context context,
			OnBackListener back) {
		this.listResource = listResource;
		this.context = context;
		this.back = back;
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgId) {
		// Every call asks for page 1 with size 20 and a null type argument, and no paging state is
		// kept between calls.
		return new ResourceServiceClient()
				.queryResourcesPageListByColumnId("column",
						"ANDROID_FEATUREDFIRST_INDEX_FUNIMAGE_ID", 0, null, 1,
						20);
	}

	@Override
	public void handlerBack(ResourceListResp resord, int msgId) {
		if (context == null) {
			return;
		}
		// Any non-null status other than "fail" is success, and a null status falls through to the
		// network-error text.
		if (resord.getStatus() != null
				&& !resord.getStatus().equals("fail")) {
			System.out.println("resp.getMsg() = " + resord.getMsg());
			List<Resource> list = resord.getResources();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Resource resour = list.get(i);
					// Appends without clearing, so each successful response adds to whatever the
					// list already holds.
					listResource.add(resour);
					Log.d("urllllll", list.get(i).getUrl());
				}
			}
			// back is optional, and a null listener simply skips the notification.
			if (back != null) {
				back.back();
			}
		} else {
			String msg = "";
			if (resord.getStatus() == null) {
				msg = "网络错误";
			} else {
				msg = resord.getMsg();
			}
			if (msg != null)
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void handlerException(String exception, int msgId) {
		Toast.makeText(context, exception == null ? "网络错误" : exception,
				Toast.LENGTH_SHORT).show();
	}
}
