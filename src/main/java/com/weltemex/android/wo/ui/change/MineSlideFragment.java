/*
 * Builds the account page. onCreateView inflates the layout, wires the clickable rows to this
 * fragment's onClick, and calls initUserData, which fills the name, coin and traffic labels from
 * the Account singleton and saved preferences. Network work goes through the base fragment's
 * messaging: a handler is registered for a message type, sendMsg starts the request, and
 * over(type, result) receives the outcome. A finished sign-in triggers a coin refresh, whose
 * result rewrites the labels. Actions that need a logged-in account send logged-out users through
 * jumbToLogin instead.
 */
package com.weltemex.android.wo.ui.change;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.activity.MyPackageActivity;
import com.weltemex.android.wo.ui.handler.CoinNumberHandlerMsg;
import com.weltemex.android.wo.ui.handler.SignInMsgHandler;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.woplayer.model.Resource;
import com.wbtech.ums.UmsAgent;

import java.util.List;

/**
 * 个人信息Fragment
 */
public class MineSlideFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "MineSlideFragment";
	/**
	 * Fragment-local message types, sent with no payload as network requests at the end of
	 * initUserData.
	 */
	private final int MSG_RECOMMEND_FLOW = 100;
	private final int MSG_RECOMMEND_ACTIVITY = 101;

	private LinearLayout rootView;
	private LinearLayout signLayout;
	private TextView magicCoin;
	private TextView awardTv;
	private Button signInBtn;
	private Button cancelBtn;
	private TextView myPackageText;
	private TextView myIndiana;
	private TextView editPsdText;
	private TextView aboutText;
	private TextView userName;
	private List<Resource> resourceGridList;
	private TextView userAgreement;
	private TextView secretAgreement;
	private Intent accountIntent;

	@Override
	public void onResume() {
		super.onResume();
		// UmsAgent is given the host activity, while StatService is given the fragment itself.
		UmsAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	/**
	 * 后退
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		// Casts the host to BeginActivity and selects its fragment at index 0, so this only works
		// while the fragment is hosted by a BeginActivity.
		@Override
		public void onClick(View v) {
			((BeginActivity) getActivity()).setFragmentSelection(0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent. What the fragment returns is whatever the base
		// class builds around rootView.
		rootView = (LinearLayout) inflater.inflate(
				R.layout.n_mine_slide_fragment, null);
		magicCoin = (TextView) rootView.findViewById(R.id.home_magic_coin);
		signLayout = (LinearLayout) rootView.findViewById(R.id.signLayout);
		signInBtn = (Button) rootView.findViewById(R.id.home_signin);
		userName = (TextView) rootView.findViewById(R.id.home_user_name);
		awardTv = (TextView) rootView.findViewById(R.id.home_award_text);
		cancelBtn = (Button) rootView.findViewById(R.id.cancelBtn);
		myPackageText = (TextView) rootView.findViewById(R.id.myPackageText);
		myIndiana = (TextView) rootView.findViewById(R.id.myIndiana);
		editPsdText = (TextView) rootView.findViewById(R.id.editPsdText);
		aboutText = (TextView) rootView.findViewById(R.id.aboutText);
		userAgreement = (TextView) rootView.findViewById(R.id.user_agreement);
		secretAgreement = (TextView) rootView.findViewById(R.id.secret_agreement);
		
		signLayout.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		myPackageText.setOnClickListener(this);
		editPsdText.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		secretAgreement.setOnClickListener(this);
		aboutText.setOnClickListener(this);

		// Must run after every view lookup above, because initUserData writes to those views.
		initUserData();

		return super.onCreateView(rootView);
	}

	/**
	 * 初始化用户数据
	 */
	public void initUserData() {
		// When logged out, placeholders are shown and the method returns before any handler is
		// registered or request sent. The sign button is left as the layout defines it.
		if (!Account.getInstance().isLogin()) {
			userName.setText("未登陆");
			magicCoin.setText("--");
			return;
		}
			//判断签到状态是否需要变动--缓存中的签到时间不是当天和账号发生变化时重新读取
			String signDate = PreferenceUtils.getString(getContext(),"signDate");
			String signUser = PreferenceUtils.getString(getContext(),"signUser");
			// The button shows 已签到 only if the cached sign date is today and was recorded for the
			// current phone number. A sign-in cached yesterday, or cached under another account,
			// re-enables it.
			if(StringUtils.isToday(signDate) && signUser.equals(Account.getInstance().getPhoneNumber())){
				signInBtn.setEnabled(false);
				signInBtn.setText("已签到");
			}else{
				signInBtn.setEnabled(true);
				signInBtn.setText("签到赚取");
			}
		
		String singletonPhoneNumber = Account.getInstance().getPhoneNumber();
		
		// Numbers longer than 8 characters keep the first 3 characters and everything from index 7
		// on. For example, 12345678901 becomes 123****8901. Shorter numbers are shown unchanged.
		if(singletonPhoneNumber != null && singletonPhoneNumber.length() > 8) {
			singletonPhoneNumber = singletonPhoneNumber.substring(0, 3) + "****" + singletonPhoneNumber.substring(7, singletonPhoneNumber.length());
		}
		
		userName.setText(singletonPhoneNumber);
		// For 3G users the score message holds coins and traffic separated by a comma. For
		// example, "120,50" shows 120 coins and 50M. Other users get the whole message as the coin
		// count.
		if("3G".equals(PreferenceUtils.getString(getContext(),"userType"))){
			String[] award = Account.getInstance().getLoginInfoResp().getScoreResp().getMsg().split(",");
			magicCoin.setText(award[0]);
			if("3G".equals(PreferenceUtils.getString(getContext(),"userType"))){
				awardTv.setText(award[1] + "M");
			}else{
				awardTv.setVisibility(View.INVISIBLE);
			}
			
		}else{
			magicCoin.setText(Account.getInstance().getLoginInfoResp()
					.getScoreResp().getMsg());
		}
		// Registered before the requests go out, so the coin reply reaches over with
		// MSG_COIN_NUMBER.
		registerHandler(Msg.MSG_COIN_NUMBER, new CoinNumberHandlerMsg(getContext(), this));
		
		sendMsg(new Msg(MSG_RECOMMEND_FLOW, Msg.PARAM_NET, null));
		sendMsg(new Msg(MSG_RECOMMEND_ACTIVITY, Msg.PARAM_NET, null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secret_agreement:
			// Uses the app's own AlertDialog, not Android's. The two agreement cases differ only
			// in title and in the setURL index: 1 for the privacy text, 0 for the user agreement.
			com.weltemex.android.wo.view.AlertDialog alertDialog = new com.weltemex.android.wo.view.AlertDialog(getActivity()).builder();
			alertDialog.setTitle(getResources().getString(R.string.secret_agreement_title));
			alertDialog.setURL(1);
			alertDialog.show();
			break;
			
		case R.id.user_agreement:
			com.weltemex.android.wo.view.AlertDialog alertDialog2 = new com.weltemex.android.wo.view.AlertDialog(getActivity()).builder();
			alertDialog2.setTitle(getResources().getString(R.string.user_agreement_title));
			alertDialog2.setURL(0);
			alertDialog2.show();
			break;
			
		case R.id.signLayout:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
				return;
			}
			// The handler is registered before sendMsg so the reply arrives in over as
			// MSG_SIGN_IN. A new handler is registered on every tap.
			setProgressbarVisible();
			registerHandler(Msg.MSG_SIGN_IN, new SignInMsgHandler(this));
			sendMsg(new Msg(Msg.MSG_SIGN_IN, Msg.PARAM_NET, null));

			break;
		case R.id.myPackageText:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
				return;
			}
			Intent intent = new Intent(getActivity(), MyPackageActivity.class);
			startActivity(intent);
			break;
		case R.id.editPsdText:
			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
				return;
			}
			ShareUtil shareUtil = new ShareUtil();
			shareUtil.delayEnable(v);
			Intent intent2 = new Intent(getActivity(), ControlActivity.class);
			intent2.putExtra("position", 7);
			startActivity(intent2);
			break;

		case R.id.aboutText:
			// Needs no login. The position 9 travels in a Bundle, while the password row passes
			// position 7 directly on the intent.
			Intent intent4 = new Intent(getActivity(), GenericActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putInt("position", 9);
			intent4.putExtras(bundle4);
			startActivity(intent4);
			break;
		case R.id.cancelBtn:

			if (!Account.getInstance().isLogin()) {
				jumbToLogin();
				return;
			}

			// Confirming clears the Account, cancels the dialog and finishes the host. A new
			// BeginActivity is then started from that same closing activity. Cancelling only
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("确认注销");
			builder.setMessage("确定要注销当前用户吗");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Account.getInstance().clear();
							dialog.cancel();
							getActivity().finish();

							Intent intent = new Intent(getActivity(),
									BeginActivity.class);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void over(int type, Object handlerMsg) {
		super.over(type, handlerMsg);
		// After a sign-in, the button is locked in its signed state and turned red. A coin-number
		// request then follows, so the branch below refreshes the labels.
		if (type == Msg.MSG_SIGN_IN) {
			// 签到完成后更新控件状态为已签到并刷新点数
			signInBtn.setEnabled(false);
			signInBtn.setText("已签到");
			signInBtn.setTextColor(getContext().getResources().getColor(R.color.light_red));

			TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 200);
			translate.setDuration(2000);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(2500);

			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0001f);
			alphaAnimation.setDuration(2500);
			sendMsg(new Msg(Msg.MSG_COIN_NUMBER, Msg.PARAM_NET, null));

		} else if (type == Msg.MSG_COIN_NUMBER && handlerMsg != null) {
			// The result is formatted as in initUserData, but the labels now carry prefixes. For a
			// 3G user, "150,60" shows 当前魔法币：150 and 奖励流量：60M. A null result is ignored.
			if("3G".equals(PreferenceUtils.getString(getContext(),"userType"))){
				String str = handlerMsg.toString();
				String[] award = str.split(",");
				magicCoin.setText("当前魔法币：" + award[0]);
				awardTv.setText("奖励流量：" + award[1] + "M");
			}else{
				magicCoin.setText("当前魔法币：" + handlerMsg.toString());
			}
		}
	}
	
	private void jumbToLogin(){
		Intent intent = new Intent(getActivity(), ControlActivity.class);
		intent.putExtra("position", 0);
		Bundle bundle = new Bundle();
		bundle.putInt("enterType", 8);
		intent.putExtras(bundle);
		// Started from the host activity with request code 12, so the result is delivered to the
		// activity's onActivityResult. Position 0 and enterType 8 are what ControlActivity
		// receives.
		getActivity().startActivityForResult(intent, 12);
	}
}
