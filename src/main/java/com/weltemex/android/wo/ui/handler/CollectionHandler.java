/*
 * Adds one resource to the current user's collection and updates the collect button, its layout
 * and the count badge from the result. The constructor captures the resource id, type and column
 * id, the views, and the count shown before the request. handleMsg sends the add request with the
 * account token. handlerBack or handlerException then re-enables the views and reports the
 * outcome.
 */
package com.weltemex.android.wo.ui.handler;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.CollectionServiceClient;
import com.readystatesoftware.viewbadger.BadgeView;

/**
 * 收藏消息事件绑定
 *
 */
public class CollectionHandler implements MsgHandler<GenericResp> {
	private Context context;
	private OnNetFlowListener netFlowListener;
	private String resId;
	private String collectType;
	private String columnId;
	private ImageButton collectBtn;
	/**
	 * The count before this add. On success the badge shows this value plus one, so 7 becomes 8,
	 * and the field itself is never changed.
	 */
	private long collectCount;
	private BadgeView collectBadgeView;
	private RelativeLayout collectLayout;
	public CollectionHandler(Context context, OnNetFlowListener netFlowListener, String resId, String collectType, String columnId, ImageButton collectBtn, RelativeLayout collectLayout, long collectCount, BadgeView collectBadgeView) {
		this.context = context;
		this.netFlowListener = netFlowListener;
		this.resId = resId;
		this.collectType = collectType;
		this.columnId = columnId;
		this.collectBtn = collectBtn;
		this.collectLayout = collectLayout;
		this.collectCount = collectCount;
		this.collectBadgeView = collectBadgeView;
	}

	@Override
	public GenericResp handleMsg(int requestCode) {
		return new CollectionServiceClient().addCollection(Account.getInstance().getToken(), resId, collectType, "4", columnId);
	}

	@Override
	public void handlerBack(GenericResp resp, int requestCode) {
		// The views are re-enabled before the liveness check, so they recover even when the
		// listener is gone.
		collectBtn.setEnabled(true);
		collectLayout.setEnabled(true);
		if (!netFlowListener.isAlive()){
			return;
		}
		
		netFlowListener.stopGlobalWait();
		// A null status shows the fixed network-error text. Otherwise the server message is shown
		// if there is one.
		String msg = resp.getStatus() == null ? "网络错误" : resp.getMsg();
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		if ("ok".equals(resp.getStatus())) {
			collectBadgeView.setText(String.valueOf(collectCount + 1));
		}
		
	}

	@Override
	public void handlerException(String msg, int requestCode) {
		// Here the global wait stops before the liveness check, and the views are re-enabled only
		// while the listener is alive.
		netFlowListener.stopGlobalWait();
		if (!netFlowListener.isAlive()){
			return;
		}
		
		collectBtn.setEnabled(true);
		collectLayout.setEnabled(true);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
