/*
 * Drives the login screen under Robolectric against CarrierServer's accounts. It covers password
 * and SMS-code logins, and the failure counters kept in the client preferences that bring up the
 * picture code. It also covers the checks for empty fields and the once-a-day pop-up ad after
 * login. Its static helpers are shared by the other account and business tests. Each test starts
 * from reset, so static singletons and earlier codes do not carry over, and results that come
 * after a reply are awaited with Host.until.
 */
package com.weltemex.android.wo.ui.fragment.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.PopWinActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.view.RxCaptcha;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.CarrierServer;

/**
 * Login (LoginFragment in ControlActivity position 0, LoginMsgHandler) against the stand-in's accounts, and the
 * helpers the other account tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

	@Before
	public void setUp() {
		// Without this, a login or pop-up URL left by an earlier test would change which screens
		// open.
		reset();
	}

	@Test
	public void passwordLoginFillsTheAccountAndTheNextStartLogsInFromThePreferences() {
		Activity control = login("18600000001", "wo123456");
		assertEquals(Activity.RESULT_OK, shadowOf(control).getResultCode());
		assertEquals("18600000001", Account.getInstance().getPhoneNumber());
		assertFalse(Account.getInstance().getToken().isEmpty());
		// The phone number and password are stored as Base64 text, so decode reads them back
		// before comparing.
		assertEquals("18600000001", decode(prefs().getString("phoneNumber", "")));
		assertEquals("wo123456", decode(prefs().getString("password", "")));
		assertEquals("1", prefs().getString("auto_login", ""));

		// Clearing only the in-memory Account keeps the preferences, so the new main screen must
		// log in from them and show the masked number.
		Account.getInstance().clear();
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		Host.until(() -> Host.text(main).contains("186****0001"));
		assertTrue(Account.getInstance().isLogin());
	}

	@Test
	public void wrongPasswordThreeTimesAsksForThePictureCode() {
		Activity control = Host.launch(loginIntent(8));
		// The screen opens on the SMS-code form; this tap switches it to the password form.
		control.findViewById(R.id.tv_login_type).performClick();
		type(control, R.id.login_phonenum, "18600000001");
		View drawing = control.findViewById(R.id.rv_drawing);
		// Each wrong password raises passwordFailTime by one. The picture code stays hidden for
		// tries 1, 2 and 3 and shows once the count reaches 3.
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.GONE, drawing.getVisibility());
			type(control, R.id.login_password, "wrong" + i);
			assertEquals("账号或密码错误", toastAfter(control.findViewById(R.id.login_btn)));
			assertEquals(i, prefs().getInt("passwordFailTime", 0));
		}
		assertEquals(View.VISIBLE, drawing.getVisibility());
		assertFalse(Account.getInstance().isLogin());
		type(control, R.id.login_password, "wo123456");
		// Four question marks cannot match a drawn code, so even with the right password the login
		// is refused.
		type(control, R.id.edit_drawing, "????");
		assertEquals("图形验证码错误", toastAfter(control.findViewById(R.id.login_btn)));
		// Types the code RxCaptcha.build().getCode() reports, which the test expects to be the one
		// the screen drew.
		type(control, R.id.edit_drawing, RxCaptcha.build().getCode());
		control.findViewById(R.id.login_btn).performClick();
		Host.until(control::isFinishing);
		assertTrue(Account.getInstance().isLogin());
	}

	@Test
	public void smsCodeLoginCountsDownAndLogsInWithTheCode() {
		Activity control = Host.launch(loginIntent(8));
		TextView random = (TextView) control.findViewById(R.id.tv_random);
		type(control, R.id.login_phonenum, "18600000001");
		random.performClick();
		// Waits both for the countdown label starting with 重新获取 and for CarrierServer to record
		// the sent code, since they come separately.
		Host.until(() -> random.getText().toString().startsWith("重新获取") && CarrierServer.verifyCode("18600000001") != null);
		assertFalse(random.isEnabled());
		type(control, R.id.et_random_password, "000000");
		assertEquals("验证码错误", toastAfter(control.findViewById(R.id.login_btn)));
		// A wrong code is counted under passwordFailTimeRadom, a key separate from the password
		// counter.
		assertEquals(1, prefs().getInt("passwordFailTimeRadom", 0));
		String code = CarrierServer.verifyCode("18600000001");
		type(control, R.id.et_random_password, code);
		control.findViewById(R.id.login_btn).performClick();
		Host.until(control::isFinishing);
		assertEquals("18600000001", Account.getInstance().getPhoneNumber());
		// After a code login, the stored password is expected to begin with the code followed by a
		// | separator.
		assertTrue(decode(prefs().getString("password", "")).startsWith(code + "|"));
	}

	@Test
	public void aLoginScreenOpenedAfterThreeWrongCodesDrawsThePictureCode() {
		Activity first = Host.launch(loginIntent(8));
		type(first, R.id.login_phonenum, "18600000001");
		// Three wrong codes on this screen bring passwordFailTimeRadom to 3 before a new screen is
		// opened.
		for (int i = 1; i <= 3; i++) {
			type(first, R.id.et_random_password, "000000");
			assertEquals("验证码错误", toastAfter(first.findViewById(R.id.login_btn)));
		}
		Activity control = Host.launch(loginIntent(8));
		// The new screen shows the picture code as soon as it opens, from the count already
		// stored.
		assertEquals(View.VISIBLE, control.findViewById(R.id.rv_drawing).getVisibility());
		type(control, R.id.login_phonenum, "18600000001");
		control.findViewById(R.id.tv_random).performClick();
		Host.until(() -> CarrierServer.verifyCode("18600000001") != null);
		type(control, R.id.et_random_password, CarrierServer.verifyCode("18600000001"));
		type(control, R.id.edit_drawing, RxCaptcha.build().getCode());
		control.findViewById(R.id.login_btn).performClick();
		Host.until(control::isFinishing);
		assertTrue(Account.getInstance().isLogin());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
		Activity control = Host.launch(loginIntent(8));
		View login = control.findViewById(R.id.login_btn);
		// Asking for a code with no number is refused at once.
		assertEquals("请输入手机号码", toastAfter(control.findViewById(R.id.tv_random)));
		assertEquals("号码不能为空", toastAfter(login));
		type(control, R.id.login_phonenum, "18600000001");
		// The screen starts on the code form, so the empty-code message comes first; after
		// switching, the empty-password message comes.
		assertEquals("随机密码不能为空", toastAfter(login));
		control.findViewById(R.id.tv_login_type).performClick();
		assertEquals("密码不能为空", toastAfter(login));
		assertFalse(control.isFinishing());
	}

	@Test
	public void theStartShowsThePopUpAdAfterLoginOnceADay() {
		// isFirstOpen is written before the start, so the launch takes the not-first-open path;
		// the second activity it opens is expected to be BeginActivity.
		prefs().edit().putString("isFirstOpen", "false").commit();
		Host.start();
		Host.next();
		Activity main = Host.next();
		assertTrue(main instanceof BeginActivity);
		// reset emptied popUrl, so a non-empty value here means the pop-up address arrived for
		// this run.
		Host.until(() -> !DataControlCenter.getInstance().popUrl.isEmpty());
		main.findViewById(R.id.home_bar_logined).performClick();
		main.findViewById(R.id.home_user_name).performClick();
		passwordLogin(Host.next(), "18600000001", "wo123456");
		Activity pop = Host.next();
		assertTrue(pop instanceof PopWinActivity);
		assertEquals(DataControlCenter.getInstance().popUrl,
				shadowOf((WebView) pop.findViewById(R.id.pop_window)).getLastLoadedUrl());
		// popShowDay must hold today's day of the year once the ad has been shown.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), RuntimeEnvironment.getApplication()
				.getSharedPreferences("popwin", Context.MODE_PRIVATE).getInt("popShowDay", 0));
		// A second login on the same day is expected to start no further activity, so the ad is
		// not shown twice.
		login("18600000001", "wo123456");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Readies the bus, the stand-in's accounts as catalogued, and forgets what earlier tests left in the statics. */
	public static void reset() {
		Host.bus();
		CarrierServer.reset();
		Account.getInstance().clear();
		// popUrl is cleared so a test waiting for it sees only a value fetched in that test.
		DataControlCenter.getInstance().popUrl = "";
		DataControlCenter.getInstance().popTime = 0;
	}

	/** The intent with which the program opens the login screen (BeginActivity's drawer uses enterType 8). */
	public static Intent loginIntent(int enterType) {
		return new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 0)
				.putExtra("enterType", enterType);
	}

	/** Opens the login screen and logs in with a password; returns the finished login screen. */
	public static Activity login(String phone, String password) {
		// enterType 8 is used here, the same as for the drawer's login entry.
		Activity control = Host.launch(loginIntent(8));
		passwordLogin(control, phone, password);
		Host.until(control::isFinishing);
		return control;
	}

	/** On a freshly opened login screen: switches to the password form, fills it in and taps login. */
	public static void passwordLogin(Activity control, String phone, String password) {
		// Expects the screen to still be on the code form it opens with, since this tap is what
		// switches it to the password form.
		control.findViewById(R.id.tv_login_type).performClick();
		type(control, R.id.login_phonenum, phone);
		type(control, R.id.login_password, password);
		control.findViewById(R.id.login_btn).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the toast that follows (shown at once or after the bus's reply). */
	public static String toastAfter(View view) {
		// The count is taken before the click, so a toast raised during the click still counts,
		// and a repeat of the same text is caught too.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		Host.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	public static SharedPreferences prefs() {
		// The same preferences file the program writes to, so the tests can read and set its login
		// counters and stored account.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.weltemex.android.wo.client_preferences",
				Context.MODE_PRIVATE);
	}

	private static String decode(String base64) {
		// Decodes with the platform's default charset, which is enough for the ASCII numbers and
		// passwords used here.
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}
}
