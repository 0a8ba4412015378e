/*
 * Runs the start screen. It starts the message service and sends two requests: one for the
 * start-up ad and one for the ad and pop-up display times. Every answer, success or failure, calls
 * next(). On the second answer, next() opens the guide on a first open and the full-screen ad
 * otherwise, then closes this screen.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.change.GuideActivity;
import com.weltemex.android.wo.ui.handler.AdUrlMsgHandler;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.crash.message.MsgService;
import com.weltemex.woplayer.services.client.SysConfigServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.weltemex.woplayer.services.pojo.SysConfigResp;

/**
 * 启动页：启动消息服务，获取启动广告和显示时间，首次打开进入引导页，否则进入广告页
 */
public class StartActivity extends BaseActivity implements MsgHandler<SysConfigResp> {

	/**
	 * Number of answers received so far; next() moves on when it reaches 2.
	 */
	private int replies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, MsgService.class));
		// Both callbacks call next(), so a failed ad request still counts as one of the two
		// answers.
		registerHandler(Msg.MSG_AD_URL, new AdUrlMsgHandler(this, "column",
				"ANDROID_ADVERTISEMENT_SCREENAD_ID", 0, "", 1, 1) {
			@Override
			public void handlerBack(ResourceListResp resp, int requestCode) {
				super.handlerBack(resp, requestCode);
				next();
			}

			@Override
			public void handlerException(String msg, int requestCode) {
				super.handlerException(msg, requestCode);
				next();
			}
		});
		registerHandler(Msg.MSG_AD_TIME, this);
		sendMsg(new Msg(Msg.MSG_AD_URL, Msg.PARAM_NET, null));
		sendMsg(new Msg(Msg.MSG_AD_TIME, Msg.PARAM_NET, null));
	}

	@Override
	public SysConfigResp handleMsg(int type) {
		return new SysConfigServiceClient().getSysConfig();
	}

	@Override
	public void handlerBack(SysConfigResp resp, int type) {
		// On any other status the stored times stay as they were, but the answer still counts.
		if ("ok".equals(resp.getStatus())) {
			DataControlCenter.getInstance().adTime = resp.getScreenAdDisplayTime();
			DataControlCenter.getInstance().popTime = resp.getLoginPopDisplayTime();
		}
		next();
	}

	@Override
	public void handlerException(String message, int type) {
		next();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	/**
	 * 两个请求都返回后跳转
	 */
	private void next() {
		// The first answer makes this 1 and returns; the second makes it 2 and moves on.
		if (++replies < 2) {
			return;
		}
		// Any value but the exact string "false" counts as a first open, including a missing one.
		boolean firstOpen = !"false".equals(PreferenceUtils.getString(this, "isFirstOpen"));
		startActivity(new Intent(this, firstOpen ? GuideActivity.class : AdFullActivity.class));
		finish();
	}
}
