/*
 * Shows the title and body of a push notification, both read from preferences under
 * notification_title and notification_content rather than from the intent.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.spanner.crash.BaseActivity;

/**
 * 
 * Description  : 推送通知消息页面
 */
public class PushNotifyDetailActivity extends BaseActivity{
	
	@Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
		setContentView(R.layout.push_notify_detail);
		
        initTitleBar();
        // Both strings come from preferences, so nothing in the launching intent changes what is
        // shown.
        String msgTitle = PreferenceUtils.getString(this, "notification_title");
        String msgContent = PreferenceUtils.getString(this, "notification_content");
        TextView title = (TextView)this.findViewById(R.id.notify_detail_title);
		title.setText(msgTitle);
		TextView color = (TextView) this.findViewById(R.id.notify_detail_desc);
		color.setText(msgContent);
		
	}

}
