/*
 * Loads the complex column "INDEX_HAPPY_IMAGE_ID" and rebuilds a caller-owned resource list from
 * it, keeping one resource per run of equal column ids. It then calls OnMainBackListener.back with
 * the message id. handleMsg answers only MSG_ENTERTAIN_IMAGE and returns null for any other id.
 * handlerBack replaces the list contents on success and otherwise shows the server message or the
 * network-error text.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.interfaces.OnMainBackListener;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ColumnServiceClient;
import com.weltemex.woplayer.services.pojo.ComplexColumnInfoResp;

import java.util.List;

public class ImageListViewMainHandler implements	MsgHandler<ComplexColumnInfoResp> {

	private List<Resource> resourceList;
	private Context context;
	private OnMainBackListener back;

	public ImageListViewMainHandler(List<Resource> resourceList,Context context,OnMainBackListener back) {
		this.resourceList = resourceList;
		this.context = context;
		this.back = back;
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ComplexColumnInfoResp handleMsg(int msgId) {
		if (msgId == Msg.MSG_ENTERTAIN_IMAGE) {
			return new ColumnServiceClient().queryComplexColumnInfo("INDEX_HAPPY_IMAGE_ID", 1);
		}
		return null;
	}

	@Override
	public void handlerBack(ComplexColumnInfoResp respone, int msgId) {
		if (context == null) {
			return;
		}
		// Any non-null status other than "fail" is success, and a null status shows the fixed
		// network-error text.
		if (respone.getStatus() != null
				&& !respone.getStatus().equals("fail")) {
			System.out.println("resp.getMsg() = " + respone.getMsg());
			List<Resource> list = respone.getColumn().getResources();
			// The list is cleared before filling, so each successful response replaces its
			// previous contents.
			resourceList.clear();
			if(list != null){
				for (int i = 0; i < list.size(); i++) {
					Resource resource = list.get(i);
					// Each item is compared only with the one right before it. For example, column
					// ids 5, 5, 7, 5 keep items 0, 2 and 3, so repeats that are not adjacent stay
					// in the list.
					if(i>0&&resource.getColumnId()==list.get(i-1).getColumnId()){
						// 与上一项同栏目的资源跳过
					}else{
					resourceList.add(resource);
					}
				}
			}
			if (back != null) {
				// Passes the msgId through to the listener along with the notification.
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

	@Override
	public void handlerException(String exception, int msgId) {
		Toast.makeText(context, exception == null ? "网络错误" : exception,
				Toast.LENGTH_SHORT).show();
	}
}
