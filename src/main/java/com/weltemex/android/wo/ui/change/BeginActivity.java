/*
 * Hosts the main screen: four bottom tab buttons switch fragments inside one content frame, and a
 * right-hand drawer shows the logged-in phone number, coin balance, sign-in state and account
 * actions. onCreate wires the views and click handling, starts MsgService, adds the first fragment
 * and posts a network message. The handleMsg and handlerBack pair answers that message and stores
 * pop-up addresses in DataControlCenter. setFragmentSelection and setFragment share fragmentList,
 * which records the fragments already added, so each switch hides all of them and then adds or
 * shows one. The drawer is rebuilt by initSlideData whenever login state may have changed, and
 * account removal runs on a worker thread that reports back through handler.
 */
package com.weltemex.android.wo.ui.change;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.common.UpdateClient;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.activity.MyPackageActivity;
import com.weltemex.android.wo.ui.activity.ShareActivity;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragment;
import com.weltemex.android.wo.ui.handler.CoinNumberHandlerMsg;
import com.weltemex.android.wo.ui.handler.SignInMsgHandler;
import com.weltemex.android.wo.view.DrawableCenterTextView;
import com.weltemex.android.wo.view.ToastUtil;
import com.weltemex.android.wo.view.WaitDialog;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.crash.message.MsgService;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.AccountServiceClient;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every view wired in onCreate and as the MsgHandler for the
 * start-up resource query: handleMsg runs the request and handlerBack receives its result.
 */
public class BeginActivity extends BaseActivity implements View.OnClickListener, MsgHandler<ResourceListResp> {

	private Button signInBtn;
	private DrawerLayout mDrawer_layout;
	private RelativeLayout mMenu_layout_right;
	private List<Resource> resourceGridList;
	private TextView userName;
	private TextView magicCoin;
	private Button cancelBtn;
	private TextView detailText;
	private TextView ruleText;
	private TextView myPackageText;
	private TextView myIndiana;
	private TextView editPsdText;
	private TextView aboutText;
	private TextView resetText;
	private LinearLayout signLayout;	// 签到
	/**
	 * Set by the first back press and cleared by mHandler two seconds later; a second press while
	 * it is true ends the process.
	 */
	private boolean isExit;
	private WaitDialog waitDialog;
	/**
	 * Message types sent from initSlideData, and only when a user is logged in.
	 */
	private final int MSG_RECOMMEND_FLOW = 100;
	private final int MSG_RECOMMEND_ACTIVITY = 101;
	/**
	 * Receives the result that reset posts from its worker thread. what 0 means the account was
	 * removed, so login data is cleared and the saved phone number blanked; what 1 carries an
	 * error text in obj. The wait dialog is dismissed first in every case, and tips is shown as a
	 * long toast (empty for any other what).
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			waitDialog.dismiss();
			String tips = "";
			switch (msg.what) {
			case 0:
				tips = "注销成功";
				// In this case obj is the confirm dialog that reset was given, so clearLoginInfo
				// can cancel it.
				clearLoginInfo((DialogInterface) msg.obj);
				PreferenceUtils.setString(BeginActivity.this, "phoneNumber", "");
				break;
			case 1:
				tips = (String) msg.obj;
				break;
			default:
				break;
			}
			ToastUtil.showLongToast(BeginActivity.this, tips);
		}
	};
	private TextView secretAgreement;
	private TextView userAgreement;
	
	/**
	 * Fragments already added to content_frame. setFragment uses membership to choose between add
	 * and show, and hideFragment hides every entry before each switch.
	 */
	public ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>(); // 碎片的缓存集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_begin_activity);
		
		waitDialog = new WaitDialog(this);
		
		// The selected flags on these four tabs are what clearLoginInfo reads to tell which tab is
		// current.
		mBtnHome = (DrawableCenterTextView) findViewById(R.id.layout_btn_home);
		mBtnFlow = (DrawableCenterTextView) findViewById(R.id.layout_btn_flow);
		mBtnActivity = (DrawableCenterTextView) findViewById(R.id.layout_btn_activity);
		mBtnDiscovery = (DrawableCenterTextView) findViewById(R.id.layout_btn_discovery);
		mBtnHome.setSelected(true);
		mBtnFlow.setSelected(false);
		mBtnActivity.setSelected(false);
		mBtnDiscovery.setSelected(false);
		mDrawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenu_layout_right = (RelativeLayout) findViewById(R.id.menu_layout_right);
		
		magicCoin = (TextView) findViewById(R.id.home_magic_coin);
		signLayout = (LinearLayout) findViewById(R.id.signLayout);
		signInBtn = (Button)findViewById(R.id.home_signin);
		userName = (TextView) findViewById(R.id.home_user_name);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		detailText = (TextView) findViewById(R.id.detailText);
		ruleText = (TextView) findViewById(R.id.ruleText);
		myPackageText = (TextView) findViewById(R.id.myPackageText);
		myIndiana = (TextView) findViewById(R.id.myIndiana);
		editPsdText = (TextView) findViewById(R.id.editPsdText);
		aboutText = (TextView) findViewById(R.id.aboutText);
		resetText = (TextView) findViewById(R.id.resetText);
		userAgreement = (TextView) findViewById(R.id.user_agreement);
		secretAgreement = (TextView) findViewById(R.id.secret_agreement);
		
		signLayout.setOnClickListener(this);
		detailText.setOnClickListener(this);
		ruleText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		myPackageText.setOnClickListener(this);
		editPsdText.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		resetText.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		secretAgreement.setOnClickListener(this);
		
		userName.setOnClickListener(this);
		// The drawer stays closed and cannot be swiped open until initSlideData finds a logged-in
		// user.
		mDrawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 初始状态侧滑是锁住的
		
		mBtnHome.setOnClickListener(this);
		mBtnFlow.setOnClickListener(this);
		mBtnActivity.setOnClickListener(this);
		mBtnDiscovery.setOnClickListener(this);
		
		// The same Intent is kept in service so that exit can stop the service later.
		startService();
		
		initFragments();
		
		// 注册查询启动广告handler
		registerHandler(Msg.MSG_POP_URL, this);
		// Requests the start-up advertisement resources; handleMsg performs the query and
		// handlerBack stores the outcome.
		sendMsg(new Msg(Msg.MSG_POP_URL, Msg.PARAM_NET, null)); 
		
		// 发送应用启动广播
		Intent intent = new Intent();
		intent.setAction("com.weltemex.android.wo.startapp");
		sendBroadcast(intent);
	}
	
	/**
	 * @Title: initSlideData
	 * @Description: TODO(初始化右侧菜单数据)
	 */
	private void initSlideData() {
		// Logged-out users get placeholder texts, and the drawer lock is left as it was. Only the
		// logged-in branch unlocks the drawer, sizes it and loads sign-in and coin data.
		if(!Account.getInstance().isLogin()) {	// 未登录
			userName.setText("立即登录");
			magicCoin.setText("--");
			cancelBtn.setText("登录");
		} else {	// 登录状态
			cancelBtn.setText("退出登录");
			mDrawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED); // 解锁侧滑
			
			DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) mMenu_layout_right.getLayoutParams();
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			int screenWidth = display.getWidth();
			// The drawer takes four fifths of the screen width in integer math: a 1080-pixel
			// display gives 1080 * 4 / 5 = 864.
			layoutParams.width = screenWidth * 4 / 5; // 右侧菜单宽度
			mMenu_layout_right.setLayoutParams(layoutParams);
			
			String signDate = PreferenceUtils.getString(getContext(),"signDate");
			String signUser = PreferenceUtils.getString(getContext(),"signUser");
			// 是同一个用户签到并且当天已经签过到
			if (StringUtils.isToday(signDate) && signUser.equals(Account.getInstance().getPhoneNumber())){
				signInBtn.setEnabled(false);
				signInBtn.setText("已签到");
				signLayout.setSelected(true);
			} else {
				signInBtn.setEnabled(true);
				signInBtn.setText("签到");
				signLayout.setSelected(false);
			}
			
			// 设置用户名
			String phoneNum = Account.getInstance().getPhoneNumber();
			// Numbers longer than 8 characters keep the first three characters and everything from
			// index 7 on, with four asterisks between. For example, 12345678901 becomes
			// 123****8901. Null or shorter numbers are shown unchanged.
			if (phoneNum != null && phoneNum.length() > 8) {
				phoneNum = phoneNum.substring(0, 3) + "****"
						+ phoneNum.substring(7, phoneNum.length());
			}
			userName.setText(phoneNum);
			
			// 设置魔豆
			String userType = PreferenceUtils.getString(getContext(), "userType");
    		// For 3G users the score message holds comma-separated parts and only the first is
    		// shown, so "120,30" shows 120. Other user types show the whole message.
    		if ("3G".equals(userType)) {
    			// 只取逗号前面的部分
    			String magicScore = Account.getInstance().getLoginInfoResp().getScoreResp().getMsg();
    			String[] magicScoreArr = magicScore.split(",");
    			magicCoin.setText(magicScoreArr[0]);
    		} else {
    			magicCoin.setText(Account.getInstance().getLoginInfoResp().getScoreResp().getMsg());
    		}
    		
    		// 注册查询魔豆数handler
    		registerHandler(Msg.MSG_COIN_NUMBER, new CoinNumberHandlerMsg(getContext(), this));
    		sendMsg(new Msg(MSG_RECOMMEND_FLOW, Msg.PARAM_NET, null));
    		sendMsg(new Msg(MSG_RECOMMEND_ACTIVITY, Msg.PARAM_NET, null));
		}
		
	}
	@Override
	public void refreshUserData() {
		// Rebuilds the drawer contents through initSlideData.
		initSlideData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the analytics onResume calls in onResume.
		UmsAgent.onPause(this);
		StatService.onPause(this);
	}
	/**
	 * @Title: initFragments
	 * @Description: TODO(初始化碎片)
	 */
	private void initFragments() {
		// Every fragment is created up front. Only the home fragment is added to the container and
		// to fragmentList now; setFragment adds each of the others on its first selection.
		mHomeFragment = new MainFragment();
		mFlowFragment = new FlowFragment2();
		mActivityFragment = new ActivityFragment();
		mDiscoveryFragment = new DiscoveryFragment();
		mBusinessFragment = new BusinessFragment();
		mMyComboFragment = new MyComboFragment();
		mSettingFragment = new SettingFragment();
		mSMSFragment = new SMSFragment();
		mWebErrorFragment = new WebErrorFragment();// 错误页面
		
		
		fragmentList.add(mHomeFragment);
		getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mHomeFragment).commit();
		// An "index" extra other than -1 opens that page at once, using the numbering of
		// setFragmentSelection.
		int index = getIntent().getIntExtra("index", -1);
    	if (index != -1){
    		setFragmentSelection(index);
    	}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ControlActivity.class);
		intent.removeExtra("position");
		
		// Bottom tabs map to pages 0 to 3. A drawer entry that needs an account sends a logged-out
		// user to jumbToLogin instead.
		switch (v.getId()) {
		case R.id.layout_btn_home:
			setFragmentSelection(0);
			break;
		case R.id.layout_btn_flow:
			setFragmentSelection(1);
			break;
		case R.id.layout_btn_activity:
			setFragmentSelection(2);
			break;
		case R.id.layout_btn_discovery:
			setFragmentSelection(3);
			break;
		case R.id.home_user_name:
			if(!Account.getInstance().isLogin()) {
				jumbToLogin();
				return;
			}
			break;
		case R.id.cancelBtn:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
			} else {
				// Confirming logout clears the account locally through clearLoginInfo; no server
				// call is made.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("退出登录");
				alertDialog.setMessage("确定退出登录吗");
				alertDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clearLoginInfo(dialog);
							}
						});
				alertDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = alertDialog.create();
				alert.show();
			}
			break;
		case R.id.signLayout:
			if (!Account.getInstance().isLogin()){
				jumbToLogin();
			}else {
				// Shows progress and sends MSG_SIGN_IN with a SignInMsgHandler registered for it.
				// over marks the button as signed when it is called with MSG_SIGN_IN.
				setProgressbarVisible();
				registerHandler(Msg.MSG_SIGN_IN, new SignInMsgHandler(this));
				sendMsg(new Msg(Msg.MSG_SIGN_IN, Msg.PARAM_NET, null)); 
			}
			break;
		case R.id.detailText:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
			} else {
				String url = null;
				url = "http://portal.example/n/magic_detail.jsp?detailType=magic";
				RedirectUtils.openBrowser(getContext(), url, true);
			}
			break;
		case R.id.ruleText:			
			RedirectUtils.openBrowser(getContext(), "http://portal.example/n/magic_rule.jsp", false);
			break; 
		case R.id.myPackageText:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
			} else {
				Intent packIntent = new Intent(this, MyPackageActivity.class);
				// onActivityResult matches request code 100 and switches to page 1 when the result
				// is RESULT_OK.
				startActivityForResult(packIntent, 100);
				mDrawer_layout.closeDrawer(mMenu_layout_right);
			}
			break;
		case R.id.editPsdText:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
			} else {
				new ShareUtil().delayEnable(v);
				Intent setIntent = new Intent(this, ControlActivity.class);
				setIntent.putExtra("position", 7);
				startActivity(setIntent);
				mDrawer_layout.closeDrawer(mMenu_layout_right);
			}
			break;
		case R.id.aboutText:
			Intent intent1 = new Intent(this, GenericActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", 9);
			intent1.putExtras(bundle);
			startActivity(intent1);
			
			mDrawer_layout.closeDrawer(mMenu_layout_right);
			break;
		case R.id.resetText:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("注销账号");
				alertDialog.setMessage("注销账号后当前账号将无法登录系统，确定要注销吗？ ");
				alertDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								// The wait dialog is shown before the worker thread starts, and
								// handler dismisses it once reset posts its result. This keeps the
								// network call in reset off the UI thread.
								waitDialog.show();
								new Thread(
									new Runnable() {
										@Override
										public void run() {
											reset(dialog);
										}
									}
								).start();
							}
						});
				alertDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = alertDialog.create();
				alert.show();
			}

			break;
		case R.id.secret_agreement: // 隐私协议
			com.weltemex.android.wo.view.AlertDialog dialog = new com.weltemex.android.wo.view.AlertDialog(
					this).builder();
			dialog.setTitle(getResources()
					.getString(R.string.secret_agreement_title));
			// setURL gets 1 for the privacy agreement here and 0 for the user agreement below.
			dialog.setURL(1);
			dialog.show();
			break;

		case R.id.user_agreement: // 用户协议
			com.weltemex.android.wo.view.AlertDialog signDlg = new com.weltemex.android.wo.view.AlertDialog(
					this).builder();
			signDlg.setTitle(getResources().getString(
					R.string.user_agreement_title));
			signDlg.setURL(0);
			signDlg.show();
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: reset
	 * @Description: TODO(注销账号)
	 * @param dialog
	 */
	protected void reset(DialogInterface dialog) {

		// Runs on the worker thread started from the delete-account dialog, so it touches no views
		// and only builds a Message for handler.
		AccountServiceClient client = new AccountServiceClient();
		GenericResp resp = client.unRegister(Account.getInstance()
				.getPhoneNumber()); // 登录号码
		String msg = null;
		Message message = new Message();
		// A null status is turned into a network-error text. Only status "ok" counts as success,
		// and then obj carries the dialog instead of the text, because handler passes it to
		// clearLoginInfo.
		if (resp.getStatus() == null)
			msg = "网络错误";
		else
			msg = resp.getMsg();

		if ("ok".equals(resp.getStatus())) {
			message.what = 0;
			message.obj = dialog;
		} else {
			message.what = 1;
			message.obj = msg;
		}
		handler.sendMessage(message);
	}

	/**
	 * @Title: clearLoginInfo
	 * @Description: TODO(清除登录信息)
	 * @param dialog
	 *            注销账号回调的对话框对象
	 */
	protected void clearLoginInfo(DialogInterface dialog) {
		// Called on the UI thread, either from the logout dialog or from handler after account
		// deletion. The Account singleton is cleared first, so the refreshes below see a
		// logged-out state.
		Account.getInstance().clear();
		dialog.cancel();
		
		mDrawer_layout.closeDrawer(mMenu_layout_right);
		// openDrawerLayout and openDrawerLayoutSlide check for this blank name and rebuild the
		// drawer on the next open.
		userName.setText("");
		mDrawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		mHomeFragment.refreshData();
		
		// 流量页处于显示状态则刷新，否则只同步cookie
		if(mBtnFlow.isSelected()) {
			mFlowFragment.refreshData();
		} else {
			mFlowFragment.synCookies();
		}
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 101 is handled. A non-empty result whose first entry is not -1
		// (PERMISSION_DENIED) starts the app download through UpdateClient.
		if (requestCode == 101) {
			if (grantResults.length != 0 && grantResults[0] != -1) {
				//允许权限，有调用APIs的权限
				UpdateClient.getUpdateClient().doDownloadApp();
			}
		}
	}
	
	/**
	 * Tab buttons whose selected flags record the current bottom tab.
	 */
	private DrawableCenterTextView mBtnHome;
	private DrawableCenterTextView mBtnFlow;
	private DrawableCenterTextView mBtnActivity;
	private DrawableCenterTextView mBtnDiscovery;

	private ActivityFragment mActivityFragment;
	private MainFragment mHomeFragment;

	private FlowFragment2 mFlowFragment;

	private DiscoveryFragment mDiscoveryFragment;

	private MyComboFragment mMyComboFragment;

	private SettingFragment mSettingFragment;

	 private SMSFragment mSMSFragment;

	 private WebErrorFragment mWebErrorFragment;
	 
	 private BusinessFragment mBusinessFragment;
	
	@Override
	public void over(int msgType, Object msgBody) {
		// Completion callback for the sign-in and coin-count messages. A sign-in marks the button
		// as done and then asks for the new coin count. The count reply updates magicCoin with the
		// same 3G comma rule as initSlideData, and a null body keeps the old value.
		super.over(msgType, msgBody);
		// 执行签到
		if (msgType == Msg.MSG_SIGN_IN){
		
			signInBtn.setEnabled(false);
			signInBtn.setText("已签到");
			signLayout.setSelected(true);
			
 
            TranslateAnimation animation=new TranslateAnimation(0,0,0, 200);  
            animation.setDuration(2000);//设置动画持续时间  
          
            
            ScaleAnimation sa = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
             sa.setDuration(2500);
             AlphaAnimation aa = new AlphaAnimation(1f, 0.0001f);
                aa.setDuration(2500);
             
             
              
			 sendMsg(new Msg(Msg.MSG_COIN_NUMBER, Msg.PARAM_NET,null)); 
		} else if (msgType == Msg.MSG_COIN_NUMBER){ // 查询送的魔豆数					
			
			if(null != msgBody)
			{  
				String userType = PreferenceUtils.getString(getContext(), "userType");
	    		if ("3G".equals(userType)) {
	    			// 只取逗号前面的部分
	    			String tmp = msgBody.toString();
	    			String tmpArr[] = tmp.split(",");
	    			magicCoin.setText(tmpArr[0]);
	    		} else {
	    			magicCoin.setText(msgBody.toString());
	    		}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every returning activity triggers these refreshes before the request code is checked.
		// They run only for fragments already added and only for a logged-in user.
		if(fragmentList.contains(mHomeFragment) && Account.getInstance().isLogin()) {
			mHomeFragment.refreshData();
		}
		
		if(fragmentList.contains(mMyComboFragment) && Account.getInstance().isLogin()) {
			mMyComboFragment.initUserData();
		}
		
		// 关闭侧滑菜单并刷新菜单数据
		mDrawer_layout.closeDrawer(mMenu_layout_right);
		// The other screen may have logged the user in or out, so the drawer contents are rebuilt.
		initSlideData();
		
		// Request code 10 with a login opens page 3, code 100 with RESULT_OK opens page 1, and
		// code 1111 passes the result data to the home fragment. Code 11 is checked below and
		// opens page 6 for a logged-in user. Code 12 from jumbToLogin gets only the common refresh
		// above.
		switch (requestCode) {
		case 10:
			if(Account.getInstance().isLogin()) {
				setFragmentSelection(3);
			}
			break;
		case 100:
			if(resultCode == RESULT_OK) {
				setFragmentSelection(1);
			}
			break;
		case 1111:
			mHomeFragment.refreshDslvData(data);
			break;
		default:
			break;
		}
		
		switch (requestCode) {
		case 11:
			if(Account.getInstance().isLogin()) {
				setFragmentSelection(6);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(fragmentList.contains(mHomeFragment)) {
			mHomeFragment.refreshData();
		}
		
		// 登录完成得重新加载
		if ("立即登录".equals(userName.getText())) {
			initSlideData();
		}
		
		UmsAgent.onResume(this);
		StatService.onResume(this);
	}
	
	/**
	 * 设置选中哪一个主页
	 * @param index
	 */
	public void setFragmentSelection(int index) {
		// Indexes 0 to 3 also move the bottom-tab highlight. Indexes 4 to 8 only swap the content
		// and leave the tabs as they were, and any other index does nothing.
		switch (index) {
		case 0:// 主页
			setFragment(mHomeFragment, index);
			if(fragmentList.contains(mHomeFragment)) {
				mHomeFragment.refreshData();
			}
			mBtnHome.setSelected(true);
			mBtnFlow.setSelected(false);
			mBtnActivity.setSelected(false);
			mBtnDiscovery.setSelected(false);
			break;
		case 1:// 流量
			setFragment(mFlowFragment, index);
			mBtnHome.setSelected(false);
			mBtnFlow.setSelected(true);
			mBtnActivity.setSelected(false);
			mBtnDiscovery.setSelected(false);
			break;
		case 2:
			setFragment(mActivityFragment, index);
			mBtnHome.setSelected(false);
			mBtnFlow.setSelected(false);
			mBtnActivity.setSelected(true);
			mBtnDiscovery.setSelected(false);
			break;
		case 3:// 发现
			setFragment(mDiscoveryFragment, index);
			mBtnHome.setSelected(false);
			mBtnFlow.setSelected(false);
			mBtnActivity.setSelected(false);
			mBtnDiscovery.setSelected(true);
			break;

		case 4:
			setFragment(mSMSFragment, index);
			break;
		case 5://商机
			// Arguments are set only on the first selection, before the fragment is added; later
			// selections reuse the existing bundle.
			if(null == mBusinessFragment.getArguments()){
    			Bundle b = new Bundle();
    			b.putBoolean("isBusiness", true);
    			mBusinessFragment.setArguments(b);
    		}
			
			setFragment(mBusinessFragment, index);
			break;
		case 6:
			// 我的套餐
			setFragment(mMyComboFragment, index);
			break;
		case 7: // 设置
			setFragment(mSettingFragment, index);
			break;
			
		case 8: // 错误页面
			setFragment(mWebErrorFragment, index);			
			
		default:
			break;
		}

	}
	
	/**
	 * 显示指定碎片视图
	 * @param fragment
	 * @param index
	 */
	public void setFragment(BaseFragment fragment, int index) {
		// Hides every known fragment, then adds the target on first use or shows it again. A null
		// fragment returns before commit, so the hides never take effect.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideFragment(ft);
		if (fragment == null) {
			return;
		}

		if (!fragmentList.contains(fragment)) {
			fragmentList.add(fragment);
			ft.add(R.id.content_frame, fragment);
		} else {
			// Only a reuse at index 3 refreshes user data. The cast relies on callers passing the
			// discovery fragment with that index.
			if(3 == index) {
				// 已经生成过的就刷新数据
				DiscoveryFragment f =  (DiscoveryFragment)fragment;
				f.initUserData();
			}
			ft.show(fragment);
		}
		ft.commit();

	}

	/**
	 * 隐藏所有碎片
	 * @param ft
	 */
	public void hideFragment(FragmentTransaction ft) {
		// Hides run inside the caller's transaction and apply only when setFragment commits it.
		for (int i = 0; i < fragmentList.size(); i++) {
			ft.hide(fragmentList.get(i));
		}
	}
	
	// 延时重置退出标志
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Any delayed message clears the flag; confirmExit posts one 2000 ms after the first
			// back press.
			isExit = false;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back presses skip the base handling and go to confirmExit instead.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			confirmExit();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private Intent service;

	private void startService()
	{
		service = new Intent(this, MsgService.class);
		startService(service);
	}
	
	private void confirmExit()
	{
		// The first press within the window only shows a warning; a second press before mHandler
		// resets isExit calls exit.
		if (! isExit)
		{
			isExit = true;
			Toast.makeText(this, "再按一次返回键关闭程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else
		{
			exit();
		}
	}
	
	public void exit()
	{
		// Stops MsgService, brings up the home screen, then ends the whole process with
		// System.exit(0), so nothing after it runs.
		stopService(service);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		System.exit(0);
	}

	
	/*
	 * 菜单事件 开始.
	 */	
	private Menu menu;	// 1:关于沃玩家,2:分享沃玩家,3:退出登录
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Keeps the options menu in step with login state by counting items. The two fixed items
		// come from onCreateOptionsMenu, and item 3 is present only while logged in.
		if ( ! Account.getInstance().isLogin())
		{
			if (menu.size() == 3)
				menu.removeItem(3);
		}
		else
		{
			if (menu.size() == 2)
				menu.add(Menu.NONE, 3, 0, "退出登录");
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		menu.add(Menu.NONE, 1, 0, "关于沃玩家");
		menu.add(Menu.NONE, 2, 0, "分享沃玩家");

		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1:
			Intent intent = new Intent(this, GenericActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", 9);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case 2:
			Intent shareIntent = null;			
			// Logged-in users go to ShareActivity; others are sent to ControlActivity with
			// position 0 and enterType 1.
			if (Account.getInstance().isLogin())
			{
				shareIntent = new Intent(this, ShareActivity.class);
			}
			else
			{
				shareIntent = new Intent(this, ControlActivity.class);
				shareIntent.putExtra("position", 0);
				Bundle b = new Bundle();
				b.putInt("enterType", 1);
				shareIntent.putExtras(b);
			}
			
			startActivity(shareIntent);
			
			break;
			
		case 3:
			
			// Logging out from the menu clears the account, relocks the drawer, refreshes its
			// contents and returns to the home page.
			Account.getInstance().clear();
			mDrawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			initSlideData();
			// 更新首页菜单状态
			setFragmentSelection(0); // 默认选中了首页
		
			break;
		}
		
		return true;
	}
	/*
	 * 菜单事件 结束.
	 */
	
	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {
		// 查询启动广告 ANDROID_ADVERTISEMENT_LOGINAD_ID
		ResourceServiceClient client = new ResourceServiceClient();

		// Queries the resources of the column with this ID; the returned list goes to handlerBack.
		ResourceListResp listResp = client.queryResourcesPageListByColumnId(
						"column", "ANDROID_ADVERTISEMENT_LOGINAD_ID", 0, "", 1, pageSize);
		return listResp;
	}

	@Override
	public void handlerBack(ResourceListResp resp, int msgType) {
		// A null status or "fail" hides progress, shows a toast if there is a message, and leaves
		// the stored pop-up addresses unchanged.
		if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
			setProgressbarGone();
			String msg = resp.getStatus() == null ? "网络错误" : resp.getMsg();
			if (msg != null)
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		

		// Only the first resource is used: its provider becomes popUrl and its author becomes
		// popActivityUrl. A null is replaced by the empty string, so readers of DataControlCenter
		// get non-null values.
		if (resp.getResources().size() != 0) {
			// 给首页赋值弹窗地址
			DataControlCenter.getInstance().popUrl = resp.getResources().get(0)
					.getProvider();
			DataControlCenter.getInstance().popActivityUrl = resp
					.getResources().get(0).getAuthor();

			if (DataControlCenter.getInstance().popUrl == null) {
				DataControlCenter.getInstance().popUrl = "";
			}
			
			if (DataControlCenter.getInstance().popActivityUrl == null) {
				DataControlCenter.getInstance().popActivityUrl = "";
			}
		}
		
	}

	@Override
	public void handlerException(String errorMsg, int msgType) {
		// Failures thrown during the message handling end here; progress is hidden and the error
		// text is shown as a long toast.
		setProgressbarGone();
		Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public void openDrawerLayout() {
		// The drawer is rebuilt only when the user name is blank, as clearLoginInfo leaves it. The
		// logged-out placeholder is not blank, so it does not trigger a rebuild here.
		if ("".equals(userName.getText())) {
			initSlideData();
		}
		mDrawer_layout.openDrawer(mMenu_layout_right);
	}
	
	public void openDrawerLayoutSlide() {
		// Same rebuild check as openDrawerLayout, without opening the drawer.
		if ("".equals(userName.getText())) {
			initSlideData();
		}
	}
	
	/**
	 * @Title: jumbToLogin
	 * @Description: TODO(跳转到登陆界面)
	 */
	private void jumbToLogin() {
		// Opens ControlActivity at position 0 with enterType 8 under request code 12. On return,
		// onActivityResult refreshes the drawer and the home data.
		Intent intent = new Intent(this, ControlActivity.class);
		intent.putExtra("position", 0);
		Bundle b = new Bundle();
		b.putInt("enterType", 8);
		intent.putExtras(b);
		startActivityForResult(intent, 12);
	}
}
