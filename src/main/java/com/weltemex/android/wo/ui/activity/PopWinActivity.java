/*
 * Shows a full-screen web page from DataControlCenter.popUrl, records today's day of the year in
 * the "popwin" preferences under popShowDay, and closes itself after popTime seconds. Link
 * navigation is intercepted: the close link and the activity link finish the screen, the latter
 * after opening the link in a browser, and any other link does nothing.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * desc :广告弹窗
 * 
 */
public class PopWinActivity extends BaseActivity {
	private SharedPreferences sharedPreferences;

	private WebView mWebView;
	private String popUrl = "";
	/**
	 * Display time in seconds, read from DataControlCenter.popTime; autoFinsh multiplies it by
	 * 1000.
	 */
	private int time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_win);
		popUrl = DataControlCenter.getInstance().popUrl;
		mWebView = (WebView) findViewById(R.id.pop_window);
		time = DataControlCenter.getInstance().popTime;
		setParms();
		mWebView.loadUrl(popUrl);
		
		sharedPreferences = getSharedPreferences("popwin",MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Only the day of the year (1 to 366) is stored, with no year.
		edit.putInt("popShowDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		edit.commit();
		
		autoFinsh();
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

	private void setParms() {
		mWebView.setDrawingCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		
		// 缓存
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setDefaultFontSize(14);
		mWebView.getSettings().setDomStorageEnabled(true);
		// getDir creates the "cache" directory under the app's private storage if it is missing,
		// so the path exists before the WebView gets it.
		final String APPCACAHE_PATH = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setAppCachePath(APPCACAHE_PATH);
		// LOAD_DEFAULT replaces the LOAD_CACHE_ELSE_NETWORK mode set above.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		mWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 设置缓冲大小，5M
		mWebView.getSettings().setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setWebViewClient(new WebViewClientDemo());
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// An exact string match against the fixed close address ends the screen without
			// opening anything.
			if (url.equals("http://popup.example/cpop/index.html")) {
				finish();
			}
			//点击活动时，关闭广告页面
			if(url.equals(DataControlCenter.getInstance().popActivityUrl)){
				RedirectUtils.openBrowser(PopWinActivity.this, DataControlCenter.getInstance().popActivityUrl, true);
				finish();
			}
			// Returning true stops the WebView from loading any link itself, so links other than
			// the two checked above are ignored.
			return true;
		}
	}
	public void autoFinsh(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
			   // The one-shot task cancels its own Timer so the timer thread ends, then finishes
			   // the activity; with popTime 5 that happens 5000 ms after onCreate.
			   timer.cancel();
			   finish();
			}
		}, time*1000);
		
	}

}
