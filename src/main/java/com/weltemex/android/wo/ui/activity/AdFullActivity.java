/*
 * Shows a full-screen web ad at most once per day of the year, then always hands off to
 * BeginActivity. onCreate reads the ad URL and duration from DataControlCenter and the last show
 * day and tap counter from shared preferences, then either redirects at once or loads the page and
 * starts a timer. The WebViewClient counts taps inside the page and stores them with the current
 * activity URL, so later launches can skip the ad. The timer thread and the lifecycle callbacks
 * share isPaused and timeUp, so a timeout that fires while paused still redirects on the next
 * onResume.
 */
package com.weltemex.android.wo.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.WoApplication;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 *广告界面
 * 
 */
public class AdFullActivity extends BaseActivity {
	private static final String TAG = "AdFullActivity";
	private WebView mWebView;
	private String adUrl = "";
	/**
	 * Day of the year (from Calendar.DAY_OF_YEAR) on which the ad was last shown, read from the
	 * "adShowDay" preference; today's value blocks a second show.
	 */
	private int adShowDay = 0;

	private SharedPreferences settings;

	/**
	 * Persisted number of in-page link taps, valid only while the stored "skipUrl" equals the
	 * current adActivityUrl.
	 */
	private int skipCount=0;
	private int time;
	/**
	 * Volatile because the Timer thread reads isPaused and writes timeUp while the main thread
	 * runs onPause and onResume.
	 */
	private volatile boolean isPaused;
	private volatile boolean timeUp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(AdFullActivity.this,
				Account.getInstance().getPhoneNumber());
		setContentView(R.layout.ad_full);
		settings = ((WoApplication) getApplication()).getSharedPreferences();

		mWebView = (WebView) findViewById(R.id.ad_webview);

		// 设置webview参数
		setParms();

		adUrl = DataControlCenter.getInstance().adUrl;
		// 1.2 获取广告显示时间
		time = DataControlCenter.getInstance().adTime;
		Calendar ca = Calendar.getInstance();
		int day = ca.get(Calendar.DAY_OF_YEAR);
		adShowDay = settings.getInt("adShowDay", 0);
		skipCount = settings.getInt("skipCount", 0);
		String skipUrl=settings.getString("skipUrl", "");
		
		if ((!StringUtils.isEmpty(adUrl)) && (adShowDay != day)) {
			
			//判断是否存在跳转页面，如果跳转页面改变了，则跳过次数置为0
			if(!skipUrl.equals(DataControlCenter.getInstance().adActivityUrl)){
				skipCount=0;
			}
			
			// More than three taps (four or more) on the same activity URL skip the ad for good,
			// e.g. skipCount 4 with an unchanged URL redirects.
			if(skipCount > 3&&skipUrl.equals(DataControlCenter.getInstance().adActivityUrl)){
				redirectTo();
			}else{
				// 3.1保存active当前天数到缓存
				settings.edit().putInt("adShowDay", day).commit();
				// 加载url
				mWebView.loadUrl(adUrl);

				// 广告时间到后自动跳转
				delayTime();
				
			}
		} else {
			redirectTo();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		UmsAgent.onResume(this);
		StatService.onResume(this);
		// Completes a timeout that fired while the activity was paused.
		if (timeUp) {
			redirectTo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		UmsAgent.onPause(this);
		StatService.onPause(this);
	}

	private void redirectTo() {
		Intent intent = new Intent(AdFullActivity.this, BeginActivity.class);
		intent.putExtra("isRefresh", true);
		// CLEAR_TOP plus finish() keeps the ad out of the back stack, so Back from the start page
		// cannot return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		finish();
	}

	/**
	 * 设置参数
	 */
	private void setParms() {
		mWebView.setDrawingCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setSupportZoom(true);

		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// 防止中文乱码
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setDefaultFontSize(14);
		// 启用DOM存储
		mWebView.getSettings().setDomStorageEnabled(true);

		// 设置缓存
		String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		mWebView.getSettings().setAppCachePath(appCachePath);
		// Replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so LOAD_DEFAULT is the one in
		// effect.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setWebViewClient(new WebViewClientTimo());

	}

	/**
	 * Returns true for every URL, so the WebView never navigates on its own. A fixed URL leaves
	 * the ad, the activity URL opens in an external browser while the ad stays up, and any other
	 * URL is ignored.
	 */
	private class WebViewClientTimo extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each tap is counted and saved together with the current activity URL before the URL
			// is checked.
			skipCount++;
			settings.edit().putInt("skipCount", skipCount).commit();
			settings.edit().putString("skipUrl", DataControlCenter.getInstance().adActivityUrl).commit();
			
			if(url.equals("http://17186.cn/cpop/index.html")){
				redirectTo();
			}else if(url.equals(DataControlCenter.getInstance().adActivityUrl)){
				RedirectUtils.openBrowser(AdFullActivity.this,
						DataControlCenter.getInstance().adActivityUrl, true);
			}
				
			return true;

		}

	}

	/***
	 * webview下载监听类
	 *
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			 // Downloads are handed to the system as an ACTION_VIEW intent instead of being
			 // fetched in the WebView.
			 Uri uri = Uri.parse(url);
			 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 startActivity(intent);
		}

	}
	
	/**
	 * 广告时间
	 */
	private void delayTime(){
		// adTime is in seconds. For example, 3 gives 3000 ms, and 0 fires at once. The task runs
		// on the Timer's background thread. It redirects only while this activity is still on top,
		// so a user who went to the browser is not pulled back; if paused then, it redirects on resume.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
					timer.cancel();
					if (isPaused) {
						timeUp = true;
					} else if (getRunningActivityName().endsWith("AdFullActivity")) {
						redirectTo();
					}
			}
		}, time * 1000);
	}
	
	/**
	 * 获取顶层activity
	 * @return
	 */
	private String getRunningActivityName() {
		ActivityManager am = (ActivityManager) WoApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Class name of the top activity of the first task that getRunningTasks returns; the timer
		// compares it with "AdFullActivity" to tell whether the ad is still in front.
		String runningActivity = am.getRunningTasks(1).get(0).topActivity.getClassName();
		return runningActivity;
	}
}
