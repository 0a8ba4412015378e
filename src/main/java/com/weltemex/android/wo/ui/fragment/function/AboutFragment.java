/*
 * Builds an about screen that shows the installed package's version name and code, and sends taps
 * on three rows to one click handler. Each tap first disables the tapped row for one second. Then,
 * unless airplane mode is on, the tap starts an update check, opens a fixed web page through
 * RedirectUtils, or starts WXActivity. The title bar's back button finishes the host activity.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.UpdateClient;
import com.weltemex.android.wo.ui.activity.WXActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.spanner.crash.BaseFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 点击返回键
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout backView = (RelativeLayout) inflater.inflate(
				R.layout.about, null);
		this.initTitleBar(backView, backListener);
		this.setTitle("关于沃玩家");
		TextView tvVersion = (TextView) backView.findViewById(R.id.about_version);
		// These defaults stay if the package lookup fails, so the label then reads "沃玩家 (0)".
		String version = "";
		int buildVersion = 0;
		try {
			PackageManager packageManager = getActivity().getPackageManager();  
			PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);  
			version = packageInfo.versionName;
			buildVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, versionName "2.1" and versionCode 21 give "沃玩家 2.1(21)".
		tvVersion.setText("沃玩家 "+version+ "("+buildVersion+")");

		
		LinearLayout updateLayout = (LinearLayout) backView.findViewById(R.id.about_update_layout);
		LinearLayout weiboLayout = (LinearLayout) backView.findViewById(R.id.about_weibo_layout);
		LinearLayout weixinLayout = (LinearLayout) backView.findViewById(R.id.about_weixin_layout);
		updateLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);


		return super.onCreateView(backView);
	}

	@Override
	public void onClick(View v) {
		// The row is disabled before the airplane-mode check, so taps that are only answered with
		// the toast are throttled too.
		delayEnable(v);// 防止快速点击

		// A missing setting reads as 0 and counts as not in airplane mode; only the value 1 blocks
		// the actions.
		int airplanemode = Settings.System.getInt(getActivity().getContentResolver(),// 判断手机是否为飞行模式
				Settings.System.AIRPLANE_MODE_ON, 0);
		if(airplanemode == 1){//飞行模式
			Toast.makeText(getActivity(), "请关闭飞行模式", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent;
			switch (v.getId()) {
			case R.id.about_update_layout:
				// The current account token and BeginActivity.class are handed to the shared
				// UpdateClient instance.
				UpdateClient.getUpdateClient().checkAppUpdate(getActivity(),
						Account.getInstance().getToken(),
						BeginActivity.class, true);
				break;
			case R.id.about_weibo_layout:
				RedirectUtils.openBrowser(getContext(), "http://m.weibo.cn/u/1234567890", false);
				break;
			case R.id.about_weixin_layout:
				intent = new Intent(getActivity(),WXActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 防止快速点击
	 * @param v
	 */
	private void delayEnable(final View v) {
		v.setEnabled(false);

		// The handler binds to the calling thread's looper, so when called from onClick the
		// re-enable runs on the UI thread.
		Handler handler = new Handler();
		// After 1000 ms the same view object captured here is enabled again, whether or not its
		// action finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 1000);
	}
}
