/*
 * Drives WebViewActivity under Robolectric. The Page shadow records every string handed to
 * loadUrl, so tests can check both the pages loaded and the javascript: calls made into them. Each
 * test starts the activity through open, which waits until either the error page button exists or
 * a load has been recorded. The tests then tap bars, send the back key or call the JS bridge, and
 * check the title, started activities, toasts and dialogs. setUp clears the account singleton and
 * the activity's static fields, because those outlive any single activity.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.change.BeginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The in-app browser: a page with its bars and the HEAD probe, the error page, back to the main screen, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WebViewTest.Page.class)
public class WebViewTest {

	/**
	 * Loaded as the "url" extra by most tests, and also passed as the page URL in the bridge share
	 * call.
	 */
	static final String PAGE = "http://api.service.example/res/1101.html";

	/** The page renderer's stand-in: keeps every URL and javascript: call the activity hands the WebView. */
	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		/**
		 * A copy-on-write list, so told, count and the wait conditions can iterate it without a
		 * ConcurrentModificationException even if loadUrl adds an entry meanwhile.
		 */
		final List<String> loads = new CopyOnWriteArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			// The URL is recorded before delegating, so it is kept even for a javascript: call.
			loads.add(url);
			// The parent shadow keeps its own last loaded URL, which the tests read back through
			// getLastLoadedUrl.
			super.loadUrl(url);
		}

		/** Shows a URL as a renderer does: into the history, then the client's start and finish. */
		void show(String url) {
			// The history entry goes in first, so getUrl and back/forward already see the page
			// when the client's callbacks run.
			pushEntryToHistory(url);
			// The calls go to the client that the activity set on the view, which is how the
			// activity learns a page has started and finished.
			getWebViewClient().onPageStarted((WebView) realView, url, null);
			getWebViewClient().onPageFinished((WebView) realView, url);
		}

		/** The arguments of the last call of a page function that the activity made, or null. */
		String told(String function) {
			// The whole list is scanned and each match overwrites args, so the last call wins:
			// after "javascript:window.f(1)" and then "javascript:window.f(2)", told("f") returns
			// "(2)".
			String args = null;
			for (String url : loads) {
				// Requiring the "(" after the name keeps told("f") from matching a call to "fo(".
				if (url != null && url.startsWith("javascript:window." + function + "(")) {
					// The substring starts at the first '(', so the returned arguments keep their
					// parentheses.
					args = url.substring(url.indexOf('('));
				}
			}
			return args;
		}

		/**
		 * Unlike told there is no "(" in the prefix, so count("a") also counts calls to "ab(".
		 */
		int count(String call) {
			int n = 0;
			for (String url : loads) {
				n += url != null && url.startsWith("javascript:window." + call) ? 1 : 0;
			}
			return n;
		}
	}

	@Before
	public void setUp() {
		Host.bus();
		Account.getInstance().clear();
		// These static fields survive from one test to the next unless they are reset here.
		WebViewActivity.accelerationSDK = null;
		WebViewActivity.defaultShareMap.clear();
	}

	/** Opens the browser as RedirectUtils does, and waits for the HEAD probe's outcome. */
	static WebViewActivity open(Intent intent) {
		final WebViewActivity a = (WebViewActivity) Host.launch(
				intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class));
		// Either outcome ends the wait: the error page's button appearing, or any entry reaching
		// the page's load list.
		Host.until(() -> a.findViewById(R.id.errorpage_btn) != null || !page(a).loads.isEmpty());
		return a;
	}

	static Page page(Activity a) {
		// extract yields a Page because the class-level @Config registers Page as the WebView
		// shadow.
		return Shadow.extract(a.findViewById(R.id.webview));
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_bar_center)).getText().toString();
	}

	/** Logs in on the login screen (ControlActivity position 0) with a password account of the stand-in. */
	static void logIn(Activity login) {
		login.findViewById(R.id.tv_login_type).performClick();
		((EditText) login.findViewById(R.id.login_phonenum)).setText("18600000001");
		((EditText) login.findViewById(R.id.login_password)).setText("wo123456");
		login.findViewById(R.id.login_btn).performClick();
		// Both conditions are needed: the account must report logged in, and the login screen must
		// be closing, before control returns to the caller.
		Host.until(() -> Account.getInstance().isLogin() && login.isFinishing());
	}

	@Test
	public void aPageOpensWithItsBarsAndGoesBackForwardAndReloads() {
		WebViewActivity a = open(new Intent().putExtra("url", PAGE).putExtra("type", 666));
		Page page = page(a);
		WebView view = (WebView) a.findViewById(R.id.webview);
		assertEquals(PAGE, page.getLastLoadedUrl());
		assertTrue(a.findViewById(R.id.title_bar_main_rl).isShown());
		assertTrue(a.findViewById(R.id.title_btn_share).isShown());
		// Showing two pages in turn leaves two history entries, so back and forward each have
		// somewhere to go.
		page.show(PAGE);
		String next = "http://api.service.example/res/1102.html";
		page.show(next);
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource("));
		assertEquals(next.substring(0, 12) + "...", title(a));
		a.findViewById(R.id.webview_back).performClick();
		assertEquals(PAGE, view.getUrl());
		a.findViewById(R.id.webview_forward).performClick();
		assertEquals(next, view.getUrl());
		a.findViewById(R.id.webview_refresh).performClick();
		// Refresh clears the cache and then reloads the current page, so the last loaded URL is
		// next again.
		assertTrue(page.wasClearCacheCalled());
		assertEquals(next, page.getLastLoadedUrl());
		// While that reload runs, the stop button replaces refresh; tapping stop swaps them back.
		assertTrue(a.findViewById(R.id.webview_stop).isShown());
		a.findViewById(R.id.webview_stop).performClick();
		assertTrue(a.findViewById(R.id.webview_refresh).isShown());
	}

	@Test
	public void aMissingPageShowsTheErrorPage() throws Exception {
		String host = System.getProperty("accel.server");
		// Port 0 lets the system pick a free port, which the URL then reads back from getAddress.
		HttpServer missing = HttpServer.create(new InetSocketAddress(host, 0), 0);
		missing.createContext("/", x -> {
			// A length of -1 sends the 404 with no body.
			x.sendResponseHeaders(404, -1);
			x.close();
		});
		missing.start();
		try {
			WebViewActivity a = open(new Intent().putExtra("url", "http://" + host + ":" + missing.getAddress().getPort() + "/gone.html"));
			assertEquals("出错啦!", title(a));
			a.findViewById(R.id.errorpage_btn).performClick();
			assertTrue(a.isFinishing());
		} finally {
			// The server is stopped in finally, so its port is freed even when an assertion fails.
			missing.stop(0);
		}
	}

	@Test
	public void withoutAUrlNothingIsLoaded() {
		WebViewActivity a = (WebViewActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
		// The load list gains an entry while the last loaded URL stays null, so loadUrl is called
		// with a null URL when the intent has none.
		Host.until(() -> !page(a).loads.isEmpty());
		assertNull(page(a).getLastLoadedUrl());
		assertEquals("加载中...", title(a));
	}

	@Test
	public void backFromANotificationReturnsToTheMainScreen() {
		WebViewActivity a = open(new Intent().putExtra("url", PAGE).putExtra("notifyType", "notifyType"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BeginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backFromTheAdsPageReturnsToTheMainScreen() {
		// With isFirstOpen set to "false", Host.start leads to the ad screen, which the next line
		// takes with Host.next.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "isFirstOpen", "false");
		Host.start();
		Activity ad = Host.next();
		String adPage = DataControlCenter.getInstance().adActivityUrl;
		WebView adView = (WebView) ad.findViewById(R.id.ad_webview);
		// Invoking the ad web view's client with the ad URL is what starts the WebViewActivity
		// that Host.next returns.
		shadowOf(adView).getWebViewClient().shouldOverrideUrlLoading(adView, adPage);
		WebViewActivity a = (WebViewActivity) Host.next();
		Host.until(() -> adPage.equals(page(a).getLastLoadedUrl()));
		a.findViewById(R.id.title_bar_left).performClick();
		assertEquals(BeginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareAsksForTheLoginThenSharesFromTheBoard() {
		WebViewActivity a = open(new Intent().putExtra("url", PAGE).putExtra("type", 666));
		((WebViewActivity.WoPlayerJSBridge) page(a).getJavascriptInterface("WoPlayerJSBridge"))
				.share("流量月月送", PAGE, "http://api.service.example/img/res1101.png", "每月领取免费流量");
		// The bridge call above supplies the share data. The first tap on share, made while logged
		// out, opens the login screen that logIn completes.
		View share = a.findViewById(R.id.title_btn_share);
		share.performClick();
		logIn(Host.next());
		// The share button stays disabled until the login has been handed back to this activity.
		Host.until(share::isEnabled);
		share.performClick();
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Picking the first target on the share board leads to the success toast, and the activity
		// stays open.
		board.clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
