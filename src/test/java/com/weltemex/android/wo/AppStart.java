/*
 * Both tests drive the app through Host: start launches the launcher activity, next waits for the
 * next started activity and launches it, and until runs the main looper until a condition holds,
 * failing after 15 seconds. The isFirstOpen preference decides whether the guide appears, and show
 * prints each screen and returns it so assertions can follow.
 */
package com.weltemex.android.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.weltemex.android.wo.ui.activity.AdFullActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.change.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as a device runs it: the launcher, the guide on the first open, then the launch ad and the main screen;
 * on a later open (another day) the launch ad, the main screen and its tabs. Prints each screen's text and writes
 * its screenshot into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void firstOpenShowsTheGuideThenTheAdThenTheMainScreen() throws Exception {
		show(Host.start(), "1-launcher");
		Activity guide = show(Host.next(), "2-guide");
		assertTrue(guide instanceof GuideActivity);
		// getLatestDialog returns the most recently shown dialog, here the agreement that the
		// guide opens.
		Dialog agreement = ShadowDialog.getLatestDialog();
		System.out.print(Host.text(agreement.getWindow().getDecorView()));
		agreement.findViewById(R.id.submit).performClick();
		assertFalse(agreement.isShowing());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Moving to the third page (index 2) builds its views on the looper, so the test waits for
		// openImage to exist before clicking it.
		Host.until(() -> guide.findViewById(R.id.openImage) != null);
		guide.findViewById(R.id.openImage).performClick();
		// Clicking openImage must have written isFirstOpen as "false"; the empty default makes a
		// missing key fail this check.
		assertEquals("false", RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.weltemex.android.wo.client_preferences", Context.MODE_PRIVATE)
				.getString("isFirstOpen", ""));
		Activity ad = show(Host.next(), "3-ad");
		assertTrue(ad instanceof AdFullActivity);
		Activity main = Host.next();
		assertTrue(main instanceof BeginActivity);
		// The main screen fills in its text after launch, so the test waits for the expected
		// string rather than asserting at once.
		Host.until(() -> Host.text(main).contains("流量月月送"));
		show(main, "4-main");
	}

	@Test
	public void laterOpenShowsTheAdThenTheMainScreenAndItsTabs() throws Exception {
		// commit writes synchronously, so the value is in place before start launches the
		// launcher.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.weltemex.android.wo.client_preferences",
				Context.MODE_PRIVATE).edit().putString("isFirstOpen", "false").commit();
		Host.start();
		assertTrue(show(Host.next(), "5-later-ad") instanceof AdFullActivity);
		Activity main = Host.next();
		Host.until(() -> Host.text(main).contains("流量月月送"));
		show(main, "6-home");
		tab(main, R.id.layout_btn_flow, "流量超市", "7-flow");
		tab(main, R.id.layout_btn_activity, "签到赢流量", "8-activities");
		tab(main, R.id.layout_btn_discovery, "流量查询", "9-discovery");
	}

	/**
	 * Clicks a tab, waits until its expected text appears, then prints the screen and saves its
	 * screenshot.
	 */
	private static void tab(Activity main, int id, String shown, String name) throws Exception {
		main.findViewById(id).performClick();
		Host.until(() -> Host.text(main).contains(shown));
		show(main, name);
	}

	private static Activity show(Activity activity, String name) throws Exception {
		System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
		System.out.print(Host.text(activity));
		System.out.println("(screenshot " + Host.screenshot(activity, name) + ")");
		return activity;
	}
}
