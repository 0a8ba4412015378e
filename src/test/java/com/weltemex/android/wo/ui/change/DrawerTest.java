/*
 * Exercises BeginActivity's right-hand drawer. A login is made on ControlActivity through
 * LoginTest.passwordLogin, and the result is then handed back to the main screen with
 * receiveResult, because Robolectric does not deliver an activity result on its own. setUp resets
 * the shared state through LoginTest.reset and launches a fresh main screen for every test. Checks
 * read TextViews, the lock mode of the menu_layout_right panel, the "url" extras of started
 * activities, and the last URL loaded by any WebView inside an agreement dialog.
 */
package com.weltemex.android.wo.ui.change;

import static com.weltemex.android.wo.ui.fragment.control.LoginTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.fragment.control.LoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's account drawer (BeginActivity): login from it, coins, sign-in, web pages, logout, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest {

	private BeginActivity main;

	@Before
	public void setUp() {
		LoginTest.reset();
		// Launched directly rather than through Host.start, so no ad screen comes first.
		main = (BeginActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
	}

	@Test
	public void drawerShowsTheMaskedNumberAndSignInRaisesTheCoins() {
		loginFromDrawer("18600000004");
		// The number is masked to its first three and last four digits: "18600000004" shows as
		// "186****0004".
		assertEquals("186****0004", text(R.id.home_user_name));
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, lockMode());
		int coins = Integer.parseInt(text(R.id.home_magic_coin));
		main.findViewById(R.id.signLayout).performClick();
		// The wait needs both the signed-in label and a coin count higher than the one read before
		// the tap.
		Host.until(() -> "已签到".equals(text(R.id.home_signin)) && Integer.parseInt(text(R.id.home_magic_coin)) > coins);
		assertFalse(main.findViewById(R.id.home_signin).isEnabled());
	}

	@Test
	public void coinDetailAndRulesOpenTheWebScreen() {
		loginFromDrawer("18600000004");
		main.findViewById(R.id.detailText).performClick();
		Activity detail = Host.next();
		assertTrue(detail instanceof WebViewActivity);
		// clientparams only has to be non-empty; its value is not checked.
		assertTrue(detail.getIntent().getStringExtra("url").matches(
				"http://portal\\.example/n/magic_detail\\.jsp\\?detailType=magic&channel=client_android&clientparams=.+"));
		main.findViewById(R.id.ruleText).performClick();
		assertEquals("http://portal.example/n/magic_rule.jsp", Host.next().getIntent().getStringExtra("url"));
	}

	@Test
	public void logoutFromTheDrawerAndFromTheMenuLocksTheDrawer() {
		loginFromDrawer("18600000004");
		main.findViewById(R.id.cancelBtn).performClick();
		// The positive button confirms the logout dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> !Account.getInstance().isLogin());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode());
		loginFromDrawer("18600000004");
		// Menu item id 3 acts as logout here, and the drawer is locked closed again afterwards.
		shadowOf(main).clickMenuItem(3);
		assertFalse(Account.getInstance().isLogin());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode());
		assertEquals("立即登录", text(R.id.home_user_name));
	}

	@Test
	public void deleteAccountLogsOutAndForgetsTheNumber() {
		loginFromDrawer("18600000005");
		main.findViewById(R.id.resetText).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> !Account.getInstance().isLogin());
		// The stored number becomes an empty string rather than being removed, since removal would
		// return the null default.
		assertEquals("", prefs().getString("phoneNumber", null));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, lockMode());
	}

	@Test
	public void agreementsOpenInADialog() {
		main.findViewById(R.id.user_agreement).performClick();
		View user = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Host.text(user).contains("用户服务协议") && url(user).endsWith("user_agreement.html"));
		main.findViewById(R.id.secret_agreement).performClick();
		View secret = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(Host.text(secret).contains("隐私政策") && url(secret).endsWith("secret_agreement.html"));
	}

	/** Opens the drawer from the home bar, taps the name, logs in and hands the result back as the device does. */
	private void loginFromDrawer(String phone) {
		main.findViewById(R.id.home_bar_logined).performClick();
		main.findViewById(R.id.home_user_name).performClick();
		Activity control = Host.next();
		LoginTest.passwordLogin(control, phone, "wo123456");
		Host.until(control::isFinishing);
		// The result goes back with the login screen's own intent and result code and with no
		// data.
		shadowOf(main).receiveResult(control.getIntent(), shadowOf(control).getResultCode(), null);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int lockMode() {
		// The lock mode is read for the right panel view, the same panel that the logout and login
		// steps lock and unlock.
		return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(main.findViewById(R.id.menu_layout_right));
	}

	/** The page the web view inside the view last loaded. */
	private static String url(View view) {
		// The search is depth-first and the first non-null URL wins. It returns null when no
		// WebView is found, or when the WebView found has loaded nothing.
		if (view instanceof WebView) {
			return shadowOf((WebView) view).getLastLoadedUrl();
		}
		// The instanceof check runs on every pass, so a leaf view that is not a group ends the
		// loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String url = url(((ViewGroup) view).getChildAt(i));
			if (url != null) {
				return url;
			}
		}
		return null;
	}
}
