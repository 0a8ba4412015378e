/*
 * Drives the main screen's share menu item under Robolectric. A logged-out user must pass the
 * password login before ShareActivity opens. The invite text must carry the logged-in number with
 * its placeholder filled in. The share button then either starts an SMS compose intent or shows a
 * toast when nothing can take that intent.
 */
package com.weltemex.android.wo.ui.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.activity.ShareActivity;
import com.weltemex.android.wo.ui.fragment.control.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Share the app from the main screen's menu: logged out it goes through login (enterType 1), then the SMS invite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {

	@Before
	public void setUp() {
		// Clears the account and CarrierServer state, so a login left by an earlier test cannot
		// skip the login step these tests expect.
		LoginTest.reset();
	}

	@Test
	public void shareWhileLoggedOutLogsInThenSendsTheInviteBySms() {
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		// Menu item id 2 is the share entry; with nobody logged in after reset, the next activity
		// is the login screen.
		shadowOf(main).clickMenuItem(2);
		LoginTest.passwordLogin(Host.next(), "18600000001", "wo123456");
		Activity share = Host.next();
		assertTrue(share instanceof ShareActivity);
		// Waits for the share button to turn enabled before reading the invite, which the test
		// expects to be filled in by then.
		Host.until(() -> share.findViewById(R.id.about_share_btn).isEnabled());
		String invite = ((TextView) share.findViewById(R.id.about_content_id)).getText().toString();
		// The invite is the assertion message, so a failure prints it; the number must appear and
		// the {friendPhone} placeholder must be gone.
		assertTrue(invite, invite.contains("18600000001") && !invite.contains("{friendPhone}"));
		share.findViewById(R.id.about_share_btn).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(invite, sms.getStringExtra("sms_body"));
	}

	@Test
	public void withoutAnSmsAppTheShareSaysSo() {
		Activity login = Host.launch(LoginTest.loginIntent(0));
		LoginTest.passwordLogin(login, "18600000001", "wo123456");
		// Logging in on a separate login screen first means the menu click below opens
		// ShareActivity directly, with no login step between.
		Host.until(login::isFinishing);
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		shadowOf(main).clickMenuItem(2);
		Activity share = Host.next();
		Host.until(() -> share.findViewById(R.id.about_share_btn).isEnabled());
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// package resolves, as on a device with no SMS app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		share.findViewById(R.id.about_share_btn).performClick();
		assertEquals("未找到短信应用", ShadowToast.getTextOfLatestToast());
	}
}
