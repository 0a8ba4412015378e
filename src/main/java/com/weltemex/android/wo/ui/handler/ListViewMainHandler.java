/*
 * Maps each of eight MSG_ENTERTAIN_* message ids to one column key and a fixed page size. The
 * reply replaces the contents of a caller-owned resource list before OnMainBackListener.back
 * receives the msgId. handleMsg returns null for an id that matches none of the eight. Failures
 * show the server message or the fixed network-error text.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.interfaces.OnMainBackListener;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.List;

public class ListViewMainHandler implements	MsgHandler<ResourceListResp> {

	private List<Resource> resourceList;
	private Context context;
	private OnMainBackListener back;

	public ListViewMainHandler(List<Resource> resourceList,Context context,OnMainBackListener back) {
		this.resourceList = resourceList;
		this.context = context;
		this.back = back;
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgId) {
        // Each branch requests page 1 with 1 as the third argument, where the other handlers pass
        // 0, and a page size between 2 and 5. For example, MSG_ENTERTAIN_VIDEO asks for 5 items
        // and MSG_ENTERTAIN_FLOW for 2.
        if(msgId == Msg.MSG_ENTERTAIN_VIDEO){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_HAPPY_VIDEO_ID", 1, null, 1, 5);
        }else if(msgId == Msg.MSG_ENTERTAIN_INFORMATION){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_HAPPY_INFORMATION_ID", 1, null, 1, 4);
        }else if(msgId == Msg.MSG_ENTERTAIN_APP){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "ANDROID_HAPPY_APP_ID", 1, null, 1, 4);
        }else if(msgId == Msg.MSG_ENTERTAIN_MUSIC){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_HAPPY_MUSIC_ID", 1, null, 1, 5);
        }else if(msgId == Msg.MSG_ENTERTAIN_NOVEL){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_HAPPY_NOVEL_ID", 1, null, 1, 3);
        }else if(msgId == Msg.MSG_ENTERTAIN_FLOW){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_DISCOUNT_FLOW_ID", 1, null, 1, 2);
        }else if(msgId == Msg.MSG_ENTERTAIN_NOTE){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_DISCOUNT_NOTE_ID", 1, null, 1, 2);
        }else if(msgId == Msg.MSG_ENTERTAIN_BUS){
            return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "INDEX_DISCOUNT_BUS_ID", 1, null, 1, 2);
        }
		// Any id outside the eight above gets null.
		return null;
	}

	@Override
	public void handlerBack(ResourceListResp respone, int msgId) {
		if (context == null) {
			return;
		}
		// Success means any non-null status other than "fail", and a null status shows the fixed
		// network-error text.
		if (respone.getStatus() != null
				&& !respone.getStatus().equals("fail")) {
			System.out.println("resp.getMsg() = " + respone.getMsg());
			List<Resource> list = respone.getResources();
			// The list is cleared before copying, so a response for one msgId replaces whatever an
			// earlier response put in this list.
			resourceList.clear();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Resource resource = list.get(i);
					resourceList.add(resource);
				}
			}
			// back receives the msgId, which tells a shared listener which of the eight requests
			// filled the list.
			if (back != null) {
				back.back(msgId);
			}
		} else {
			String msg = "";
			if (respone.getStatus() == null) {
				msg = "网络错误";
			} else {
				msg = respone.getMsg();
			}
			if (msg != null)
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Shows the exception text, or the network-error text when it is null, and leaves the list and
	 * the listener untouched.
	 */
	@Override
	public void handlerException(String exception, int msgId) {
		Toast.makeText(context, exception == null ? "网络错误" : exception,
				Toast.LENGTH_SHORT).show();
	}
}
