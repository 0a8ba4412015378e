/*
 * Covers resetting a forgotten password from the login screen's more menu and changing a password
 * from the drawer, each from state cleared by LoginTest.reset. The reset path needs the SMS code
 * CarrierServer recorded and the picture code RxCaptcha reports. After the reset, BeginActivity
 * opens already logged in with the new password. The change path logs in the third account first
 * and reads the stored password back from the Base64 preference.
 */
package com.weltemex.android.wo.ui.fragment.control;

import static com.weltemex.android.wo.ui.fragment.control.LoginTest.prefs;
import static com.weltemex.android.wo.ui.fragment.control.LoginTest.toastAfter;
import static com.weltemex.android.wo.ui.fragment.control.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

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

/** Password reset (RetrievePwdFragment, position 6) and change (ModifyPWD, position 7 from the drawer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordTest {

	@Before
	public void setUp() {
		LoginTest.reset();
	}

	@Test
	public void resetWithTheSmsCodeLogsInWithTheNewPassword() {
		Activity login = Host.launch(LoginTest.loginIntent(8));
		login.findViewById(R.id.more_btn).performClick();
		// The more button opens a dialog whose secondText entry leads to the reset screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.secondText).performClick();
		Activity reset = Host.next();
		type(reset, R.id.retrieve_phonenum, "18600000002");
		reset.findViewById(R.id.retrieve_pwd_yzm_btn).performClick();
		// The code is sent after a reply, so the test waits until CarrierServer has one for this
		// number.
		Host.until(() -> CarrierServer.verifyCode("18600000002") != null);
		type(reset, R.id.retrieve_pwd_yzm, CarrierServer.verifyCode("18600000002"));
		type(reset, R.id.edit_pwd_first, "reset789");
		type(reset, R.id.edit_pwd_sec, "reset789");
		type(reset, R.id.edit_drawing, RxCaptcha.build().getCode());
		reset.findViewById(R.id.retrieve_pwd_btn).performClick();
		// A successful reset goes straight to the main screen with the account filled in, with no
		// separate login.
		assertTrue(Host.next() instanceof BeginActivity);
		assertEquals("18600000002", Account.getInstance().getPhoneNumber());
		assertEquals("reset789", Account.getInstance().getPassword());
	}

	@Test
	public void theResetFormRefusesBadInputAndRedrawsAWrongPictureCode() {
		// Opens the reset screen directly at position 6 to check its input rules without going
		// through the login screen.
		Activity reset = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 6));
		View submit = reset.findViewById(R.id.retrieve_pwd_btn);
		// Ten digits fail the number format check.
		type(reset, R.id.retrieve_phonenum, "1860000000");
		assertEquals("号码格式不正确", toastAfter(submit));
		type(reset, R.id.retrieve_phonenum, "18600000002");
		type(reset, R.id.retrieve_pwd_yzm, "123456");
		type(reset, R.id.edit_pwd_first, "reset789");
		// The two new passwords differ only in the last character.
		type(reset, R.id.edit_pwd_sec, "reset780");
		assertEquals("两次输入的密码不一致", toastAfter(submit));
		type(reset, R.id.edit_pwd_sec, "reset789");
		// Picks whichever of 2222 and 3333 differs from the drawn code, so the entry never
		// matches.
		type(reset, R.id.edit_drawing, RxCaptcha.build().getCode().equals("2222") ? "3333" : "2222");
		assertEquals("图形验证码错误", toastAfter(submit));
		// A wrong picture code also empties its field.
		assertEquals("", ((TextView) reset.findViewById(R.id.edit_drawing)).getText().toString());
	}

	@Test
	public void changePasswordFromTheDrawerStoresTheNewPassword() {
		// Uses the third account, so the stored password belongs to it and no other test's account
		// is changed.
		LoginTest.login("18600000003", "wo123456");
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		main.findViewById(R.id.home_bar_logined).performClick();
		main.findViewById(R.id.editPsdText).performClick();
		Activity modify = Host.next();
		View submit = modify.findViewById(R.id.modify_btn);
		type(modify, R.id.modify_ori_passwd, "wo123456");
		type(modify, R.id.modify_new_password, "wo123456");
		type(modify, R.id.modify_repeat_new_password, "wo123456");
		// A new password equal to the original is refused.
		assertEquals("新密码不能与原密码重复", toastAfter(submit));
		type(modify, R.id.modify_ori_passwd, "wrong000");
		type(modify, R.id.modify_new_password, "new45678");
		type(modify, R.id.modify_repeat_new_password, "new45678");
		assertEquals("原密码错误", toastAfter(submit));
		// A wrong original password leaves the stored password unchanged.
		assertEquals("wo123456", password());
		type(modify, R.id.modify_ori_passwd, "wo123456");
		assertEquals("密码修改成功", toastAfter(submit));
		assertEquals("new45678", password());
	}

	private static String password() {
		// Reads back the stored password the same way LoginTest's decode does.
		return new String(Base64.decode(prefs().getString("password", ""), Base64.DEFAULT));
	}
}
