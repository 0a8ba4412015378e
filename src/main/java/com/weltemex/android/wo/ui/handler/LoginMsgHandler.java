/*
 * Runs login, registration or password recovery in handleMsg, picking the service call by the
 * concrete type of the listener, then applies the response on the UI side in handlerBack. On "ok"
 * it records the session in the Account singleton and in preferences, saves score and package data
 * through writeDate, refreshes the hosting BaseActivity, navigates according to the bundle's
 * enterType, and may then start PopWinActivity. On "fail" it either clears stored credentials or
 * counts failed attempts. The phone number and password fields are held Base64-encoded and decoded
 * before they reach Account or the register and recovery calls.
 */
package com.weltemex.android.wo.ui.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.weltemex.android.wo.WoApplication;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.activity.ExchangeActivity;
import com.weltemex.android.wo.ui.activity.McloudHomeActivity;
import com.weltemex.android.wo.ui.activity.PopWinActivity;
import com.weltemex.android.wo.ui.activity.ShareActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.change.MainFragment;
import com.weltemex.android.wo.ui.fragment.control.LoginFragment;
import com.weltemex.android.wo.ui.fragment.control.RegistFragment;
import com.weltemex.android.wo.ui.fragment.control.RetrievePwdFragment;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.interfaces.OnNetFlowListener;
import com.weltemex.woplayer.services.client.ComplexServiceClient;
import com.weltemex.woplayer.services.pojo.LoginInfoResp;

import java.util.Calendar;
import java.util.List;

/**
 * 登录消息接收、处理类
 */
@SuppressLint("NewApi")
public class LoginMsgHandler implements MsgHandler<LoginInfoResp> {

	/**
	 * Base64-encoded number; if it is empty on success, the user info from the response takes its
	 * place.
	 */
	private String phoneNumber;// 登录时用户的手机号码
	/**
	 * Base64-encoded password; on a verification-code login it is replaced by the encoding of
	 * "verifyCode|userId".
	 */
	private String password;// 登录时用户的登录密码
	private String verifyCode;// 验证码
	/**
	 * When true, a failure response clears the saved password and auto-login for MainFragment
	 * instead of counting failed attempts.
	 */
	private boolean flag;// 退出登录控制
	/**
	 * Its concrete type chooses the service call and the follow-up behaviour, and it supplies the
	 * Context used for preferences and navigation.
	 */
	private OnNetFlowListener netFlowListener;// 网络流监听器
	private boolean isRemember;// true：记住密码，false：忘记密码

	/**
	 * Supplies "enterType" and, for type 5, "url"; when null, navigation depends only on the
	 * listener type.
	 */
	private Bundle bundle;// 请求登录时要传递的数据Bundle

	/**
	 * Private "popwin" preferences, read for the day the popup was last shown.
	 */
	private SharedPreferences share;

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	public LoginMsgHandler(String phoneNumber, String password, OnNetFlowListener netFlowListener, boolean isRemember,
			Bundle bundle, boolean flag, String verifyCode) {
		this.phoneNumber = phoneNumber;
		this.password = password;
		this.netFlowListener = netFlowListener;
		this.isRemember = isRemember;
		this.bundle = bundle;
		this.flag = flag;
		this.verifyCode = verifyCode;
	}

	@Override
	public LoginInfoResp handleMsg(int msgType) {

		// RegistFragment and RetrievePwdFragment decode both fields before the call; every other
		// listener uses the plain login path.
		if (netFlowListener instanceof RegistFragment) {
			return new ComplexServiceClient().registerWithInfo(new String(Base64.decode(phoneNumber.getBytes(),
					Base64.DEFAULT)), new String(Base64.decode(password.getBytes(), Base64.DEFAULT)), verifyCode);
		} else if (netFlowListener instanceof RetrievePwdFragment) {
			return new ComplexServiceClient().findPasswordWithInfo(new String(Base64.decode(phoneNumber.getBytes(),
					Base64.DEFAULT)), verifyCode, new String(Base64.decode(password.getBytes(), Base64.DEFAULT)));
		} else {
			// Passes the fields exactly as held, without decoding.
			return new ComplexServiceClient().LoginWithInfo(phoneNumber, password, verifyCode);
		}
	}

	@Override
	public void handlerBack(LoginInfoResp resp, int msgType) {
		// If the listener is no longer alive, the response is dropped so no UI work runs against a
		// closed screen.
		if (!netFlowListener.isAlive()) {
			return;
		}
		// 停止等待框
		netFlowListener.stopGlobalWait();
		// Only "ok" and "fail" are handled, so any other status just closes the wait dialog.
		if ("ok".equals(resp.getStatus())) {// 登录成功
			// 如果是验证码登录，记录到磁盘文件中
			if (netFlowListener instanceof LoginFragment) {
				if (((LoginFragment) netFlowListener).isRandomLogin) {
					// Example: code "123456" and user id "u1" give the Base64 of "123456|u1",
					// which is what the decode into Account below recovers.
					password = Base64.encodeToString((verifyCode + "|" + resp.getLoginResp().getUserId()).getBytes(),
							Base64.DEFAULT);
				}
			}

			Account.getInstance().setLoginInfoResp(resp);
			// The user info is decoded and then re-encoded, so the field keeps the same encoded
			// form that the next line decodes.
			phoneNumber = TextUtils.isEmpty(phoneNumber) ? Base64.encodeToString(Base64.decode(resp.getLoginResp()
					.getUserInfo().getBytes(), Base64.DEFAULT), Base64.DEFAULT) : phoneNumber;
			// 将登录状态保存到全局对象Account中
			Account.getInstance().setPhoneNumber(new String(Base64.decode(phoneNumber.getBytes(), Base64.DEFAULT)));
			// Assumes the password field is valid Base64, which holds on both the normal path and
			// the code-login path above.
			Account.getInstance().setPassword(new String(Base64.decode(password.getBytes(), Base64.DEFAULT)));
			Account.getInstance().setLogin(true);
			// 设置token
			Account.getInstance().setToken(resp.getLoginResp().getToken());

			// 将登录成功时使用的用户名和密码保存到磁盘文件中
			PreferenceUtils.setString(netFlowListener.getContext(), "phoneNumber", phoneNumber);
			// The token is written alongside the phone number, which is saved in its encoded form.
			PreferenceUtils.setString(netFlowListener.getContext(), "token", resp.getLoginResp().getToken());

			// Writes the field as held, in its Base64 form.
			PreferenceUtils.setString(netFlowListener.getContext(), "password", password); // 保存未加密的密码

			// 如果记住密码复选框为勾选状态，则记录为自动登录状态
			if (isRemember)
				PreferenceUtils.setString(netFlowListener.getContext(), "auto_login", "1");
			else
				PreferenceUtils.delString(netFlowListener.getContext(), "auto_login");
			
			Log.d("LoginMsgHandler", "getHasSignIn=" +resp.getLoginResp().getHasSignIn());
						
			// A hasSignIn value of 1 records today's date string and the decoded number, so the
			// sign-in can later be matched to a day and a user.
			if(resp.getLoginResp().getHasSignIn()==1)
			{
				PreferenceUtils.setString(netFlowListener.getContext(),"signDate",StringUtils.dateToString());
				PreferenceUtils.setString(netFlowListener.getContext(),"signUser",Account.getInstance().getPhoneNumber());						
			}

			// 处理用户信息
			writeDate(resp);

			// 刷新用户主机页面信息
			((BaseActivity) netFlowListener.getContext()).refreshUserData();

			// enterType defaults to 0 and means: 0 finish; 1 ShareActivity with RESULT_OK; 2 hand
			// back through over(); 3 McloudHomeActivity; 4 ExchangeActivity; 5 open the bundle URL
			// in a browser; any other value finishes with RESULT_OK.
			if (bundle != null) {
				int enterType = bundle.getInt("enterType", 0);
				if (enterType == 0) {
					(((Activity) netFlowListener.getContext())).finish();

				} else if (1 == enterType) {
					Intent intent = new Intent(netFlowListener.getContext(), ShareActivity.class);
					netFlowListener.getContext().startActivity(intent);
					((Activity) netFlowListener.getContext()).setResult(Activity.RESULT_OK);
					((Activity) netFlowListener.getContext()).finish();
				} else if (2 == enterType) {
					// Only this branch leaves the activity open and lets the listener decide what
					// happens next.
					netFlowListener.over(msgType, null);
				} else if (3 == enterType) {
					netFlowListener.getContext().startActivity(
							new Intent(netFlowListener.getContext(), McloudHomeActivity.class));
					((Activity) netFlowListener.getContext()).finish();
				} else if (4 == enterType) {
					netFlowListener.getContext().startActivity(
							new Intent(netFlowListener.getContext(), ExchangeActivity.class));
					((Activity) netFlowListener.getContext()).finish();
				} else if (5 == enterType) {
					String url = bundle.getString("url");
					RedirectUtils.openBrowser(netFlowListener.getContext(), url, true);
					((Activity) netFlowListener.getContext()).finish();
				} else {
					(((Activity) netFlowListener.getContext())).setResult(Activity.RESULT_OK);
					(((Activity) netFlowListener.getContext())).finish();
				}
			} else {
				// With no bundle, registration and recovery show the server message and open
				// BeginActivity 100 ms later, while other listeners just finish.
				if (netFlowListener instanceof RegistFragment || netFlowListener instanceof RetrievePwdFragment) {
					Toast.makeText(netFlowListener.getContext(), resp.getLoginResp().getMsg(), Toast.LENGTH_SHORT)
							.show();

					// new Handler() binds to the Looper of the calling thread, so handlerBack must
					// run on a Looper thread such as the main thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(netFlowListener.getContext(), BeginActivity.class);
							((Activity) netFlowListener.getContext()).startActivity(intent);
						}
					}, 100);
				} else {
					(((Activity) netFlowListener.getContext())).finish();
				}

			}

			
			// This popup check runs after any navigation above, including after finish() has been
			// called.
			share = netFlowListener.getContext().getSharedPreferences("popwin", Activity.MODE_PRIVATE);
			// The default of 0 never matches a DAY_OF_YEAR value, which runs from 1 to 366, so a
			// first run with a popup configured passes the check.
			int showDay = share.getInt("popShowDay" , 0);

			if(!StringUtils.isEmpty(DataControlCenter.getInstance().popUrl) && DataControlCenter.getInstance().popTime > 0
					&& showDay != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){// 如果有弹窗消息, 且当天没有弹出过
				// 启动PopWin Activity
				final String className = getRunningActivityName();
				// If a full-screen ad is on top, the popup is delayed by 10000 ms (10 s);
				// otherwise it starts at once.
				if(className.endsWith("AdFullActivity")){// 是全屏广告页
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// It uses the application context, which is why FLAG_ACTIVITY_NEW_TASK
							// is required and why the activity finished above doesn't matter.
							Intent intent = new Intent(WoApplication.getContext(), PopWinActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							WoApplication.getContext().startActivity(intent);
						}
					}, 10000);
					
				}else{// 不是全屏广告页
					Intent intent = new Intent(WoApplication.getContext(), PopWinActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					WoApplication.getContext().startActivity(intent);
				}
			}

			

		} else if ("fail".equals(resp.getStatus())) {// 登录失败

			// The flag path only acts on MainFragment: it refreshes the fragment and drops the
			// stored password and auto-login.
			if (flag) {
				if (netFlowListener instanceof MainFragment) {
					((MainFragment) netFlowListener).refreshData();
					// 删除登录密码
					PreferenceUtils.delString(netFlowListener.getContext(), "password");

					PreferenceUtils.delString(netFlowListener.getContext(), "auto_login");
				}
			} else {
				// 登录失败次数累加，验证码登录与密码登录分别计数
				if (netFlowListener instanceof LoginFragment) {
					// Code and password logins keep separate persisted counters. Example: two
					// earlier failures leave 2, a third makes 3 and shows the drawing check, and
					// every later failure shows it again.
					int passwordFailTime = 0;
					if (((LoginFragment) netFlowListener).isRandomLogin) {
						passwordFailTime = PreferenceUtils.getInt(netFlowListener.getContext(),
								"passwordFailTimeRadom");
						passwordFailTime++;

						PreferenceUtils.setInt(netFlowListener.getContext(), "passwordFailTimeRadom", passwordFailTime);
					} else {
						passwordFailTime = PreferenceUtils.getInt(netFlowListener.getContext(), "passwordFailTime");
						passwordFailTime++;

						PreferenceUtils.setInt(netFlowListener.getContext(), "passwordFailTime", passwordFailTime);
					}
					if (passwordFailTime >= 3) {
						((LoginFragment) netFlowListener).showDrawing();
					}
				}
				// MainFragment refreshes quietly, while other listeners show the server message.
				if (!(netFlowListener instanceof MainFragment)) {
					Toast.makeText(netFlowListener.getContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					if (netFlowListener instanceof MainFragment) {
						((MainFragment) netFlowListener).refreshData();
					}
				}
			}
		}
	}

	/**
	 * 处理用户信息
	 * 
	 * @param resp
	 */
	private void writeDate(LoginInfoResp resp) {

		// clearDate runs before any write below, so whatever it removes is rebuilt from this
		// response.
		int freeFlow = resp.getPackageResp().getFreeFlowUsedAmount();

		PreferenceUtils.clearDate(netFlowListener.getContext());
		PreferenceUtils.setString(netFlowListener.getContext(), "userType", resp.getUserTypeResp().getMsg());

		// Non-"3G" users store the score message as is. For 3G users it is "coin,award", e.g.
		// "120,30" gives 120 and 30. A null message stores "0" for both, and fewer than two parts
		// writes nothing.
		if (!"3G".equals(resp.getUserTypeResp().getMsg())) {
			PreferenceUtils.setString(netFlowListener.getContext(), "coin_number", resp.getScoreResp().getMsg());
		} else {
			if (resp.getScoreResp() == null || resp.getScoreResp().getMsg() == null) {
				PreferenceUtils.setString(netFlowListener.getContext(), "coin_number", "0");
				PreferenceUtils.setString(netFlowListener.getContext(), "award_number", "0");
			} else {

				String[] awardNumber = resp.getScoreResp().getMsg().split(",");
				if (awardNumber.length >= 2) {
					PreferenceUtils.setString(netFlowListener.getContext(), "coin_number", awardNumber[0]);
					PreferenceUtils.setString(netFlowListener.getContext(), "award_number", awardNumber[1]);
				}
			}
		}

		PreferenceUtils.setInt(netFlowListener.getContext(), "freeFlowUsedAmount", freeFlow);
		PreferenceUtils.setString(netFlowListener.getContext(), "package_name", resp.getPackageResp().getPackagesName());
		// Packages are matched by exact name, and unmatched names are ignored. If a name appears
		// twice, the later entry overwrites the earlier one.
		for (com.weltemex.woplayer.model.Package p : resp.getPackageResp().getPackages()) {
			if ("语音".equals(p.getName())) {
				PreferenceUtils.setString(netFlowListener.getContext(), "yuyin_used", p.getUsed() + "");
				PreferenceUtils.setString(netFlowListener.getContext(), "yuyin_total", p.getTotal() + "");
			}
			if ("短信".equals(p.getName())) {
				PreferenceUtils.setString(netFlowListener.getContext(), "duanxin_used", p.getUsed() + "");
				PreferenceUtils.setString(netFlowListener.getContext(), "duanxin_total", p.getTotal() + "");
			}
			if ("上网流量值".equals(p.getName())) {
				PreferenceUtils.setString(netFlowListener.getContext(), "liuliang_used", p.getUsed() + "");
				PreferenceUtils.setString(netFlowListener.getContext(), "liuliang_total", p.getTotal() + "");
			}
			if ("M值".equals(p.getName())) {
				PreferenceUtils.setString(netFlowListener.getContext(), "m_used", p.getUsed() + "");
				PreferenceUtils.setString(netFlowListener.getContext(), "m_total", p.getTotal() + "");
			}
			if ("T值".equals(p.getName())) {
				PreferenceUtils.setString(netFlowListener.getContext(), "t_used", p.getUsed() + "");
				PreferenceUtils.setString(netFlowListener.getContext(), "t_total", p.getTotal() + "");
			}
			if ("国内可视电话".equals(p.getName())) {
				PreferenceUtils.setString(netFlowListener.getContext(), "dianhua_used", p.getUsed() + "");
				PreferenceUtils.setString(netFlowListener.getContext(), "dianhua_total", p.getTotal() + "");
			}
		}
	}

	@Override
	public void handlerException(String message, int msgType) {
		if (!netFlowListener.isAlive()) {
			return;
		}
		// 停止等待框
		netFlowListener.stopGlobalWait();
		// A null message falls back to the generic network-error text.
		Toast.makeText(netFlowListener.getContext(), message == null ? "网络错误" : message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 * 
	 * @param context
	 * @return
	 */
	private boolean isRunningForeground(Context context) {
		// Compares the package of the top activity in the front task with this app's package, and
		// assumes getRunningTasks returns at least one task.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);// 获得ActivityManager服务的对象
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);// 获得当前运行的task
		String currentPackageName = list.get(0).topActivity.getPackageName();

		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
			return true;

		return false;
	}

	/**
	 * 得到当前activity
	 * 
	 * @return
	 */
	private String getRunningActivityName() {
		// Gives the class name of the top activity in the front task; handlerBack uses it to
		// detect the full-screen ad page.
		ActivityManager activityManager = (ActivityManager) WoApplication.getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		return runningActivity;
	}

}
