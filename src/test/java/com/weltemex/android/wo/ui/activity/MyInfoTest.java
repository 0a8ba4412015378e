/*
 * Tests the four tabs of MyInfoActivity against CarrierServer. setUp resets the server and the
 * Account, signs in through ControlActivity, and then uses the service clients directly to create
 * a booking, a collection, and a recommendation from a second account, so that the booked,
 * collected and recommended tabs each have a row. page() launches the screen, taps a tab, finds
 * the ScreenSlidePageFragment with that page number and waits for its list. longPress() and row()
 * find list children by text, and MyPackageTest.confirm answers the dialog a long press opens.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.fragment.control.ScreenSlidePageFragment;
import com.weltemex.woplayer.services.client.CollectionServiceClient;
import com.weltemex.woplayer.services.client.ComplexServiceClient;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CarrierServer;

/**
 * My items (MyInfoActivity, opened by the host: nothing in the program starts it): the booked, collected,
 * recommended and friends tabs, and what a long press or the "add friend" row does on each page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyInfoTest {

	/**
	 * Indexed by page number, in the same order as the ViewPager's items; page() asserts the pager
	 * lands on that index.
	 */
	private static final int[] TABS = { R.id.tabs_home_radio_booked, R.id.tabs_home_radio_collected, R.id.tabs_home_radio_recommended,
			R.id.tabs_home_radio_friend };

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		CarrierServer.reset();
		Account.getInstance().clear();
		Host.bus();
		// A null caller means no result is handed back; only the login itself is needed.
		MyPackageTest.signIn(Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 0)), MyPackageTest.PHONE, null);
		// What the account did before (a booking, a collection) and what another member sent it (a recommendation).
		String token = Account.getInstance().getToken();
		UserOperationServicesClient ops = new UserOperationServicesClient();
		// The order needs a verification code, so one is requested under "order" and read back
		// from CarrierServer before the order is created.
		ops.createVerifyCode(token, "order", "1821");
		ops.createOrder(token, "1821", "4", "95201", CarrierServer.verifyCode(MyPackageTest.PHONE));
		new CollectionServiceClient().addCollection(token, "1822", "1", "4", "95201");
		// The second account signs in with the same password, Base64-encoded like the number, and
		// recommends a resource to PHONE.
		String other = new ComplexServiceClient().LoginWithInfo(Base64.encodeToString("18600000002".getBytes(), Base64.DEFAULT),
				Base64.encodeToString(MyPackageTest.PASSWORD.getBytes(), Base64.DEFAULT), "").getLoginResp().getToken();
		ops.recommendResources(other, "1823", "95201", "4", MyPackageTest.PHONE);
	}

	@Test
	public void aBookingIsCancelled() {
		ListView list = page(0);
		longPress(list, "流量月包1G");
		MyPackageTest.confirm("确定取消订购?");
		Host.until(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Host.text(list).contains("流量月包1G"));
	}

	@Test
	public void aCollectionIsRemovedOnlyOnce() {
		ListView list = page(1);
		// Two confirmations of the same row: the second asks to remove what is no longer there.
		longPress(list, "流量季包3G");
		longPress(list, "流量季包3G");
		MyPackageTest.confirm("确定删除该收藏?");
		MyPackageTest.confirm("确定删除该收藏?");
		Host.until(() -> ShadowToast.showedToast("该收藏不存在"));
		assertTrue(ShadowToast.showedToast("已取消收藏"));
		assertFalse(Host.text(list).contains("流量季包3G"));
	}

	@Test
	public void theFooterLoadsTheNextPageOfCollections() {
		// Ten more collections on top of the one from setUp, so the first page does not hold them
		// all and the footer has a next page to load.
		for (String id : new String[] { "1201", "1202", "1203", "1204", "1205", "1211", "1212", "1213", "1214", "1221" }) {
			new CollectionServiceClient().addCollection(Account.getInstance().getToken(), id, "1", "4", "95201");
		}
		ListView list = page(1);
		Host.until(() -> list.getAdapter().getCount() > 11);
		// Scrolls to the end and lays the rows out so the footer is a child view that row() can
		// find.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(list).populateItems();
		View footer = row(list, "加载更多");
		list.performItemClick(footer, list.getPositionForView(footer), 0);
		// the footer, tapped again while it shows the spinner: the page is listed once
		list.performItemClick(footer, list.getPositionForView(footer), 0);
		TextView text = (TextView) footer.findViewById(R.id.footer_view_text);
		Host.until(() -> "已全部加载".equals(text.getText().toString()));
		// An extra two seconds so that a second load, if one had started, would have landed before
		// the count is checked.
		long settled = System.currentTimeMillis() + 2000;
		Host.until(() -> System.currentTimeMillis() > settled);
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void aRecommendationIsRemoved() {
		ListView list = page(2);
		longPress(list, "夜间流量包");
		MyPackageTest.confirm("确定删除该推荐?");
		Host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Host.text(list).contains("夜间流量包"));
	}

	@Test
	public void aFriendIsAddedAndRemoved() {
		ListView list = page(3);
		// A seven-digit number is rejected with a toast before anything is sent.
		addFriend(list, "1860000");
		assertEquals("输入的号码不正确!", ShadowToast.getTextOfLatestToast());
		addFriend(list, "18612345678");
		Host.until(() -> Host.text(list).contains("18612345678"));
		// the friend just added is on top, as on a reopened screen
		addFriend(list, "15587654321");
		Host.until(() -> Host.text(list).contains("15587654321"));
		// A freshly opened friends page must show the same text, so the local list places new
		// friends where the server lists them.
		assertEquals(Host.text(page(3)), Host.text(list));
		longPress(list, "18612345678");
		MyPackageTest.confirm("确定删除该好友?");
		Host.until(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Host.text(list).contains("18612345678"));
	}

	@Test
	public void aTabOpensItsPageAfterTheScreenTurns() {
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class, new Intent(app, MyInfoActivity.class)).setup();
		page(info.get(), 1);
		// Switching to landscape and calling configurationChange rebuilds the screen, so
		// info.get() now gives the new activity whose tabs are tapped.
		RuntimeEnvironment.setQualifiers("+land");
		info.configurationChange().visible();
		ListView list = page(info.get(), 2);
		Host.until(() -> Host.text(list).contains("夜间流量包"));
	}

	/** Taps the "add friend" row, types the number and answers OK. */
	private static void addFriend(ListView list, String number) {
		// Child 1 is the "add friend" row; child 0 is the blank header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(add).getView()).setText(number);
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work so the dialog's result is handled before the caller checks
		// the list or toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens my items, taps the tab and waits for its page's list (a blank header, the rows, the footer). */
	private ListView page(int tab) {
		return page((FragmentActivity) Host.launch(new Intent(app, MyInfoActivity.class)), tab);
	}

	private static ListView page(FragmentActivity info, int tab) {
		info.findViewById(TABS[tab]).performClick();
		assertEquals(tab, ((ViewPager) info.findViewById(R.id.home_pager)).getCurrentItem());
		ListView list = null;
		for (Fragment f : info.getSupportFragmentManager().getFragments()) {
			if (((ScreenSlidePageFragment) f).getPageNumber() == tab) {
				list = ((ScreenSlidePageFragment) f).getRootView();
			}
		}
		// Copied into a final local so the lambda below can use it.
		ListView shown = list;
		// More than two means at least one row besides the header and footer, both in the adapter
		// and among the laid-out children.
		Host.until(() -> shown.getAdapter().getCount() > 2 && shown.getChildCount() > 2);
		return shown;
	}

	/** Long-presses the row that shows this text. */
	private static void longPress(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.text(list.getChildAt(i)).contains(text)) {
				// Passes the child index as both position and id; this matches the adapter
				// position only while the list is scrolled to its top.
				list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + Host.text(list));
	}

	/** The row that shows this text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + Host.text(list));
	}
}
