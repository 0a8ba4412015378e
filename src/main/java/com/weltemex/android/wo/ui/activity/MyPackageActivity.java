/*
 * Shows the logged-in account's plan: usage rings for call minutes, SMS and data, taken from the
 * package list held by Account after login. A reminder line becomes tappable once data use reaches
 * 80 percent, and rough figures are shown for what the remaining data allows, next to a short list
 * of featured resources. initView sets up the views and the list adapter, then stops if nobody is
 * logged in. Otherwise it fills the rings, which sets durplusFlow, computes the estimates and
 * posts an MSG_HOTFOLW message. handleMsg runs the resource query, and handlerBack loads its
 * result into the adapter or shows a toast. A tap on the data area opens a browser page, and both
 * the reminder and "more" finish the screen with RESULT_OK.
 */
package com.weltemex.android.wo.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.WoApplication;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.change.FlowAdapter;
import com.weltemex.android.wo.ui.change.RoundProgressBar;
import com.weltemex.android.wo.view.MyListview;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Package;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的套餐
 */
public class MyPackageActivity extends BaseActivity implements View.OnClickListener, MsgHandler<ResourceListResp> {
    private static final String TAG = "MyPackageActivity";

    private TextView myPackageNameText;//我的套餐名
    private RoundProgressBar telTimeProgressBar;// 通话时长
    private RoundProgressBar flowProgressBar;// 流量
    private RoundProgressBar smsProgressBar;// 短信
    private TextView f_tel_time;
    private TextView m_flow_state;
    private TextView t_sms_state;
    private MyListview flowListView;
    private FlowAdapter adapter;
    /**
     * The adapter starts with this empty list and gets the fetched list later through setList.
     */
    private ArrayList<Resource> recommandResourceList = new ArrayList<Resource>();
    private TextView moreText;
    private TextView reminderText;
    private TextView singText;
    private TextView videoText;
    private TextView readText;
    private TextView sdkText;
    private RelativeLayout flowLayout;
    private LinearLayout singLayout;
    private LinearLayout videoLayout;
    private LinearLayout readLayout;
    private LinearLayout sdkLayout;
    /**
     * Remaining data from the data package, in that package's unit. It stays 0 when no such
     * package is reached.
     */
    private int durplusFlow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());

        setContentView(R.layout.activity_my_package);
        initView();
    }

    private void initView() {
        initTitleBar();
        setTitle("我的套餐");


        myPackageNameText = (TextView) findViewById(R.id.myPackageNameText);

        telTimeProgressBar = (RoundProgressBar) findViewById(R.id.id_tel_time_progressbar);
        flowProgressBar = (RoundProgressBar) findViewById(R.id.id_flow_progressbar);
        smsProgressBar = (RoundProgressBar) findViewById(R.id.id_sms_progressbar);
        f_tel_time = (TextView) findViewById(R.id.tel_time);
        m_flow_state = (TextView) findViewById(R.id.flow_state);
        t_sms_state = (TextView) findViewById(R.id.sms_state);

        flowListView = (MyListview) findViewById(R.id.flowListView);

        moreText = (TextView) findViewById(R.id.moreText);

        reminderText = (TextView) findViewById(R.id.reminderText);

        singText = (TextView) findViewById(R.id.singText);
        videoText = (TextView) findViewById(R.id.videoText);
        readText = (TextView) findViewById(R.id.readText);
        sdkText = (TextView) findViewById(R.id.sdkText);

        flowLayout = (RelativeLayout) findViewById(R.id.flowLayout);
        singLayout = (LinearLayout) findViewById(R.id.singLayout);
        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        readLayout = (LinearLayout) findViewById(R.id.readLayout);
        sdkLayout = (LinearLayout) findViewById(R.id.sdkLayout);


        // The adapter is attached before the login check, so the list is set up even for a
        // logged-out user.
        adapter = new FlowAdapter(this, recommandResourceList, false);
        flowListView.setAdapter(adapter);


        // With no login, the rings keep their layout defaults, no click listeners are set and no
        // request is sent.
        if (!Account.getInstance().isLogin()) {
            return;
        }

        // initProgressBar must run before initFlowDoData, because it is what sets durplusFlow.
        initProgressBar();
        myPackageNameText.setText(PreferenceUtils.getString(getContext(), "package_name"));
        initFlowDoData();

        // The handler is registered before the message is sent, so the reply has somewhere to go.
        registerHandler(Msg.MSG_HOTFOLW, this);
        sendMsg(new Msg(Msg.MSG_HOTFOLW, Msg.PARAM_NET, null));

        flowLayout.setOnClickListener(this);
        singLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        sdkLayout.setOnClickListener(this);
        reminderText.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    /**
     * 初始化通话、短信、流量的用量进度
     */
    private void initProgressBar() {
        // 设置初始进度
        telTimeProgressBar.setProgress(0);
        // Placeholders stay on screen for any package that is missing, or that comes after the
        // loop stops early.
        f_tel_time.setText(getShowStr("0/0分钟"));
        smsProgressBar.setProgress(0);
        t_sms_state.setText(getShowStr("0/0条"));
        flowProgressBar.setProgress(0);
        m_flow_state.setText(getShowStr("0/0M"));
        List<Package> packageList = Account.getInstance().getLoginInfoResp().getPackageResp().getPackages();//登录成功后获得的套餐,来自LoginInfoResp

        for (Package pkg : packageList) {
            // This is a return, not a continue: a total below 1 ends all processing, so later
            // packages keep their placeholders. It also keeps that total out of the percentage
            // division.
            if (pkg.getTotal() < 1)// 如果有一个套餐为0就不做显示
                return;

            // Packages are matched by their exact name. Voice always shows the fixed minute label,
            // while SMS and data use the package's own unit.
            if ("语音".equals(pkg.getName())) {

                String tel_time_state = pkg.getUsed() + "/" + pkg.getTotal() + "分钟";

                double tel_time_state_double_1 = pkg.getUsed();
                double tel_time_state_double_2 = pkg.getTotal();

                // The division is done in double and rounded up. For example, 31 used of 200 gives
                // 3100 / 200 = 15.5, which becomes 16.
                int t_lv = (int) Math.ceil((tel_time_state_double_1 * 100) / tel_time_state_double_2);

                telTimeProgressBar.setProgress(t_lv);
                f_tel_time.setText(getShowStr(tel_time_state));

            } else if ("短信".equals(pkg.getName())) {

                String sms_state = pkg.getUsed() + "/" + pkg.getTotal() + pkg.getUnit();

                double sms_state_double_1 = pkg.getUsed();
                double sms_state_double_2 = pkg.getTotal();

                int s_lv = (int) Math.ceil((sms_state_double_1 * 100) / sms_state_double_2);
                smsProgressBar.setProgress(s_lv);
                t_sms_state.setText(getShowStr(sms_state));
            } else if ("上网流量值".equals(pkg.getName())) {

                String flow_state = pkg.getUsed() + "/" + pkg.getTotal() + pkg.getUnit();

                double flow_state_double_1 = pkg.getUsed();
                double flow_state_double_2 = pkg.getTotal();

                int m_lv = (int) Math.ceil((flow_state_double_1 * 100) / flow_state_double_2);
                flowProgressBar.setProgress(m_lv);
                m_flow_state.setText(getShowStr(flow_state));
                // For example, 820 used of 1024 gives 80.08, which rounds up to 81, so the
                // reminder is enabled. At 79 or below it only shows the percentage and ignores
                // taps.
                if (m_lv < 80) {
                    reminderText.setText("您的流量已使用" + m_lv + "% ");
                    reminderText.setEnabled(false);
                } else {
                    reminderText.setText(setReminderStr("您的流量已使用" + m_lv + "% ，建议订购流量包，以便更好的使用。立即订购"));
                    reminderText.setEnabled(true);
                }
                durplusFlow = pkg.getTotal() - pkg.getUsed();
            }
        }
    }


    /**
     * Colours the text before the first "/" in one gray and the rest, from the "/" on, in another.
     * For example, "12/100条" splits into "12" and "/100条". The text must contain "/", because an
     * index of -1 makes setSpan throw.
     */
    private SpannableString getShowStr(String string) {
        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan usedSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_gray_one));
        spannableString.setSpan(usedSpan, 0, string.indexOf("/"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan totalSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_gray_four));
        spannableString.setSpan(totalSpan, string.indexOf("/"), string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colours everything after the first "。" blue, which is the closing call to order. Without a
     * "。" the index becomes -1 + 1 = 0 and the whole text is coloured.
     */
    private SpannableString setReminderStr(String string) {
        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan reminderSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_blue_reminder));
        spannableString.setSpan(reminderSpan, string.indexOf("。") + 1, string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initFlowDoData() {
        // Integer division by fixed divisors, rounded down. For example, durplusFlow 400 gives 5,
        // 2, 13 and 8, and 0 gives 0 for all four.
        singText.setText("约" + durplusFlow / 80 + "小时");
        videoText.setText("约" + durplusFlow / 180 + "小时");
        readText.setText("约" + durplusFlow / 30 + "小时");
        sdkText.setText("约" + durplusFlow / 50 + "个");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flowLayout://自动跳转到wap流量超市
                // The phone number is appended only when logged in; otherwise the parameter is
                // left empty.
                String wapHtml = "http://flowshop.example/citywx/package/detail.jsp?channel=android&clientMobile=" + (Account.getInstance().isLogin() ? Account.getInstance().getPhoneNumber() : "");
                RedirectUtils.openBrowser(this, wapHtml, false);
                break;
            // "more" and the reminder both return RESULT_OK and leave it to the caller to act. The
            // other layouts given this listener have no case, so tapping them does nothing.
            case R.id.moreText:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.reminderText:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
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

    /**
     * 获取正在运行的Activity名字
     */
    private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager)WoApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity.getClassName();
    }

    @Override
    public ResourceListResp handleMsg(int msgType) {

        // Queries the resources of one fixed column id with fixed paging arguments, and returns
        // the response as it is for handlerBack.
        ResourceServiceClient client = new ResourceServiceClient();
        ResourceListResp columnListResp = client.queryResourcesPageListByColumnId(
                "column", "ANDROID_FEATUREDFIRST_INDEX_HOTFOLW_ID"
                , 0, null, 1, 3);

        return columnListResp;
    }

    @Override
    public void handlerBack(ResourceListResp resp, int msgType) {

        // Drops a response that arrives after the screen is gone, so no view or toast is touched.
        if (!isAlive()) {
            return;
        }
        // Any status other than null or "fail" counts as success. A null status is reported as a
        // network error.
        if (resp.getStatus() != null && !resp.getStatus().equals("fail")) {
            System.out.println("resp.getMsg() = " + resp.getMsg());
            List<Resource> flowList = resp.getResources();
            // A null resource list leaves whatever the adapter already shows.
            if (flowList != null) {
                adapter.setList(flowList);
                adapter.notifyDataSetChanged();
            }
        } else {
            String errorMsg = null;
            if (resp.getStatus() == null) {
                errorMsg = "网络错误";
            } else {
                errorMsg = resp.getMsg();
            }
            // A failure with no message shows no toast.
            if (errorMsg != null) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handlerException(String error, int msgType) {

    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }
}
