/*
 * Drives the accelerator page's JavaScript bridge from the Java side and records what the bridge
 * tells the page, using the WebViewTest.Page shadow. setUp grants every permission the manifest
 * requests and sets an LTE mobile network, so the default case passes the 4G check. It also clears
 * the static WebViewActivity.accelerationSDK, which later assertions use as a sign that
 * acceleration never started. Most tests open the page through game(), optionally logged in, then
 * call bridge methods and wait on the shadow's told() and count() for the page's callbacks. The
 * remaining tests cover the way in from the home grid, and the refusals when logged out, off 4G,
 * or after navigating to an outside site.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.huawei.sa.AccelerationSDK;
import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.PhoneUtils;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.adapter.FunctionPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The game accelerator's page in the browser: its bridge starts the speed test and the acceleration against the
 * accelerator's stand-in, after the login and the 4G check, and the results come back into the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.Page.class)
public class AccelerationTest {

	/**
	 * The accelerator page's url, which the bridge is expected to serve.
	 */
	private static final String GAME = "http://api.service.example/gameSpeedUp/index.html";
	/**
	 * The account's number; logged-in loads append it to the page url as the m parameter, and it
	 * is passed to every bridge call.
	 */
	private static final String PHONE = "18600000001";

	@Before
	public void setUp() throws Exception {
		// Host.bus runs first, before any state this test relies on is reset.
		Host.bus();
		Account.getInstance().clear();
		// accelerationSDK is static, so it is reset here; otherwise an instance left by an earlier
		// test would defeat the assertNull checks.
		WebViewActivity.accelerationSDK = null;
		// popUrl lives on the DataControlCenter singleton, so it is cleared to keep a value from
		// an earlier test out.
		DataControlCenter.getInstance().popUrl = "";
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted up front, so no permission prompt
		// interrupts the bridge calls.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
	}

	/** The device's data network: its type and, for a mobile one, its radio. */
	private static void network(int type, int subtype) {
		Application app = RuntimeEnvironment.getApplication();
		// Connectivity and telephony are both set, because the network can be read from either
		// service.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(subtype);
	}

	/** The accelerator's page, opened after logging in when asked. */
	private static WebViewActivity game(boolean logIn) {
		// With logIn false the page opens with no account, which withoutLoginNothingStarts relies
		// on.
		if (logIn) {
			WebViewTest.logIn(Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 0)));
		}
		return WebViewTest.open(new Intent().putExtra("url", GAME));
	}

	private static WebViewActivity.WoPlayerJSBridge bridge(WebViewActivity a) {
		// The object registered on the page under the name WoPlayerJSBridge, cast so its methods
		// can be called directly.
		return (WebViewActivity.WoPlayerJSBridge) page(a).getJavascriptInterface("WoPlayerJSBridge");
	}

	private static WebViewTest.Page page(WebViewActivity a) {
		return WebViewTest.page(a);
	}

	@Test
	public void speedTestPingsTheServerAndTellsThePage() {
		WebViewActivity a = game(true);
		// The first load is the page url with ?m= and the phone number added.
		assertEquals(GAME + "?m=" + PHONE, page(a).loads.get(0));
		assertFalse(a.findViewById(R.id.title_bar_main_rl).isShown());
		// Bridge methods return strings, so success is the text "true", not a boolean.
		assertEquals("true", bridge(a).startSpeedTest(PHONE));
		Host.until(() -> page(a).told("speedTestResult") != null);
		// Ten speedTestData callbacks must have reached the page with a first argument of 'false'
		// before the final result.
		assertEquals(10, page(a).count("speedTestData('false',"));
		// The result's first field is any number of digits, followed by '10', '0', '0.0' and one
		// of two ratings.
		assertTrue(page(a).told("speedTestResult"), page(a).told("speedTestResult").matches("\\('\\d+','10','0','0.0','网络(优秀|良好)'\\)"));
	}

	@Test
	public void speedTestOfAServerThatDoesNotAnswer() {
		WebViewActivity a = game(true);
		// setProperty returns the previous value, which the finally block puts back. ::1 is the
		// IPv6 loopback address.
		String server = System.setProperty(AccelerationSDK.SERVER_PROPERTY, "::1");
		try {
			bridge(a).startSpeedTest(PHONE);
			Host.until(() -> page(a).told("speedTestResult") != null);
		} finally {
			System.setProperty(AccelerationSDK.SERVER_PROPERTY, server);
		}
		// When the server gives no answer, the result reports '1000', '10', '10' and '1.0' along
		// with the failure text.
		assertEquals("('1000','10','10','1.0','无法连接加速服务器')", page(a).told("speedTestResult"));
	}

	@Test
	public void accelerationStartsReportsItsEffectAndStops() {
		WebViewActivity a = game(true);
		assertEquals("true", bridge(a).startAcceleration(PHONE, "com.example.game", 30, "true", "true"));
		Host.until(() -> page(a).told("speedStartResult") != null);
		// speedUpStatus reports 'true|0' after a start and 'true|1' after the stop.
		assertEquals("('true|0')", page(a).told("speedUpStatus"));
		assertTrue(page(a).told("speedStartResult"), page(a).told("speedStartResult").matches("\\('android','\\d+','[\\d.]+','\\d+'\\)"));
		bridge(a).stopAcceleration();
		// The wait lasts until speedUpStatus has been called a second time, so the status check
		// below reads the stop's value.
		Host.until(() -> page(a).told("speedEndResult") != null && page(a).count("speedUpStatus") == 2);
		assertTrue(page(a).told("speedEndResult"), page(a).told("speedEndResult").matches("\\('android','1','\\d+','[\\d.]+','\\d+'\\)"));
		assertEquals("('true|1')", page(a).told("speedUpStatus"));
	}

	@Test
	public void theHomeGridsGameItemOpensTheAcceleratorPage() {
		WebViewTest.logIn(Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 0)));
		// These preferences are set before Host.start so that the launch takes the route the two
		// next() calls below expect.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "isFirstOpen", "false");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("adShowDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
		Host.start();
		Host.next();
		// The second activity started after launch holds the function_item pager.
		ViewPager grids = (ViewPager) Host.next().findViewById(R.id.function_item);
		// The grid's page must have loaded before switching to the second page.
		Host.until(() -> grids.getAdapter().getCount() == 2);
		grids.setCurrentItem(1);
		GridView grid = (GridView) ((FunctionPagerAdapter) grids.getAdapter()).mListViews.get(1).findViewById(R.id.item_grid);
		Host.until(() -> Host.text(grid).contains("手游加速"));
		// The item's position is its line index in the grid's text, so this assumes each item's
		// text takes one line.
		grid.performItemClick(null, Arrays.asList(Host.text(grid).split("\n")).indexOf("手游加速"), 0);
		WebViewActivity a = (WebViewActivity) Host.next();
		Host.until(() -> !page(a).loads.isEmpty());
		// When the page is opened from the grid, the url gains channel and clientparams parameters
		// before the m parameter.
		assertTrue(page(a).loads.get(0), page(a).loads.get(0).matches(GAME + "\\?channel=client_android&clientparams=.+&m=" + PHONE));
		assertEquals("true", bridge(a).startAcceleration(PHONE, "com.example.game", 30, "false", "false"));
		Host.until(() -> "('true|0')".equals(page(a).told("speedUpStatus")));
		bridge(a).stopAcceleration();
		Host.until(() -> "('true|1')".equals(page(a).told("speedUpStatus")));
	}

	@Test
	public void withoutLoginNothingStarts() {
		WebViewActivity a = game(false);
		// Both calls refuse with "false", and the page is told 'false|0'.
		assertEquals("false", bridge(a).startAcceleration(PHONE, "com.example.game", 30, "true", "true"));
		assertEquals("false", bridge(a).startSpeedTest(PHONE));
		assertEquals("请先登录沃玩家", ShadowToast.getTextOfLatestToast());
		assertEquals("('false|0')", page(a).told("speedUpStatus"));
		assertNull(WebViewActivity.accelerationSDK);
	}

	@Test
	public void offFourGNothingStarts() {
		// TYPE_WIFI is 1, which is the number at the end of the toast below.
		network(ConnectivityManager.TYPE_WIFI, 0);
		WebViewActivity a = game(true);
		assertEquals("false", bridge(a).startAcceleration(PHONE, "com.example.game", 30, "true", "true"));
		assertEquals("非4G网络，无法启动手游加速器:1", ShadowToast.getTextOfLatestToast());
		assertEquals("('false|0')", page(a).told("speedUpStatus"));
		assertNull(WebViewActivity.accelerationSDK);
	}

	@Test
	public void aSiteTheUserFollowsALinkToGetsNoBridge() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A subscriber id and carrier code are set so that getIMSI returns something non-empty on
		// the accelerator page.
		shadowOf(phone).setSubscriberId("460011234567890");
		shadowOf(phone).setSimOperator("46001");
		shadowOf(phone).setDataEnabled(true);
		WebViewActivity a = game(true);
		String imsi = PhoneUtils.getIMSI(a);
		assertFalse(imsi.isEmpty());
		assertEquals(imsi, bridge(a).getIMSI());
		String outside = "http://m.weibo.cn/u/1234567890";
		WebView view = (WebView) a.findViewById(R.id.webview);
		// Returning false lets the WebView load the outside link itself instead of the app
		// intercepting it.
		assertFalse(page(a).getWebViewClient().shouldOverrideUrlLoading(view, outside));
		page(a).show(outside);
		// Once the page has moved off the accelerator's url, the bridge gives an empty IMSI and
		// refuses to start.
		assertEquals("", bridge(a).getIMSI());
		assertEquals("false", bridge(a).startAcceleration(PHONE, "com.example.game", 30, "true", "true"));
		assertNull(WebViewActivity.accelerationSDK);
	}

	@Test
	public void stopBeforeStartTellsThePageNothing() {
		WebViewActivity a = game(true);
		bridge(a).stopAcceleration();
		// Waits one second so that any late callback would have reached the page before the check.
		long end = System.currentTimeMillis() + 1000;
		Host.until(() -> System.currentTimeMillis() > end);
		assertNull(page(a).told("speedUpStatus"));
	}
}
