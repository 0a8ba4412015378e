/*
 * For msgType Msg.MSG_HORSELAMP_WEIXIN_100 it calls queryUserIfGet100M with the account token. On
 * an "ok" answer it sets the ScrollTextView's scrolling text to the first constructor string
 * followed by the second. Any other message type makes handleMsg return null, and handlerBack then
 * does nothing. A null or "fail" status also leaves the text unchanged and shows no toast; only
 * handlerException toasts errors.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.view.ScrollTextView;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

/**
 * 首页滚动文字微信100M领取查询handler类
 *
 */
public class ScrollViewWeixin100MainHandler implements MsgHandler<GenericResp> {
	
	private String verticalTextString = "";
	private String verticalTextWeinxinString = "";
	private Context mContext;
	private ScrollTextView topContent;
	
	public ScrollViewWeixin100MainHandler(ScrollTextView topContent, String verticalTextString,
			String verticalTextWeinxinString, Context context) {
		this.verticalTextString = verticalTextString;
		this.verticalTextWeinxinString = verticalTextWeinxinString;
		this.mContext = context;
		this.topContent = topContent;
	}

	@Override
	public void handlerException(String errMsg, int msgType) {
		Toast.makeText(mContext, errMsg == null ? "网络错误" : errMsg,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public GenericResp handleMsg(int msgType) {
		// Any other msgType returns null without a network call, which handlerBack's null check
		// absorbs.
		if (Msg.MSG_HORSELAMP_WEIXIN_100 == msgType) {
			UserOperationServicesClient client = new UserOperationServicesClient();
			return client.queryUserIfGet100M(Account.getInstance().getToken());
		}
		return null;
	}

	@Override
	public void handlerBack(GenericResp result, int msgType) {
		if (result == null)
			return;
		if (result.getStatus() == null
				|| result.getStatus().equals("fail")) {

			String show = result.getStatus() == null ? "网络错误" : result.getMsg();
			if (show != null) {
				show.contains("已关注微信");
			}
			return;
		}
		// The text is set only when the status is "ok" and the second string is not empty per
		// StringUtils.isEmpty. For example, "A" and "B" give the scroll text "AB", while an empty
		// second string leaves the view untouched.
		if(result.getStatus() != null && !"".equals(result.getStatus()) && !result.getStatus().equals("null") && "ok".equals(result.getStatus()) && !StringUtils.isEmpty(verticalTextWeinxinString)){
			topContent.setScrollText(verticalTextString + verticalTextWeinxinString);
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
