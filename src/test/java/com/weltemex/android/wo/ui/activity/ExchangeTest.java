package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;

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
 * The exchange area, reached by a login with enterType 4 (the host opens that login: nothing in the program sends
 * 4), and one item's exchange, paid in coins or, for a 3G account's traffic items, in sign-in traffic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExchangeTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		CarrierServer.reset();
		Account.getInstance().clear();
		Host.bus();
	}

	@Test
	public void anItemIsExchangedForCoins() {
		Activity area = area(MyPackageTest.PHONE);
		MyPackageTest.assertShows(area, "您好：18600000001", "120", "100M流量包", "30M流量包");
		assertTrue(((TextView) area.findViewById(R.id.id_trends_broadcast)).getText().toString().contains("兑换了"));
		Activity detail = item(area, 0, "剩余数量：20个");
		MyPackageTest.assertShows(detail, "兑换所需：50魔法币", "50魔法币兑换100M省内流量");
		if (exchange(detail)) {
			Host.until(() -> Host.text(detail).contains("剩余数量：19个") && "70".equals(score()));
			assertTrue(ShadowToast.showedToast("兑换成功"));
		}
	}

	@Test
	public void aThreeGAccountPaysTrafficItemsWithSignInTraffic() {
		Activity area = area("15500000001");
		MyPackageTest.assertShows(area, "80", "30");
		assertTrue(area.findViewById(R.id.exchange_layout).isShown());
		item(area, 0, "剩余数量：20个").findViewById(R.id.exchange_detail_btn).performClick();
		assertEquals("3G用户不能兑换2G包", ShadowToast.getTextOfLatestToast());
		Activity detail = item(area, 1, "剩余数量：5个");
		MyPackageTest.assertShows(detail, "兑换所需：20M奖励流量");
		if (exchange(detail)) {
			Host.until(() -> "80,10".equals(score()));
		}
	}

	@Test
	public void withoutEnoughCoinsNothingIsAsked() {
		item(area("18600000003"), 0, "剩余数量：20个").findViewById(R.id.exchange_detail_btn).performClick();
		assertEquals("抱歉,您的魔法币不足以兑换此流量包！", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in from the login screen opened with enterType 4, and waits for the exchange area it leads to. */
	private Activity area(String phone) {
		Activity login = Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 0).putExtra("enterType", 4));
		MyPackageTest.signIn(login, phone, null);
		Activity area = Host.next();
		assertTrue(area instanceof ExchangeActivity);
		Host.until(() -> ((GridView) area.findViewById(R.id.id_flow_gridView)).getChildCount() == 2);
		return area;
	}

	/** Opens an item of the grid and waits for its detail. */
	private static Activity item(Activity area, int position, String left) {
		GridView grid = (GridView) area.findViewById(R.id.id_flow_gridView);
		grid.performItemClick(grid.getChildAt(position), position, position);
		Activity detail = Host.next();
		Host.until(() -> Host.text(detail).contains(left));
		return detail;
	}

	/**
	 * Taps exchange and confirms. False on the days the exchange is closed (the 1st to the 3rd and the month's last
	 * day), after checking that the screen says so.
	 */
	private static boolean exchange(Activity detail) {
		detail.findViewById(R.id.exchange_detail_btn).performClick();
		MyPackageTest.confirm("确认兑换?");
		Calendar today = Calendar.getInstance();
		int day = today.get(Calendar.DAY_OF_MONTH);
		if (day > 3 && day != today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		assertEquals("抱歉,今天暂不能兑换!", ShadowToast.getTextOfLatestToast());
		return false;
	}

	private static String score() {
		return Account.getInstance().getLoginInfoResp().getScoreResp().getMsg();
	}
}
