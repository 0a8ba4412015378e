/*
 * Drives the registration form through Host and Robolectric, once to a successful sign-up and once
 * through its refusals. Each outcome is read from the toast that LoginTest's toastAfter returns
 * and from Account's login state. The first test reads the issued code back from CarrierServer
 * with verifyCode so it can type the right one. The phone is always typed before fill, which sets
 * every other field.
 */
package com.weltemex.android.wo.ui.fragment.control;

import static com.weltemex.android.wo.ui.fragment.control.LoginTest.toastAfter;
import static com.weltemex.android.wo.ui.fragment.control.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.view.RxCaptcha;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CarrierServer;

/** Register (RegistFragment, ControlActivity position 4, reached from the login screen's "more" dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest {

	/**
	 * Uses LoginTest's reset rather than one of its own, so registration tests start from the same
	 * state as the login tests.
	 */
	@Before
	public void setUp() {
		LoginTest.reset();
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensTheMainScreen() {
		// Registration is reached the way a user gets there: the login screen, its more button,
		// then the first entry of the dialog that opens. Host.next yields the activity that entry
		// starts.
		Activity login = Host.launch(LoginTest.loginIntent(8));
		login.findViewById(R.id.more_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.firstText).performClick();
		Activity reg = Host.next();
		View register = reg.findViewById(R.id.register_btn);
		type(reg, R.id.register_phonenum, "18600000090");
		reg.findViewById(R.id.register_yzm_btn).performClick();
		// Waits both for the button to be usable and for CarrierServer to have issued a code for
		// this phone, because that code is read back further down.
		Host.until(() -> register.isEnabled() && CarrierServer.verifyCode("18600000090") != null);
		// A wrong code with every other field valid, so the code check is the one that refuses the
		// request.
		fill(reg, "000000", "wo654321", "wo654321");
		// The agreement box is ticked once, before the first submit, and stays ticked for the
		// retry.
		reg.findViewById(R.id.check_box).performClick();
		assertEquals("验证码错误", toastAfter(register));
		assertFalse(Account.getInstance().isLogin());
		// The retry is only typed and clicked once the button is usable again after the refused
		// request.
		Host.until(register::isEnabled);
		// Per AccountService, a wrong code does not use up the issued one, so the code from the
		// first request still works here.
		fill(reg, CarrierServer.verifyCode("18600000090"), "wo654321", "wo654321");
		register.performClick();
		assertTrue(Host.next() instanceof BeginActivity);
		assertTrue(Account.getInstance().isLogin());
		assertEquals("18600000090", Account.getInstance().getPhoneNumber());
	}

	@Test
	public void theFormRefusesMissingAndMismatchedInput() {
		// Opens ControlActivity straight at position 4, the register page, without going through
		// the login screen.
		Activity reg = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 4));
		View register = reg.findViewById(R.id.register_btn);
		// Each assertion clicks submit and reads the toast. The order shows which check answers
		// first: empty phone, then carrier, then password match, then agreement.
		assertEquals("手机号码不能为空", toastAfter(register));
		// A ten-digit number starting with 2 draws the carrier message, not a separate format
		// message.
		type(reg, R.id.register_phonenum, "2860000009");
		assertEquals("注册号码必须为联通号码！", toastAfter(register));
		type(reg, R.id.register_phonenum, "18600000091");
		fill(reg, "123456", "wo654321", "wo654322");
		assertEquals("两次输入的密码不一致", toastAfter(register));
		fill(reg, "123456", "wo654321", "wo654321");
		// The expected text ends with a space, and the equality check needs it.
		assertEquals("请同意注册协议并阅读用户隐私政策 ", toastAfter(register));
		// a complete form with another carrier's number
		reg.findViewById(R.id.check_box).performClick();
		// With the box ticked and every later check satisfied, the carrier check still refuses
		// this number.
		type(reg, R.id.register_phonenum, "13800138000");
		assertEquals("注册号码必须为联通号码！", toastAfter(register));
	}

	/** Fills the code, both passwords and the picture code as shown. */
	private static void fill(Activity reg, String code, String password, String again) {
		type(reg, R.id.register_yzm, code);
		type(reg, R.id.register_pwd, password);
		type(reg, R.id.register_repwd, again);
		// The picture code is taken from RxCaptcha.build() rather than a fixed string, so the
		// picture-code check is not what refuses the form.
		type(reg, R.id.edit_drawing, RxCaptcha.build().getCode());
	}
}
