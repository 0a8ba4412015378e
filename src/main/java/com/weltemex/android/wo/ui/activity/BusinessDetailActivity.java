/*
 * Shows one resource's details with collect, share and comment actions, and a recommend-to-friend
 * option in the share board. onCreate takes a partial Resource from the intent, keeps the action
 * buttons disabled and requests full details through the message framework. handlerBack copies the
 * reply onto that same bean, shows count badges and builds the three fragments. Collect and
 * recommend register their own handlers for the same message type before sending. Every action
 * requires a logged-in account; otherwise the login screen opens.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.fragment.business.BusinessBottomFragment;
import com.weltemex.android.wo.ui.fragment.business.BusinessMiddleFragment;
import com.weltemex.android.wo.ui.fragment.business.BusinessTopFragment;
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
 *
 * 业务详情界面
 * 
 */
public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener, MsgHandler<ResourceResp>,
        DialogShow.DialogLietener, TextView.OnEditorActionListener {

    /**
     * Passed in as the "resBean" extra and updated in place by handlerBack; the public getBean
     * returns this same object.
     */
    private Resource bean;// 业务详情
    private RelativeLayout collectLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout commentLayout;
    private ImageButton collectBtn;
    private ImageButton shareBtn;
    private ImageButton commentBtn;

    private BadgeView collectBadgeView;
    private BadgeView commentBadgeView;

    private ShareAction action;
    /**
     * Created only when the recommend share-board button is tapped; recommend() dismisses it after
     * a valid number.
     */
    private DialogShow mDialog;

    private LinearLayout contentLayout;

	/**
	 * Set in onDestroy so a detail reply that arrives after the activity is gone is ignored.
	 */
	private boolean isExit = false;
    /**
     * Collect count from the intent bean, replaced by the server value, and passed to
     * CollectionHandler with the badge it updates.
     */
    private long collectCount;

    protected View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	String notifyType = getIntent().getExtras().getString("notifyType");
        	// Opened from a notification ("notifyType" extra equal to "notifyType"), leaving also
        	// starts BeginActivity so the user does not leave the app; onKeyDown does the same for
        	// the Back key.
        	if ("notifyType".equals(notifyType)) {
            	startActivity(new Intent(BusinessDetailActivity.this,BeginActivity.class));
            }
			finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(BusinessDetailActivity.this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.business_detail);// 内容区域
        initTitleBar();// 初始化标题本

        left.setOnClickListener(backListener);
        setTitle("业务详情");
        // 加载内容显示layout
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        collectLayout = (RelativeLayout) findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);

        collectBtn = (ImageButton) findViewById(R.id.collect_btn);
        collectBtn.setOnClickListener(this);

        // The intent must carry extras with a "resBean" entry; a missing bean fails at
        // getCollectCount on the next line.
        bean = (Resource) getIntent().getExtras().getSerializable("resBean");
        collectCount = bean.getCollectCount();
        collectBadgeView = new BadgeView(this, collectBtn);
        shareBtn = (ImageButton) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        commentBtn = (ImageButton) findViewById(R.id.comment_btn);
        commentBtn.setOnClickListener(this);

        commentBadgeView = new BadgeView(this, commentBtn);

        // All six controls stay disabled until a successful detail reply enables them.
        setButtonEnabled(false);

        // 获取数据
        startService();
        setProgressbarVisible();
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    private void setButtonEnabled(boolean enabled) {
        collectLayout.setEnabled(enabled);
        shareLayout.setEnabled(enabled);
        commentLayout.setEnabled(enabled);

        collectBtn.setEnabled(enabled);
        shareBtn.setEnabled(enabled);
        commentBtn.setEnabled(enabled);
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

    private void startService() {
        Intent intent = new Intent(getApplicationContext(), MsgService.class);
        startService(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	String notifyType = getIntent().getExtras().getString("notifyType");
        	if ("notifyType".equals(notifyType)) {
            	startActivity(new Intent(BusinessDetailActivity.this,BeginActivity.class));
            }
			finish();
            // Back is handled here in full, with the same logic as the title back button;
            // super.onKeyDown runs only for other keys.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addBadgeView(BadgeView badgeView, String textString) {
        badgeView.setIncludeFontPadding(false);
        badgeView.setText(textString);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);
        badgeView.setBadgeMargin(30, 0);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        badgeView.setBackgroundResource(R.drawable.badge_bg);
        // toggle() flips the badge between shown and hidden; the first call shows it.
        badgeView.toggle();
    }

    @Override
    public void onClick(View v) {
        Log.w("BusinessDetailActivity", "onClick-->v=" + v.getId());
        // Every action requires login; for a guest the tap opens ControlActivity at position 0
        // instead.
        if (Account.getInstance().isLogin()) {
            switch (v.getId()) {
                case R.id.collect_btn:
                case R.id.collect_layout:
                    // Collect stays disabled while its request runs; CollectionHandler gets the
                    // buttons, badge and current count so it can update them from the reply.
                    collectBtn.setEnabled(false);
                    collectLayout.setEnabled(false);
                    setProgressbarVisible();
                    String collectType = getIntent().getExtras().getString("collectType");
                    registerHandler(Msg.MSG_GENERIC, new CollectionHandler(getContext(), this, bean.getId(), collectType, String
                            .valueOf(bean.getColumnId()), collectBtn, collectLayout, collectCount, collectBadgeView));
                    sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
                    break;
                case R.id.share_btn:
                case R.id.share_layout:
                    // Shares the bean fields, which after a successful load hold the server
                    // values.
                    share(bean.getName(), bean.getUrl(), bean.getLogo(), bean.getContent());
                    break;
                case R.id.comment_btn:
                case R.id.comment_layout:
                    new ShareUtil().delayEnable(v);
                    Intent intent = new Intent(this, CommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("resId", bean.getId());
                    bundle.putString("resType", bean.getType());
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;

                default:
                    break;
            }
        } else {
            new ShareUtil().delayEnable(v);
            Intent loginIntent = new Intent(this, ControlActivity.class);
            loginIntent.putExtra("position", 0);
            startActivity(loginIntent);

        }

    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public ResourceResp handleMsg(int msgType) {
        System.out.println("handleMsg>>>>>>>>>>>>>>>>>>>>>>>>bean.getId()= " + bean.getId());
        System.out.println("handleMsg>>>>>>>>>>>>>>>>>>>>>>>> bean.getType()= " + bean.getType());
        // The detail query sends the account token with the bean's id and type.
        return new ResourceServiceClient().queryResourceById(Account.getInstance().getToken(), bean.getId(),
                bean.getType());
    }

    @Override
    public void handlerBack(ResourceResp resp, int msgType) {
		if(isExit){
			return;
		}
        if (resp.getStatus() != null && !resp.getStatus().equals("fail")) {
            setButtonEnabled(true);
            setProgressbarGone();

            // Fields are copied onto the existing bean, so holders of it through getBean see the
            // server values.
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
            // Badges appear only for non-zero counts.
            if (0 != collectCount) {
                addBadgeView(collectBadgeView, String.valueOf(collectCount));
            }

            if (0 != bean.getCommentCount()) {
                addBadgeView(commentBadgeView, String.valueOf(bean.getCommentCount()));
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();

            //顶部fragment
            BusinessTopFragment topFragment = new BusinessTopFragment();
            fragmentTransaction.replace(R.id.business_top_part, topFragment);

            // The middle fragment gets the order state from the reply.
            BusinessMiddleFragment middleFragment = new BusinessMiddleFragment(resp.getIsOrdered());
            fragmentTransaction.replace(R.id.business_middle_part, middleFragment);

            BusinessBottomFragment bottomFragment = new BusinessBottomFragment();
            fragmentTransaction.replace(R.id.business_bottom_part, bottomFragment);

            // commitAllowingStateLoss lets the transaction proceed even if the reply arrives after
            // the activity's state was saved.
            fragmentTransaction.commitAllowingStateLoss();

            contentLayout.setVisibility(View.VISIBLE);

        } else {
            setProgressbarGone();
			// A null status means a network error; a "fail" status instead shows the no-business
			// text in the page.
			if(resp.getStatus() == null){
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			}else{

				final TextView censusTV = (TextView) findViewById(R.id.no_business_txt);
				censusTV.setVisibility(View.VISIBLE);
			}
		}
    }

    @Override
    public void handlerException(String msg, int msgType) {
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
	
	private void recommend(String recommendContent) {
        boolean validate = false;
        if (!TextUtils.isEmpty(recommendContent)) {
            // A valid number has exactly 11 characters and starts with "1"; e.g. "1234" fails on
            // length and any number starting with "2" fails on prefix.
            if (recommendContent.length() != 11 || !recommendContent.startsWith("1")) {
                Toast.makeText(this, "号码格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                validate = true;
            }
        } else {
            Toast.makeText(this, "推荐好友不能为空", Toast.LENGTH_SHORT).show();
        }

        if (validate) {
            // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the dialog closes.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mDialog.dismiss();
            // 联网请求接口
            setProgressbarVisible();
            // Replaces the active handler for MSG_GENERIC with RecommendHandler, which sends the
            // bean and the number.
            registerHandler(Msg.MSG_GENERIC, new RecommendHandler(getContext(), this, bean, recommendContent));
            sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
        }
    }

    @Override
    public void confirm(String resultContent, int operate, Object obj) {
        recommend(resultContent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME "Go" action submits; returning true consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            recommend(v.getText().toString());
        }

        return true;
    }

    private void share(String title, String targetUrl, String imageUrl, String content) {

    	SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                 SHARE_MEDIA.WEIXIN,
                 SHARE_MEDIA.WEIXIN_CIRCLE,
                 SHARE_MEDIA.SINA,
                 SHARE_MEDIA.QZONE};

    	UMImage image = new UMImage(BusinessDetailActivity.this, imageUrl);//网络图片
    	action = new ShareAction(BusinessDetailActivity.this);
    	action.setDisplayList(displaylist);
    	action.withTitle(title);
    	action.withMedia(image);
    	action.withText(content);
    	action.withTargetUrl(targetUrl);
    	// The keyword "recommend_to_friend" is how shareBoardlistener recognises this button.
    	action.addButton("推荐给好友", "recommend_to_friend", "icon_loading", "icon_loading");
    	action.setShareboardclickCallback(shareBoardlistener);
    	action.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards every activity result to UMShareAPI so platform shares can report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA media) {
			Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA media, Throwable error) {
			Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA media) {
			Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
		}
	};

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
			// A null media means a custom button was tapped, not a share platform.
			if (null == media) {
		           if(snsPlatform.mKeyword.equals("recommend_to_friend")){

		        	   mDialog = new DialogShow(BusinessDetailActivity.this);
		   	        	mDialog.setDialogListener(BusinessDetailActivity.this, null);
		   	        	mDialog.showEdit("推荐给好友",
		   						"请输入好友号码", 0, null, 0, 2, BusinessDetailActivity.this);
		           } 		    
		        }
			else{
				  // A real platform shares at once, and umShareListener reports the outcome as a
				  // toast.
				  action.setPlatform(media) .setCallback(umShareListener).share();
			}
		}


	};

}
