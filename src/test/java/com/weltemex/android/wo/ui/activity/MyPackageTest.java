package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.change.BeginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.CarrierServer;

/**
 * My package from the main screen, and the pages that show a package's data: hot data packages, my combo page
 * (BeginActivity's index 6) and settings (index 7).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPackageTest {

	/** An account of the stand-in's catalogue, with usage in its packages (every account's password is the same). */
	static final String PHONE = "18600000001";
	static final String PASSWORD = "wo123456";

	private final Context app = RuntimeEnvironment.getApplication();
	private Activity home;

	@Before
	public void setUp() {
		Account.getInstance().clear();
		CarrierServer.start();
		home = Host.launch(new Intent(app, BeginActivity.class));
	}

	@Test
	public void myPackageShowsUsageAndHotPackagesAndMoreLeadsToTheFlowTab() {
		home.findViewById(R.id.myPackageText).performClick();
		signIn(Host.next(), PHONE, home);
		home.findViewById(R.id.home_flow).performClick();
		Activity pkg = Host.next();
		ListView hot = (ListView) pkg.findViewById(R.id.flowListView);
		Host.until(() -> hot.getAdapter().getCount() == 3);
		assertShows(pkg, "4G畅爽套餐 76元", "120/300分钟", "860/2048MB", "12/100条", "您的流量已使用42% ", "约14小时", "约6小时", "约39小时",
				"约23个", "流量月包1G", "流量季包3G", "夜间流量包");
		assertFalse(pkg.findViewById(R.id.reminderText).isEnabled());
		pkg.findViewById(R.id.moreText).performClick();
		back(pkg, home);
		assertTrue(home.findViewById(R.id.layout_btn_flow).isSelected());
	}

	@Test
	public void fromEightyPercentTheReminderOffersPackages() {
		home.findViewById(R.id.myPackageText).performClick();
		signIn(Host.next(), "18600000003", home);
		home.findViewById(R.id.myPackageText).performClick();
		Activity pkg = Host.next();
		assertShows(pkg, "您的流量已使用96% ，建议订购流量包，以便更好的使用。立即订购", "约0小时");
		pkg.findViewById(R.id.reminderText).performClick();
		back(pkg, home);
		assertTrue(home.findViewById(R.id.layout_btn_flow).isSelected());
	}

	@Test
	public void hotDataPackagesListTheWholeColumn() {
		Activity flow = Host.launch(new Intent(app, FlowPackageActivity.class));
		Host.until(() -> ((ListView) flow.findViewById(R.id.content)).getAdapter().getCount() == 4);
		assertShows(flow, "流量月包1G", "流量季包3G", "夜间流量包", "视频定向包");
	}

	@Test
	public void comboPageAndSettingsOpenInTheMainScreen() {
		home.findViewById(R.id.home_user_name).performClick();
		signIn(Host.next(), PHONE, home);
		Activity combo = open(6);
		Host.until(() -> Host.text(combo).contains("4G畅爽套餐升级"));
		assertShows(combo, "当前套餐：4G畅爽套餐 76元", "300M", "已用：120分钟", "剩余：1188MB", "暂无已订购的业务");

		Activity settings = open(7);
		settings.findViewById(R.id.logout_btn).performClick();
		confirm("确定要注销当前用户吗");
		assertFalse(Account.getInstance().isLogin());
		Host.until(() -> !settings.findViewById(R.id.logout_btn).isShown());
	}

	/** Opens the main screen on a page, and waits for its home page's own login with the stored account. */
	private Activity open(int index) {
		String token = Account.getInstance().getToken();
		Activity main = Host.launch(new Intent(app, BeginActivity.class).putExtra("index", index));
		Host.until(() -> !token.equals(Account.getInstance().getToken()));
		return main;
	}

	static void assertShows(Activity screen, String... texts) {
		String shown = Host.text(screen);
		for (String text : texts) {
			assertTrue(text + " not in " + shown, shown.contains(text));
		}
	}

	/** Logs in on the login screen the program opened, as a person types, and hands its result to the caller. */
	static void signIn(Activity login, String phone, Activity caller) {
		login.findViewById(R.id.tv_login_type).performClick();
		((EditText) login.findViewById(R.id.login_phonenum)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		Host.until(login::isFinishing);
		assertTrue(Account.getInstance().isLogin());
		if (caller != null) {
			back(login, caller);
		}
	}

	/** Answers "OK" in the dialog that asks this question. */
	static void confirm(String question) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d instanceof AlertDialog && question.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no dialog asks " + question);
	}

	/** Hands the result of a finished screen to the screen that started it, as the device does. */
	static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
