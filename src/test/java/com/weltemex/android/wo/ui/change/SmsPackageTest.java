/*
 * Exercises the SMS bundle grids and a bundle's detail screen under Robolectric, reusing
 * BusinessFragmentTest's helpers to reach the home grid, wait for views and log in when a button
 * demands it. Each test enters through open, which also asserts the four names the grids list.
 * Orders are confirmed in a code dialog with the code CarrierServer recorded for the first
 * account. orderTheSmsBundle leaves such an order, so a later order of the same kind must ask
 * first. ActivityController copies let tests turn or destroy a detail screen mid-flow.
 */
package com.weltemex.android.wo.ui.change;

import static com.weltemex.android.wo.ui.activity.BusinessDetailTest.codeDialog;
import static com.weltemex.android.wo.ui.activity.BusinessDetailTest.enter;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.afterLogin;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.home;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.row;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.tap;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.title;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;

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
 * SMS and MMS bundles (BeginActivity index 4, from the home grid's "短信彩信") and a bundle's detail
 * (FlowPackageDetailActivity with FlowPackageDetailFragment): collect, share, comment, recommend and order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsPackageTest {

	@Before
	public void setUp() {
		// Clears CarrierServer, the Account singleton and the pop-up timer, so orders and logins
		// from earlier tests do not leak into these.
		BusinessFragmentTest.reset();
	}

	@Test
	public void gridsListTheBundlesOfEachKindAndOpenTheirDetail() {
		Activity detail = open("短信畅聊");
		assertEquals("短信包详情", title(detail));
		assertTrue(Host.text(detail).contains("300条短信"));
	}

	@Test
	public void recommendChecksTheNumberThenCollectAndComment() {
		Activity detail = open("短信包");
		View share = view(detail, R.id.share_btn);
		Host.until(share::isEnabled);
		// Logged out, the share button leads to login; afterLogin taps it again, which opens the
		// share board that recommend picks from.
		afterLogin(share);
		// Ten digits fail the number check; share is tapped again before the valid number, because
		// recommend works on the latest dialog each time.
		assertEquals("号码格式不正确", recommend("1860000000"));
		share.performClick();
		assertEquals("推荐成功", recommend("18600000002"));
		detail.findViewById(R.id.collect_btn).performClick();
		// The collect toast can come after a reply, so the test polls for its text instead of
		// reading the latest toast once.
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.comment_btn).performClick();
		// The comment screen must receive this bundle's id in its resId extra.
		assertEquals("1361", Host.next().getIntent().getStringExtra("resId"));
	}

	@Test
	public void orderingASecondBundleOfTheKindAsksFirst() {
		Button order = orderTheSmsBundle();
		assertEquals("已订购", order.getText().toString());
		assertFalse(order.isEnabled());

		Activity second = open("短信畅聊");
		view(second, R.id.package_detail_order).performClick();
		// The same-kind check answers later, so the test polls until its confirmation dialog is
		// showing.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已订购同类业务“短信包”，确定还要订购吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming goes on to the usual code dialog, and the order succeeds with the code
		// CarrierServer holds for the first account.
		assertEquals("订购成功", enter(codeDialog(), CarrierServer.verifyCode("18600000001")));
	}

	@Test
	public void leavingBeforeTheOrderCheckAnswersIsSafe() {
		orderTheSmsBundle();

		// A second instance built from the same intent lets the test drive its lifecycle directly.
		ActivityController<FlowPackageDetailActivity> second = again(open("短信畅聊"));
		view(second.get(), R.id.package_detail_order).performClick();
		// Destroying the screen while the same-kind check is still pending must not break the next
		// detail, which still has to ask the same question.
		second.pause().stop().destroy();
		Activity back = open("短信畅聊");
		view(back, R.id.package_detail_order).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("您已订购同类业务“短信包”，确定还要订购吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theDetailComesBackWhenTheScreenTurns() {
		ActivityController<FlowPackageDetailActivity> detail = again(open("短信包"));
		assertTrue(view(detail.get(), R.id.package_detail_order).isEnabled());
		// Adding the land qualifier and calling configurationChange recreates the activity, so the
		// button is looked up again from detail.get() and not reused.
		RuntimeEnvironment.setQualifiers("+land");
		detail.configurationChange();
		Button order = (Button) detail.get().findViewById(R.id.package_detail_order);
		assertTrue(order.isEnabled());
		assertEquals("订购", order.getText().toString());
	}

	/** Logs in from 短信包's order button and orders it with the SMS code; the button is off while the code is asked. */
	private static Button orderTheSmsBundle() {
		Button order = view(open("短信包"), R.id.package_detail_order);
		afterLogin(order);
		AlertDialog code = codeDialog();
		// While the code dialog is up, the order button is expected to be disabled.
		assertFalse(order.isEnabled());
		assertEquals("订购成功", enter(code, CarrierServer.verifyCode("18600000001")));
		return order;
	}

	/** Once the detail is shown, opens it again from the same intent, held where the test can turn or leave it. */
	private static ActivityController<FlowPackageDetailActivity> again(Activity detail) {
		// view waits until the detail fragment has attached, so the copy is built only after the
		// first screen is fully shown.
		view(detail, R.id.package_detail_order);
		// setup takes the copy through create, start, resume and visible, so its views exist on
		// return.
		return Robolectric.buildActivity(FlowPackageDetailActivity.class, detail.getIntent()).setup();
	}

	/** Picks the share board's recommend entry and enters the friend's number; returns the toast that follows. */
	public static String recommend(String number) {
		// Item 4 of the share board is the recommend entry; the number goes into the dialog that
		// opens after it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		return enter(ShadowAlertDialog.getLatestAlertDialog(), number);
	}

	/** Opens the SMS page from the home grid, checks what each grid lists, and opens this SMS bundle. */
	private static Activity open(String name) {
		Activity main = home("短信彩信");
		GridView sms = view(main, R.id.sms_package_gridview);
		GridView mms = view(main, R.id.mms_package_gridview);
		// Both grids fill from replies, so the test waits until each has rows before reading
		// names.
		Host.until(() -> sms.getCount() > 0 && mms.getCount() > 0);
		assertEquals("短信包 短信畅聊 彩信包 彩信杂志", name(sms, 0) + " " + name(sms, 1) + " " + name(mms, 0) + " " + name(mms, 1));
		tap(sms, name);
		return Host.next();
	}

	private static String name(GridView grid, int i) {
		// words puts each visible TextView's text on its own line, so the first line of a row is
		// the bundle's name.
		return row(grid, i).split("\n")[0];
	}
}
