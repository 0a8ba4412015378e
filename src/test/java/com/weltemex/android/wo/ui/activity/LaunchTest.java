/*
 * Drives the launcher with Host.start and Host.next, which hand back each activity the program
 * starts in turn, and checks the launch ad against values the program stores. The @Before method
 * clears the Account and the ad fields of DataControlCenter and marks the open as not the first,
 * so every test enters the ad path. The tests read the default SharedPreferences ("adShowDay",
 * "skipCount", "skipUrl") and DataControlCenter's adTime and popTime, which the launch fills from
 * the ad response.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The launcher on a later open (the guide's first open runs in AppStart) and the launch ad: shown at most once a
 * day, counted links, skipped after four on the same ad; and the start with the servers unreachable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

	/**
	 * Default preferences where the launcher records the day the ad was shown and the skip count;
	 * the second test also writes to them to move the stored day.
	 */
	private SharedPreferences settings;

	@Before
	public void laterOpen() {
		Account.getInstance().clear();
		DataControlCenter data = DataControlCenter.getInstance();
		// Empties the ad fields so that the URLs and times asserted later can only come from this
		// launch's own fetch.
		data.adUrl = data.adActivityUrl = "";
		data.adTime = data.popTime = 0;
		// With "isFirstOpen" set to "false" the launcher skips the guide and goes to the ad
		// screen.
		PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "isFirstOpen", "false");
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void laterOpenShowsTheAdOnceADayForItsTimeThenTheMainScreen() {
		Activity start = Host.start();
		AdFullActivity ad = (AdFullActivity) Host.next();
		assertTrue(start.isFinishing());
		assertEquals(3, DataControlCenter.getInstance().adTime);
		assertEquals(5, DataControlCenter.getInstance().popTime);
		assertEquals("http://api.service.example/ad/screen.html", shadowOf(web(ad)).getLastLoadedUrl());
		// The stored day of the year is what a second launch on the same day compares against to
		// skip the ad.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), settings.getInt("adShowDay", 0));
		assertFalse(ad.isFinishing());
		// Host.next returns only once BeginActivity starts, so a gap of more than 2000 ms shows
		// the ad stays on screen for a while instead of passing at once.
		long shown = System.currentTimeMillis();
		assertTrue(Host.next() instanceof BeginActivity);
		assertTrue(System.currentTimeMillis() - shown > 2000);
		// A second launch on the same day: the ad screen finishes at once and its web view never
		// loads a page.
		Host.start();
		Activity again = Host.next();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(web(again)).getLastLoadedUrl());
	}

	@Test
	public void adLinksAreCountedAndFourOnTheSameAdSkipItOnTheNextDay() {
		Host.start();
		AdFullActivity ad = (AdFullActivity) Host.next();
		WebView web = web(ad);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String page = DataControlCenter.getInstance().adActivityUrl;
		assertEquals("http://api.service.example/ad/screen-activity.html", page);
		// Three links other than the activity page, plus the activity page itself, make four
		// counted links. The activity page also opens a screen that carries it as the "url" extra.
		client.shouldOverrideUrlLoading(web, "http://api.service.example/ad/more.html");
		client.shouldOverrideUrlLoading(web, page);
		assertEquals(page, shadowOf(ad).getNextStartedActivity().getStringExtra("url"));
		client.shouldOverrideUrlLoading(web, "http://api.service.example/ad/more.html");
		assertFalse(ad.isFinishing());
		// The fourth counted link closes the ad and stores a count of 4 together with the ad's
		// activity page.
		client.shouldOverrideUrlLoading(web, "http://17186.cn/cpop/index.html");
		assertTrue(ad.isFinishing());
		assertEquals(4, settings.getInt("skipCount", 0));
		assertEquals(page, settings.getString("skipUrl", ""));
		assertTrue(Host.next() instanceof BeginActivity);
		// Setting the stored day to 0 makes today look like a new day. The ad is still skipped
		// because the skip count was reached on the same ad, and the day stays 0, so the skip path
		// does not record a day.
		settings.edit().putInt("adShowDay", 0).commit();
		Host.start();
		Activity nextDay = Host.next();
		assertTrue(nextDay.isFinishing());
		assertEquals(0, settings.getInt("adShowDay", -1));
	}

	@Test
	public void unreachableServersStillLeadPastTheAdToTheMainScreen() {
		// A proxy on the loopback address at port 1 makes every HTTP connection that honours these
		// properties fail. The finally block clears them so later tests connect normally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			Host.start();
			Activity ad = Host.next();
			assertTrue(ShadowToast.showedToast("连接异常"));
			// adTime stays at the 0 set in @Before because no response arrived, yet the ad screen
			// still finishes and the main screen follows.
			assertEquals(0, DataControlCenter.getInstance().adTime);
			assertTrue(ad.isFinishing());
			assertTrue(Host.next() instanceof BeginActivity);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * Works on any activity, because the same-day test checks the web view of a plain Activity.
	 */
	private static WebView web(Activity ad) {
		return (WebView) ad.findViewById(R.id.ad_webview);
	}
}
