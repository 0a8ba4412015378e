/*
 * Shows the user's company list and a count of personal contacts, and opens a contact list screen
 * for either. onCreate starts two requests. Message type 21 runs GetContactExNumHandler to fetch
 * the total count into personal_contacts_count, and MSG_GENERIC runs this activity's handleMsg to
 * fetch the companies. The progress bar is shown once and hidden only by the company reply or its
 * exception. Tapping the cloud row opens PersonalContactsList, and tapping a company opens
 * EntContactsList with that company. Every reply and exception handler returns early if the
 * activity is no longer alive.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.adapter.CompanyContactsAdapter;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Company;
import com.weltemex.woplayer.services.client.McloudExServiceClient;
import com.weltemex.woplayer.services.client.McloudServiceClient;
import com.weltemex.woplayer.services.pojo.CompanyListResp;
import com.weltemex.woplayer.services.pojo.ContactExResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements MsgHandler<CompanyListResp>,
        AdapterView.OnItemClickListener {

    private RelativeLayout cloudRel;

    private ListView companyListView;

    private CompanyContactsAdapter adapter;

    /**
     * Backing list for the adapter; company replies are appended to it, so a row's position is the
     * list index that onItemClick reads.
     */
    private List<Company> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.contacts_main);
        initTitleBar();
        setTitle("通讯录");

        companyListView = (ListView) findViewById(R.id.company_list);
        list = new ArrayList<Company>();
        adapter = new CompanyContactsAdapter(getContext(), list);
        companyListView.setAdapter(adapter);
        companyListView.setOnItemClickListener(this);
        cloudRel = (RelativeLayout) findViewById(R.id.contacts_main_cloud);
        cloudRel.setOnClickListener(this);

        // Both requests go out back to back with no ordering between their replies; only the
        // company request hides this progress bar.
        setProgressbarVisible();
        registerHandler(21, new GetContactExNumHandler());
        sendMsg(new Msg(21, Msg.PARAM_NET, null));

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
        if (v.getId() == R.id.contacts_main_cloud) {
            ShareUtil util = new ShareUtil();
            util.delayEnable(v);
            Intent intent = new Intent(ContactsActivity.this, PersonalContactsList.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // ShareUtil.delayEnable is applied to the list before the new screen starts, as onClick
        // does for the tapped view.
        ShareUtil util = new ShareUtil();
        util.delayEnable(arg0);
        Intent intent = new Intent(this, EntContactsList.class);
        // The Company object goes in whole as an extra, with its count and the type "company"
        // beside it.
        intent.putExtra("company", list.get(arg2));
        intent.putExtra("count", list.get(arg2).getCount());
        intent.putExtra("type", "company");
        startActivity(intent);
    }

    @Override
    public CompanyListResp handleMsg(int testId) {
        McloudServiceClient client = new McloudServiceClient();
        // This local named list is the response, not the field; the field is filled only in
        // handlerBack.
        CompanyListResp list = client.queryCompany(Account.getInstance().getToken());
        return list;
    }

    @Override
    public void handlerBack(CompanyListResp resp, int testId) {
        // The progress bar is hidden before the isAlive check, so it is cleared even when the rest
        // of the reply is dropped.
        setProgressbarGone();
        // 视图对像是否还存在，因为服务器响应很慢，有可能用户在响应返回之前就返回了。 如果已返回，则放弃执行处理视图对象。
        if (!this.isAlive()) {
            return;
        }
        // A null status means a network error, and "fail" shows the server's message if it has
        // one.
        if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
            String showMsg = null;
            if (resp.getStatus() == null) {
                showMsg = "网络错误";
            } else {
                showMsg = resp.getMsg();
            }
            if (showMsg != null)
                Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
        } else {
            List<Company> lists = resp.getCompanies();

            for (Company c : lists) {
                list.add(c);
            }

            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void handlerException(String exceptionMsg, int testId) {
        setProgressbarGone();
        if (!this.isAlive()) {
            return;
        }
        Toast.makeText(this, exceptionMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the personal contact total with the account token and shows it in the header; it
     * leaves the progress bar alone.
     */
    class GetContactExNumHandler implements MsgHandler<ContactExResp> {

        @Override
        public ContactExResp handleMsg(int msgType) {
            McloudExServiceClient client = new McloudExServiceClient();
            ContactExResp resp = client
                    .getTotalCount(Account.getInstance().getToken(), null);
            return resp;
        }

        @Override
        public void handlerBack(ContactExResp resp, int msgType) {
            // 视图对像是否还存在，因为服务器响应很慢，有可能用户在响应返回之前就返回了。 如果已返回，则放弃执行处理视图对象。
            if (!ContactsActivity.this.isAlive()) {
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
                // 顶部联系人总数
                TextView tempt = (TextView) findViewById(R.id.personal_contacts_count);
                tempt.setText(resp.getTotalCount());
            }

        }

        @Override
        public void handlerException(String exceptionMsg, int msgType) {
            if (!ContactsActivity.this.isAlive()) {
                return;
            }
            Toast.makeText(ContactsActivity.this, exceptionMsg, Toast.LENGTH_SHORT).show();

        }

        @Override
        public int[] getHandleMsgType() {

            return null;
        }

    }

    @Override
    public int[] getHandleMsgType() {

        return null;
    }

}
