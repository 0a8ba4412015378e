/*
 * Runs the main screen as Host.start reaches it. The first activity from Host.next is skipped, and
 * tests wait until the home tab's text appears. setUp empties the carrier server state, the
 * account, and the singleton's popUrl, then marks the app as opened before and the launch ad as
 * already shown today. Tests drive tabs, drawer, menu and web views by clicks or by calling
 * WebViewClient and JS bridge methods directly, then check texts, colours, pager positions and
 * started intents. The helpers find views by their exact text, tap list rows, and draw frames so
 * animations move on.
 */
package com.weltemex.android.wo.ui.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.fragment.control.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.Calendar;

import standin.CarrierServer;

/**
 * The main screen as the start opens it on a later open the same day (launcher, launch ad already shown): its
 * bottom tabs and their pages, the home tab's parts, the logged-out drawer and options menu, the pop-up ad lookup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	private BeginActivity main;

	@Before
	public void laterOpenTheSameDay() {
		CarrierServer.reset();
		Account.getInstance().clear();
		// DataControlCenter is a singleton, so popUrl is emptied here to make sure the lookup test
		// sees a value filled by this open.
		DataControlCenter.getInstance().popUrl = "";
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "isFirstOpen", "false");
		// Today's day of year, stored under adShowDay, is the value that marks the launch ad as
		// already shown.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("adShowDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
	}

	private void open() {
		Host.start();
		// The first started activity is discarded; the second one is the main screen.
		Host.next();
		main = (BeginActivity) Host.next();
		Host.until(() -> Host.text(main).contains("流量月月送"));
	}

	@Test
	public void bottomTabsShowTheirPagesAndMarkTheSelectedTab() {
		open();
		int[] tabs = { R.id.layout_btn_home, R.id.layout_btn_flow, R.id.layout_btn_activity, R.id.layout_btn_discovery };
		String[] titles = { "流量月月送", "流量超市", "热门活动", "发现我的地盘" };
		// Going from the last tab back to home means every click changes the selected tab, since
		// home is already selected when the screen opens.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			final String title = titles[i];
			Host.until(() -> Host.text(main).contains(title));
			for (int j = 0; j < tabs.length; j++) {
				// After each click all four tabs are checked: the selected tab's text is
				// 0xFF1E88E5 and every other tab's is 0xFF333333.
				assertEquals(i == j ? 0xFF1E88E5 : 0xFF333333, ((TextView) main.findViewById(tabs[j])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void homeTabFillsItsCarouselGridNoticeLineTilesAndCards() {
		open();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.vp);
		// The carousel and its dot row both have three entries.
		assertEquals(3, carousel.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dots)).getChildCount());
		Host.until(() -> "新春音乐节".equals(text(R.id.tv_title)));
		carousel.getChildAt(0).performClick();
		// A carousel tap opens one of the pages 1101 to 1103, with a channel query added;
		// startedUrl takes that intent off the queue.
		assertTrue(startedUrl().matches("http://api\\.service\\.example/res/110[123]\\.html\\?channel=client_android.*"));
		Host.until(() -> ((ViewGroup) main.findViewById(R.id.card_discount_dots)).getChildCount() == 2);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.function_item)).getAdapter().getCount());
		Host.until(() -> "签到领魔法币，好礼天天换".equals(text(R.id.top_content)));
		main.findViewById(R.id.top_line_layout).performClick();
		assertEquals("http://api.service.example/res/1122.html", startedUrl());
		assertEquals("周末看大片", text(R.id.recommendTitleLeft));
		assertEquals("新人专享礼包", text(R.id.recommendTitleRight));
		Host.until(() -> Host.text(main).contains("海边的一天") && Host.text(main).contains("春季出行指南发布"));
		main.findViewById(R.id.home_privilege_tab).performClick();
		Host.until(() -> Host.text(main).contains("超惠流量") && Host.text(main).contains("来电显示"));
		// Choosing the privilege tab replaces the cards: the earlier card text is gone.
		assertFalse(Host.text(main).contains("海边的一天"));
	}

	@Test
	public void autoLoginAtStartShowsTheMaskedNumberAndTheFlowRing() {
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "auto_login", "1");
		// The phone number and password are stored Base64-encoded with flags 0, which is
		// Base64.DEFAULT.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "phoneNumber", Base64.encodeToString("18600000001".getBytes(), 0));
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "password", Base64.encodeToString("wo123456".getBytes(), 0));
		open();
		Host.until(() -> "186****0001".equals(text(R.id.home_bar_phonenumber)));
		// Once logged in, the flow area shows the progress ring and hides the flow image.
		assertTrue(main.findViewById(R.id.id_flow_progreessbar).isShown());
		assertFalse(main.findViewById(R.id.id_flow_image).isShown());
		// the drawer is filled and opens right after the auto-login reply
		assertEquals("186****0001", text(R.id.home_user_name));
		assertEquals("120", text(R.id.home_magic_coin));
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(main.findViewById(R.id.menu_layout_right)));
	}

	@Test
	public void myFlowWhileLoggedOutLogsInThenOpensTheDiscoveryTab() {
		open();
		main.findViewById(R.id.home_flow).performClick();
		Activity control = Host.next();
		// The login screen is opened with enterType 6. After its result the main screen selects
		// the discovery tab.
		assertEquals(6, control.getIntent().getIntExtra("enterType", -1));
		LoginTest.passwordLogin(control, "18600000002", "wo123456");
		Host.until(control::isFinishing);
		// The result is passed back by hand, as in DrawerTest, because Robolectric does not
		// deliver it.
		shadowOf(main).receiveResult(control.getIntent(), shadowOf(control).getResultCode(), null);
		assertTrue(main.findViewById(R.id.layout_btn_discovery).isSelected());
	}

	@Test
	public void popUpAdLookupFillsThePopUpAddresses() {
		open();
		Host.until(() -> !DataControlCenter.getInstance().popUrl.isEmpty());
		assertEquals("http://api.service.example/ad/pop.html", DataControlCenter.getInstance().popUrl);
		assertEquals("http://api.service.example/ad/pop-activity.html", DataControlCenter.getInstance().popActivityUrl);
	}

	@Test
	public void loggedOutDrawerAndMenuOfferAboutAndLogin() {
		open();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View right = main.findViewById(R.id.menu_layout_right);
		main.findViewById(R.id.home_bar_logined).performClick();
		// frame always returns true, so each poll of the wait draws a frame and moves the drawer's
		// opening animation on.
		Host.until(() -> frame() && drawer.isDrawerOpen(right));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(right));
		main.findViewById(R.id.aboutText).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(GenericActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(9, about.getIntExtra("position", -1));
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		// While logged out, the options menu has two items; the item with id 2 opens
		// ControlActivity with enterType 1.
		assertEquals(2, menu.size());
		main.onOptionsItemSelected(menu.findItem(2));
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ControlActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("enterType", -1));
	}

	@Test
	public void flowTabLoadsItsPageAndShowsTheErrorPageOnAnError() {
		open();
		main.findViewById(R.id.layout_btn_flow).performClick();
		String url = "http://flow-portal.example/n/flow/client_flow.jsp?channel=ANDROID&mobile=";
		// The WebView only exists once the flow tab has been built. While logged out, the URL ends
		// with an empty "mobile=".
		Host.until(() -> main.findViewById(R.id.webview) != null && url.equals(shadowOf(web()).getLastLoadedUrl()));
		// The load error is raised by calling the view's client directly.
		shadowOf(web()).getWebViewClient().onReceivedError(web(), WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
		Host.until(() -> main.findViewById(R.id.errorpage_btn) != null && main.findViewById(R.id.errorpage_btn).isShown());
		assertFalse(web().isShown());
		// The error page's button hides itself and shows the WebView again.
		main.findViewById(R.id.errorpage_btn).performClick();
		Host.until(() -> web().isShown());
		assertFalse(main.findViewById(R.id.errorpage_btn).isShown());
	}

	@Test
	public void flowTabsBridgeServesItsPageButNotASiteTheUserFollowsALinkTo() {
		FlowFragment2.defaultShareMap.clear();
		open();
		main.findViewById(R.id.layout_btn_flow).performClick();
		String url = "http://flow-portal.example/n/flow/client_flow.jsp?channel=ANDROID&mobile=";
		Host.until(() -> main.findViewById(R.id.webview) != null && url.equals(shadowOf(web()).getLastLoadedUrl()));
		FlowFragment2.WoPlayerJSBridge bridge = (FlowFragment2.WoPlayerJSBridge) shadowOf(web()).getJavascriptInterface("WoPlayerJSBridge");
		// While the tab's own page is current, a bridge share stores its title in the static share
		// map.
		bridge.share("流量超市", url, "", "");
		assertEquals("流量超市", FlowFragment2.defaultShareMap.get("title"));
		FlowFragment2.defaultShareMap.clear();
		String outside = "http://m.weibo.cn/u/1234567890";
		// false means the view loads the outside link itself rather than handing it off.
		assertFalse(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), outside));
		// After the outside page has started, the same bridge's share leaves the map empty.
		shadowOf(web()).getWebViewClient().onPageStarted(web(), outside, null);
		bridge.share("微博", outside, "", "");
		assertTrue(FlowFragment2.defaultShareMap.isEmpty());
	}

	@Test
	public void activitiesTabListsCurrentAndPastActivities() {
		open();
		main.findViewById(R.id.layout_btn_activity).performClick();
		Host.until(() -> Host.text(main).contains("签到赢流量") && Host.text(main).contains("新年流量红包"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.activity_viewpager);
		main.findViewById(R.id.activities_radiobutton_past).performClick();
		// The radio buttons and the pager are kept in step both ways: the past button moves to
		// page 1, and moving to page 0 checks the "now" button.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) main.findViewById(R.id.activities_radiobutton_now)).isChecked());
	}

	@Test
	public void discoveryTabFillsItsFourPagesAndRoutesAnOffer() {
		open();
		main.findViewById(R.id.layout_btn_discovery).performClick();
		Host.until(() -> {
			String text = Host.text(main);
			return text.contains("流量查询") && text.contains("彩信包特惠") && text.contains("每日一笑") && text.contains("魔法币兑换");
		});
		main.findViewById(R.id.tabs_home_radio_discount).performClick();
		// The discount category button moves the pager to page 1; the entertain button later moves
		// it to page 2.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.home_pager)).getCurrentItem());
		tapRow(main.getWindow().getDecorView(), "彩信包特惠");
		Host.until(() -> Host.text(main).contains("短信包"));
	}

	@Test
	public void discoveryCategoriesStillSwitchAfterComingBackToTheTab() {
		open();
		main.findViewById(R.id.layout_btn_discovery).performClick();
		Host.until(() -> Host.text(main).contains("彩信包特惠"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		main.findViewById(R.id.tabs_home_radio_discount).performClick();
		long tapped = SystemClock.uptimeMillis();
		// The wait keeps drawing frames until more than a second of uptime has passed since the
		// tap, before the test leaves the tab.
		Host.until(() -> frame() && SystemClock.uptimeMillis() > tapped + 1000);
		main.findViewById(R.id.layout_btn_home).performClick();
		main.findViewById(R.id.layout_btn_discovery).performClick();
		Host.until(() -> Host.text(main).contains("彩信包特惠"));
		main.findViewById(R.id.tabs_home_radio_entertain).performClick();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void aTapOnTheTopOfADiscoveryPageOpensNothing() {
		open();
		main.findViewById(R.id.layout_btn_discovery).performClick();
		Host.until(() -> Host.text(main).contains("流量查询"));
		// shown again, the tab makes its pages anew, their blank top row as wide as the screen
		main.findViewById(R.id.layout_btn_home).performClick();
		main.findViewById(R.id.layout_btn_discovery).performClick();
		Host.until(() -> Host.text(main).contains("流量查询"));
		View row = find(main.getWindow().getDecorView(), "流量查询");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		long now = SystemClock.uptimeMillis();
		// x 10, y 1 lands on the list's top pixel row; a down and an up event 50 ms later make a
		// tap.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 1, 0));
		// A full wall-clock second passes before the check, so any activity started by that tap
		// would already be queued.
		long end = System.currentTimeMillis() + 1000;
		Host.until(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private WebView web() {
		return (WebView) main.findViewById(R.id.webview);
	}

	private String startedUrl() {
		// getNextStartedActivity removes the intent from the queue, so each call reads the next
		// started activity.
		return shadowOf(main).getNextStartedActivity().getStringExtra("url");
	}

	/** Draws a frame, as the device does between looper turns, so that animations (the drawer's) move on. */
	private boolean frame() {
		// A 1x1 bitmap is enough: the point is to run the draw pass, not to keep the pixels.
		main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		return true;
	}

	/** Taps the list row that shows the text. */
	private static void tapRow(View root, String text) {
		View row = find(root, text);
		// The loop climbs from the matched TextView up to the list's direct child, which is the
		// row that getPositionForView can place.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		// performItemClick runs the list's item click handling with the row's position and an id
		// of 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static View find(View view, String text) {
		// Only an exact match of the whole text counts. The search is depth-first, so the first
		// match in child order is returned.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
