/*
 * Opens screens directly through Host.launch with the extras each one reads ("position",
 * "searchKey", "className"), and waits with Host.until for data from CarrierServer. The checks go
 * through helpers imported from BusinessFragmentTest and LoginTest, which read titles, list rows,
 * typed input and toasts. setUp resets through LoginTest before each test, and intent() and
 * control() build the launch intents.
 */
package com.weltemex.android.wo.ui.activity;

import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.row;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.title;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.view;
import static com.weltemex.android.wo.ui.fragment.control.LoginTest.toastAfter;
import static com.weltemex.android.wo.ui.fragment.control.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.change.WBShareActivity;
import com.weltemex.android.wo.ui.fragment.control.FastRegistFragment;
import com.weltemex.android.wo.ui.fragment.control.HomeFragment;
import com.weltemex.android.wo.ui.fragment.control.LoginTest;
import com.weltemex.android.wo.ui.fragment.function.PhoneLocationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.CarrierServer;

/**
 * Screens nothing in the program opens, at the places the program has for them: ControlActivity's positions 1, 2,
 * 10 and 11 (9 is in BusinessFragmentTest), FunctionActivity's className (the quick register, whose "手动注册" is
 * position 5, and the phone location lookup) and the share SDK's Weibo callback screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacesTest {

	@Before
	public void setUp() {
		LoginTest.reset();
	}

	@Test
	public void position1HoldsTheHollowHomeFragment() {
		FragmentActivity control = (FragmentActivity) control(1);
		// Passes once HomeFragment sits in fragment_common; there is nothing more to check on this
		// position.
		Host.until(() -> control.getSupportFragmentManager().findFragmentById(R.id.fragment_common) instanceof HomeFragment);
	}

	@Test
	public void position2ShowsTheHotBusinesses() {
		Activity control = control(2);
		ListView hot = view(control, R.id.hot_business);
		Host.until(() -> hot.getCount() > 1);
		assertEquals("精彩业务", title(control));
		assertTrue(row(hot, 0).contains("手机阅读包"));
	}

	@Test
	public void position10ListsTheSearchKeysResults() {
		// The search key "阅读" matches two rows, the first being the reading package.
		Activity control = Host.launch(intent(ControlActivity.class).putExtra("position", 10).putExtra("searchKey", "阅读"));
		ListView list = view(control, R.id.business_list);
		Host.until(() -> list.getCount() == 2);
		assertEquals("搜索结果", title(control));
		assertTrue(row(list, 0).contains("手机阅读包"));
	}

	@Test
	public void position11ShowsTheAccountAndSignsIn() {
		// Logs in before launching, so position 11 shows the account with its number masked and
		// its 120 coins.
		LoginTest.login("18600000001", "wo123456");
		Activity control = control(11);
		TextView coins = view(control, R.id.home_magic_coin);
		assertEquals("186****0001", ((TextView) control.findViewById(R.id.home_user_name)).getText().toString());
		assertEquals("120", coins.getText().toString());
		control.findViewById(R.id.signLayout).performClick();
		// The sign-in tap replaces the coin text with the current total and relabels the button.
		Host.until(() -> coins.getText().toString().startsWith("当前魔法币："));
		assertEquals("已签到", ((TextView) control.findViewById(R.id.home_signin)).getText().toString());
	}

	@Test
	public void functionActivityOpensTheQuickRegisterWhichLeadsToPosition5() {
		Activity function = Host.launch(intent(FunctionActivity.class).putExtra("className", FastRegistFragment.class.getName()));
		view(function, R.id.fast_register_btn);
		assertEquals("注册沃玩家", title(function));
		type(function, R.id.fast_register_phonenum, "18600000092");
		assertEquals("注册成功，密码已通过短信发送", toastAfter(function.findViewById(R.id.fast_register_btn)));
		// A code stored by CarrierServer for the number shows the quick register reached the
		// server.
		assertNotNull(CarrierServer.verifyCode("18600000092"));
		function.findViewById(R.id.manually_register_btn).performClick();
		Activity regist = Host.next();
		assertEquals(5, regist.getIntent().getIntExtra("position", -1));
		assertEquals("注册", title(regist));
	}

	@Test
	public void thePhoneLocationScreenCanBeLeftWhileALookupRuns() {
		// Built through a controller so the test can pause, stop and destroy the screen itself
		// while a lookup is still running.
		ActivityController<FunctionActivity> screen = Robolectric.buildActivity(FunctionActivity.class,
				intent(FunctionActivity.class).putExtra("className", PhoneLocationFragment.class.getName())).setup();
		Activity function = screen.get();
		TextView province = view(function, R.id.phone_loc_province);
		assertEquals("手机归属地", title(function));
		type(function, R.id.phone_loc_input, "18600000001");
		function.findViewById(R.id.phone_loc_search).performClick();
		Host.until(() -> "山东".equals(province.getText().toString()));
		// a number with no record, whose answer is a toast; the user goes back before it comes
		type(function, R.id.phone_loc_input, "13900000001");
		function.findViewById(R.id.phone_loc_search).performClick();
		// Leaves before the answer for the unknown number arrives. The three-second wait lets that
		// answer land on a destroyed screen, and the test passes only if nothing throws.
		function.findViewById(R.id.title_bar_left).performClick();
		assertTrue(function.isFinishing());
		screen.pause().stop().destroy();
		long end = System.currentTimeMillis() + 3000;
		Host.until(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void theWeiboShareCallbackOpensFromTheManifest() {
		Intent callback = intent(WBShareActivity.class);
		// A resolved intent shows the manifest declares the callback screen.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0));
		assertTrue(Host.launch(callback) instanceof WBShareActivity);
	}

	private static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * Launches ControlActivity at the given position.
	 */
	private static Activity control(int position) {
		return Host.launch(intent(ControlActivity.class).putExtra("position", position));
	}
}
