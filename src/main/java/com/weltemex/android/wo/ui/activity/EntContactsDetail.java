/*
 * Shows one enterprise contact's profile and lets the user call, text or mail the numbers and
 * addresses in it. onCreate fills the header from the Contact passed as the "contact" extra,
 * decrypting its phone with CodecUtils.aesDecrypt, then requests the full record through
 * getContactById. handlerBack turns each ContactDetail into a row through createView and initView.
 * Every call, SMS and mail button, in the header or in a row, routes to onClick, which takes the
 * number from the button's tag.
 */
package com.weltemex.android.wo.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.CodecUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Company;
import com.weltemex.woplayer.model.Contact;
import com.weltemex.woplayer.model.ContactDetail;
import com.weltemex.woplayer.services.client.McloudServiceClient;
import com.weltemex.woplayer.services.pojo.ContactResp;
import com.wbtech.ums.UmsAgent;

/**
 * @ClassName: EntContactsDetail 
 * @Description: 企业联系人个人资料
 *
 */
public class EntContactsDetail extends BaseActivity implements MsgHandler<ContactResp>,
        View.OnClickListener {

    private LinearLayout detailLayout;

    private String phoneNumber;

    /**
     * Decrypted phone from the intent's contact; it fills the header and is dialed by onClick
     * whenever a button's tag is an Integer.
     */
    private String tempPhone;

    private Company company;

    /**
     * The contact from the intent; its id and the "type" extra select the record fetched in
     * handleMsg.
     */
    private Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.contacts_ent_detail);
        initTitleBar();
        setTitle("联系人");

        TextView name = (TextView) EntContactsDetail.this
                .findViewById(R.id.contacts_ent_detail_name);

        contact = (Contact) this.getIntent().getExtras().get("contact");
        tempPhone = CodecUtils.aesDecrypt(contact.getPhone());
        // Without a name, the decrypted phone is used as the title.
        name.setText(contact.getName() != null ? contact.getName() : tempPhone);

        TextView content = (TextView) EntContactsDetail.this
                .findViewById(R.id.contacts_ent_detail_item_content);
        content.setText(tempPhone);

        ImageView call = (ImageView) findViewById(R.id.contacts_ent_detail_item_call);
        ImageView msg = (ImageView) findViewById(R.id.contacts_ent_detail_item_msg);

        call.setOnClickListener(this);
        // An Integer tag marks a header button, so onClick dials tempPhone. Detail-row call and
        // SMS buttons carry their row's number as the tag.
        call.setTag(0);
        msg.setOnClickListener(this);
        msg.setTag(0);
        // The header call and SMS buttons appear only when the decrypted phone is non-empty.
        if (!TextUtils.isEmpty(tempPhone)) {
            call.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
        } else {
            call.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
        }

        TextView department = (TextView) findViewById(R.id.contacts_ent_detail_group);
        department.setText("部门：" + contact.getDepartment());

        detailLayout = (LinearLayout) findViewById(R.id.contacts_ent_detail_info); // 联系人信息;

        setProgressbarVisible();
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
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
    public void onClick(View v) {
        ShareUtil util = new ShareUtil();
        util.delayEnable(v);
        String number = null;
        if (v.getTag() instanceof Integer) {
            number = tempPhone;
        } else {
            number = (String) v.getTag();
        }

        // Header and row call buttons share the same id, so one branch serves both; ACTION_CALL
        // places the call directly rather than opening the dialer.
        if (v.getId() == R.id.contacts_ent_detail_item_call) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            startActivity(intent);
        }

        else if (v.getId() == R.id.contacts_ent_detail_item_msg) {
            Uri uri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles smsto, ActivityNotFoundException is caught and a toast says no SMS
            // app was found.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "未找到短信应用", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.contacts_ent_detail_item_mail) {
            // Mail buttons are only set up on catalog 1 rows, whose tag holds that row's value as
            // the address.
            RedirectUtils.callEmail(this.getContext(), (String) ((ImageView) v).getTag());
        }
    }

    @Override
    public ContactResp handleMsg(int testId) {
        McloudServiceClient client = new McloudServiceClient();
        // contact.getId() must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException.
        ContactResp contacts = client.getContactById(Account.getInstance().getToken(),
                getIntent().getStringExtra("type"), Long.parseLong(contact.getId()));
        return contacts;
    }

    @Override
    public void handlerBack(ContactResp resp, int testId) {
        setProgressbarGone();
        // The progress bar is hidden first, then the reply is dropped if the activity is gone.
        if (!this.isAlive()) {
            return;
        }
        if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
            String showMsg = null;
            if (resp.getStatus() == null) {
                showMsg = "网络错误";
            } else {
                showMsg = resp.getMsg();
            }
            if (showMsg != null) {
                Toast.makeText(getContext(), showMsg, Toast.LENGTH_SHORT).show();

            }
        } else {
            // This local contact shadows the field: rows come from the fetched record, while the
            // header keeps the intent's data.
            Contact contact = resp.getContact();

            // A null details list leaves the layout with no rows; otherwise each detail adds one
            // row, in list order.
            if (contact.getDetails() != null) {
                for (ContactDetail detail : contact.getDetails()) {
                    View view = createView(detail);
                    detailLayout.addView(view);
                }
            }
        }
    }

    @Override
    public void handlerException(String exceptionMsg, int testId) {
        setProgressbarGone();
        if (!this.isAlive()) {
            return;
        }
        Toast.makeText(getContext(), exceptionMsg, Toast.LENGTH_SHORT).show();

    }

    private View createView(ContactDetail detail) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped and replaced below.
        View view = inflater.inflate(R.layout.contacts_ent_detail_item, null);
        initView(view, detail);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 7 is raw pixels, not dp.
        params.setMargins(0, 7, 0, 0);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * 
     * 子视图初始化赋值
     * 
     */
    private void initView(View view, ContactDetail detail) {
        ImageView icon = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_icon);
        TextView type = (TextView) view.findViewById(R.id.contacts_ent_detail_item_type);
        type.setText(detail.getKeyName());
        TextView content = (TextView) view.findViewById(R.id.contacts_ent_detail_item_content);
        content.setText(detail.getValue());

        ImageView call = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_call);
        ImageView msg = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_msg);

        // catalog must be numeric, or Integer.parseInt throws NumberFormatException. Catalog 1
        // gives a mail row, 5 a phone row, and any other value a plain row with its icon hidden.
        int catalog = Integer.parseInt(detail.getCatalog());

        if (catalog != 1) {
            // Phone rows always show the call button; a "job_num" key gets the call icon and no
            // SMS button, while any other key also shows SMS, with the phone icon.
            if (catalog == 5) {
                // The tags hold the row's value, so onClick uses it instead of the header phone.
                call.setTag(detail.getValue());
                msg.setTag(detail.getValue());
                call.setVisibility(View.VISIBLE);
                call.setOnClickListener(this);
                if ("job_num".equals(detail.getKeyCode())) {
                    icon.setBackgroundResource(R.drawable.contacts_ent_call);
                } else {
                    msg.setVisibility(View.VISIBLE);
                    msg.setOnClickListener(this);
                    icon.setBackgroundResource(R.drawable.contacts_ent_phone);
                }
            } else {
                // 隐藏图标
                icon.setVisibility(View.INVISIBLE);
            }

        } else {
            ImageView mail = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_mail);
            mail.setVisibility(View.VISIBLE);
            // The tag is read back from the content view, which holds detail.getValue() as set
            // above.
            mail.setTag(content.getText().toString());
            mail.setOnClickListener(this);
            icon.setBackgroundResource(R.drawable.contacts_ent_email);
        }

    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

}
