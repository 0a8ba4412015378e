/*
 * Shows the details of a flow package resource passed in the launch intent as "resBean", and lets
 * a logged-in user collect, share, comment on or recommend it. On creation the three action
 * controls are disabled, a progress bar is shown, the activity registers itself as the MSG_GENERIC
 * handler and sends a message; handleMsg queries the resource by id and type, and handlerBack
 * copies the result into bean, shows count badges, enables the controls and inserts
 * FlowPackageDetailFragment. Collection and recommendation reuse the same message type, but first
 * register CollectionHandler or RecommendHandler. The share board adds a custom recommend button
 * that opens an edit dialog, whose confirm or IME Go action feeds recommend.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.CommentActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.handler.CollectionHandler;
import com.weltemex.android.wo.ui.handler.RecommendHandler;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.crash.message.MsgService;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceResp;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.wbtech.ums.UmsAgent;

/**
 * 流量包详情界面
 */
public class FlowPackageDetailActivity extends BaseActivity implements OnClickListener,
        MsgHandler<ResourceResp>, DialogShow.DialogLietener, TextView.OnEditorActionListener {

    private LinearLayout contentLayout;
    private RelativeLayout collectLayout, shareLayout, commentLayout;
    private ImageButton collectBtn, shareBtn, commentBtn;
    private BadgeView collectBadgeView, commentBadgeView;

    /**
     * Starts from the intent bean, is replaced by the server count in handlerBack, and is handed
     * to CollectionHandler as the count it starts from.
     */
    private long collectCount;// 收藏数量

    /**
     * Read from the "resBean" extra and updated in place by handlerBack, so share, collect,
     * comment and recommend use server values once the query has succeeded.
     */
    private Resource bean;

    // 分享操作类
    private ShareAction action;

    /**
     * Set in onDestroy so that handlerBack drops a response arriving after the activity is gone,
     * instead of touching destroyed views.
     */
    private boolean isExit = false;

    // 对话框
    private DialogShow mDialog;

    protected OnClickListener backListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // getExtras() must not be null here; only when the "notifyType" extra equals the
            // literal "notifyType" is BeginActivity started before this screen closes.
            String bundleKey = getIntent().getExtras().getString("notifyType");// bundle中导航页key
            if ("notifyType".equals(bundleKey)) {
                startActivity(new Intent(FlowPackageDetailActivity.this, BeginActivity.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
        // 各个渠道流量布局
        setContentView(R.layout.n_flow_package_detail);
        initTitleBar();
        left.setOnClickListener(backListener);
        setTitle("流量包详情");

        // 设置资源名
        String name = getIntent().getExtras().getString("title");
        if (name != null) {
            this.setTitle(name);
        }

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        collectLayout = (RelativeLayout) findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);

        collectBtn = (ImageButton) findViewById(R.id.collect_btn);
        collectBtn.setOnClickListener(this);

        bean = (Resource) getIntent().getExtras().getSerializable("resBean");

        collectCount = bean.getCollectCount();
        collectBadgeView = new BadgeView(this, collectBtn);
        shareBtn = (ImageButton) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);

        commentBtn = (ImageButton) findViewById(R.id.comment_btn);
        commentBtn.setOnClickListener(this);
        commentBadgeView = new BadgeView(this, commentBtn);

        // The controls stay disabled until handlerBack gets a response whose status is neither
        // null nor "fail"; a failed query leaves them disabled.
        setButtonEnabled(false);// 收藏、分享、评论按钮置灰，禁掉点击侦听事件

        // 启动后台服务
        this.startService();

        setProgressbarVisible();
        // The handler is registered before the message is sent, so the reply to the detail query
        // reaches this activity's handleMsg and handlerBack.
        registerHandler(Msg.MSG_GENERIC, this);

        // 查询资源详情
        this.sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    /**
     * Both the container layouts and the image buttons take clicks, so both must be toggled to
     * block every entry point.
     */
    private void setButtonEnabled(boolean flag) {
        collectLayout.setEnabled(flag);
        shareLayout.setEnabled(flag);
        commentLayout.setEnabled(flag);

        collectBtn.setEnabled(flag);
        shareBtn.setEnabled(flag);
        commentBtn.setEnabled(flag);
    }

    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    /**
     * 启动后台服务
     */
    private void startService() {
        Intent intent = new Intent(this.getApplicationContext(), MsgService.class);
        this.startService(intent);
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors backListener so the hardware key and the title bar button lead to the same
        // screen; returning false after finish() leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String bundleKey = this.getIntent().getExtras().getString("notifyType");// bundle中导航页key
            if ("notifyType".equals(bundleKey)) {
                this.startActivity(new Intent(this, BeginActivity.class));
            }
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Badge text is the count as a string; toggle() switches visibility, so it shows the badge
     * only when called on a hidden one, as handlerBack does once after the detail query.
     */
    private void addBadgeView(BadgeView badgeView, String count) {
        badgeView.setIncludeFontPadding(false);
        badgeView.setText(count);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);
        badgeView.setBadgeMargin(30, 0);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        badgeView.setBackgroundResource(R.drawable.badge_bg);
        badgeView.toggle();
    }

    /**
     * 监听单击事件
     */
    public void onClick(View v) {
        // Login is checked before the view id: a logged-out user is sent to ControlActivity with
        // position 0 whichever control was tapped, and the layout and button of each action share
        // one case.
        Log.w("BusinessDetailActivity", "onClick-->v=" + v.getId());
        if (Account.getInstance().isLogin()) {
            switch (v.getId()) {
            case R.id.share_layout:
            case R.id.share_btn:
                share(bean.getName(), bean.getUrl(), bean.getLogo(), bean.getContent());
                break;
            case R.id.collect_layout:
            case R.id.collect_btn:
                // The collect controls stay disabled while the request runs; CollectionHandler
                // receives the views, the current count and the badge so it can update them when
                // done.
                collectBtn.setEnabled(false);
                collectLayout.setEnabled(false);
                setProgressbarVisible();
                String collectType = this.getIntent().getExtras().getString("collectType");
                // Replaces the MSG_GENERIC handler before sending, so this message goes to
                // collection rather than the detail query.
                registerHandler(Msg.MSG_GENERIC, new CollectionHandler(this.getContext(), this, bean.getId(),
                        collectType, String.valueOf(bean.getColumnId()), collectBtn, collectLayout, collectCount,
                        collectBadgeView));
                this.sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
                break;
            case R.id.comment_layout:
            case R.id.comment_btn:
                new ShareUtil().delayEnable(v);
                Intent intent = new Intent(this, CommentActivity.class);
                Bundle mBundle = new Bundle();
                // CommentActivity identifies the resource by the "resId" and "resType" extras
                // taken from bean.
                mBundle.putString("resId", bean.getId());
                mBundle.putString("resType", bean.getType());
                intent.putExtras(mBundle);
                this.startActivity(intent);
                break;
            default:
                break;
            }
        } else {
            // 未登录，进入登录界面
            new ShareUtil().delayEnable(v);
            Intent intent = new Intent(FlowPackageDetailActivity.this, ControlActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
    }

    @Override
    public ResourceResp handleMsg(int newsType) {
        // newsType is not used; the result depends only on the account token and bean's id and
        // type, the same pair for every call.
        System.out.println("handleMsg>>>>>>>>>>>>>>>>>>>>>>>>bean.getId()= " + bean.getId());
        System.out.println("handleMsg>>>>>>>>>>>>>>>>>>>>>>>> bean.getType()= " + bean.getType());
        ResourceServiceClient client = new ResourceServiceClient();
        ResourceResp resp = client.queryResourceById(Account.getInstance().getToken(), bean.getId(), bean.getType());
        return resp;
    }

    @Override
    public int[] getHandleMsgType() {
        // No message types are listed; the handler is tied to MSG_GENERIC only through
        // registerHandler.
        return null;
    }

    @Override
    public void handlerBack(ResourceResp resp, int evtType) {
        if (isExit) {
            return;
        }

        // A null status produces a "network error" toast, while "fail" reveals no_business_txt;
        // either way the method returns with the controls disabled and contentLayout not made
        // visible.
        if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
            setProgressbarGone();
            if (resp.getStatus() == null) {
                Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
            } else {
                TextView noBusinessTextView = (TextView) findViewById(R.id.no_business_txt);
                noBusinessTextView.setVisibility(View.VISIBLE);
            }
            return;
        }

        setButtonEnabled(true);// 启用收藏、分享、评论按钮，允许单击事件
        setProgressbarGone();

        // Past the status check, resp.getResource() is assumed non-null; only these fields are
        // copied, so id, type and url keep their intent values.
        bean.setName(resp.getResource().getName());
        bean.setContent(resp.getResource().getContent());
        bean.setCharge(resp.getResource().getCharge());
        bean.setRating(resp.getResource().getRating());
        bean.setProvider(resp.getResource().getProvider());
        bean.setUrls(resp.getResource().getUrls());
        bean.setCollectCount(resp.getResource().getCollectCount());
        bean.setLogo(resp.getResource().getLogo());
        bean.setCommentCount(resp.getResource().getCommentCount());

        collectCount = resp.getResource().getCollectCount();
        // Badges appear only for non-zero counts; for example a collect count of 0 and a comment
        // count of 5 shows just the comment badge reading "5".
        if (0 != collectCount) {
            addBadgeView(collectBadgeView, String.valueOf(collectCount));
        }
        if (0 != bean.getCommentCount()) {
            addBadgeView(commentBadgeView, String.valueOf(bean.getCommentCount()));
        }

        // 显示流量包详情
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is built with the isOrdered flag from the response, so the detail view can
        // reflect whether the package is already ordered.
        FlowPackageDetailFragment detail = new FlowPackageDetailFragment(resp.getIsOrdered());
        transaction.replace(R.id.package_detail_frame, detail);
        // commitAllowingStateLoss lets the transaction go through even if the reply arrives after
        // the activity state has been saved, where commit() would throw.
        transaction.commitAllowingStateLoss();

        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void handlerException(String msg, int evtType) {
        // Only the progress bar is hidden; the controls stay as they were, so a failed initial
        // query leaves them disabled.
        setProgressbarGone();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public Resource getBean() {
        return bean;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExit = true;
    }

    /**
     * Requires exactly 11 characters starting with "1": "12345678901" passes, while an empty value
     * and "2345678901" get different error toasts and keep the dialog open.
     */
    private void recommend(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "推荐好友不能为空", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11 || (!phone.startsWith("1"))) {
            Toast.makeText(this, "号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            // mDialog is created only by the share board's custom button, so recommend expects
            // that dialog to be showing.
            mDialog.dismiss();
            setProgressbarVisible();
            // Same pattern as collect: RecommendHandler takes over MSG_GENERIC with the bean and
            // phone number before the message is sent.
            registerHandler(Msg.MSG_GENERIC, new RecommendHandler(this.getContext(), this, bean, phone));
            this.sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
        }
    }

    @Override
    public void confirm(String value, int index, Object event) {
        // index and event are ignored; the entered value is validated and sent by recommend.
        recommend(value);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            recommend(v.getText().toString());
        }

        // Returns true for every action, so the editor consumes all IME actions, though only Go
        // triggers a recommendation.
        return true;
    }

    private void share(String title, String targetUrl, String logo, String contentStr) {
        // Four platforms plus the custom button whose keyword "recommend_to_friend" is matched in
        // shareBoardlistener.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QZONE
        };

        UMImage image = new UMImage(FlowPackageDetailActivity.this, logo);
        // action is kept in a field because shareBoardlistener later sets the chosen platform on
        // it and performs the share.
        action = new ShareAction(this);
        action.setDisplayList(displaylist);
        action.withTitle(title);
        action.withMedia(image);
        action.withText(contentStr);
        action.withTargetUrl(targetUrl);
        action.addButton("推荐给好友", "recommend_to_friend", "icon_loading", "icon_loading");
        action.setShareboardclickCallback(shareBoardlistener);
        action.open();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to UMShareAPI so platform share flows that return through an activity
        // result can report success, failure or cancel to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null SHARE_MEDIA marks a custom board button; only the "recommend_to_friend"
            // keyword opens the phone-number dialog, with this activity as its listener.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("recommend_to_friend")) {
                    mDialog = new DialogShow(FlowPackageDetailActivity.this);
                    mDialog.setDialogListener(FlowPackageDetailActivity.this, null);
                    mDialog.showEdit("推荐给好友", "请输入好友号码", 0, null, 0, 2, FlowPackageDetailActivity.this);
                }
            } else {
                // For a real platform, the action prepared in share() is completed and
                // umShareListener shows the outcome toast.
                action.setPlatform(share_media).setCallback(umShareListener).share();
            }
        }
    };
}
