/*
 * Loads a share SMS template from the network and lets the user send it as a text message.
 * onCreate disables the share button, shows the progress bar, registers SMSContentHandler under
 * sequence 1 and sends a network Msg with that sequence. over receives the result, fills in the
 * template and enables the button. Clicking the button passes the finished text to sendSMS, which
 * opens the SMS app. onResume and onPause report to the UmsAgent and StatService analytics.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.handler.SMSContentHandler;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.services.common.GenericResp;
import com.wbtech.ums.UmsAgent;

public class ShareActivity extends BaseActivity {

    private Button shareBtn;
    private TextView contentTV;
    private String shareMSG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.about_share);
        initTitleBar();
        setTitle("好友分享");
        shareBtn = (Button) this.findViewById(R.id.about_share_btn);
        shareBtn.setOnClickListener(this);
        // Stays disabled until over has built shareMSG, so onClick never sends before a template
        // has arrived.
        shareBtn.setEnabled(false);
        contentTV = (TextView) this.findViewById(R.id.about_content_id);
        setProgressbarVisible();
        // Registered before sendMsg, so a handler for sequence 1 exists when the request goes out.
        registerHandler(1, new SMSContentHandler(this, this));
        sendMsg(new Msg(1, Msg.PARAM_NET, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.about_share_btn) {
            sendSMS(shareMSG);
        }
    }

    @Override
    public void over(int seq, Object object) {
        setProgressbarGone();
        GenericResp genericResp = (GenericResp) object;
        // A null status is treated like "fail". Either way only a toast is shown and the button
        // stays disabled.
        if (genericResp.getStatus() == null || genericResp.getStatus().equals("fail")) {
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
        } else {
            String msg = genericResp.getMsg();
            // An empty reply, or one without the {friendPhone} placeholder, changes nothing on
            // screen and leaves the button disabled.
            if (msg != null && !msg.equals("") && msg.contains("{friendPhone}")) {
                // The stored number is Base64-encoded and is decoded before substitution, so a
                // template "call {friendPhone}" becomes "call " followed by the decoded number.
                String phoneNumber = PreferenceUtils.getString(this, "phoneNumber");
                // 用本机号码替换短信模板中的占位符
                shareMSG = msg.replace("{friendPhone}", new String(Base64.decode(phoneNumber.getBytes(), Base64.DEFAULT)));
                msg.replace("{friendPhone}", "");
                contentTV.setText(shareMSG);
                shareBtn.setEnabled(true);
            }
        }
    }

    /**
     * Opens the SMS app with no recipient set. Without an app that handles SENDTO a toast says so.
     */
    public void sendSMS(String body) {
        // 系统默认的action，用来打开默认的短信界面
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SENDTO);
        // 需要发送短信的号码,可写可不写
        Uri data = Uri.parse("smsto:");
        sendIntent.setData(data);
        // 短信的内容
        sendIntent.putExtra("sms_body", body);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到短信应用", Toast.LENGTH_SHORT).show();
        }
    }

}
