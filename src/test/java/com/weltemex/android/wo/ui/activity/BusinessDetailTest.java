/*
 * Drives a business's detail screen, opened from the business page's hot list, through the helpers
 * shared with BusinessFragmentTest and SmsPackageTest. Each test builds a fresh detail with
 * detail(name), acts on it through afterLogin or plain clicks, and then reads toasts, dialogs,
 * badge text or button state. codeDialog and enter are public so the bundle tests can reuse them.
 * Before enter taps OK it records the toast count, so it returns only a toast shown after the tap.
 * field walks the dialog's view tree depth first to find the input.
 */
package com.weltemex.android.wo.ui.activity;

import static com.weltemex.android.wo.ui.change.SmsPackageTest.recommend;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.afterLogin;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.home;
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
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CarrierServer;

/**
 * A business's detail (BusinessDetailActivity with its top, middle and bottom parts), from the business page's hot
 * list: collect with its count badge, share on the board, order with an SMS code; logged out, each goes to login.
 * Also the dialog helpers the bundle tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusinessDetailTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from the state BusinessFragmentTest.reset
		// leaves rather than from what an earlier test collected or ordered.
		BusinessFragmentTest.reset();
	}

	@Test
	public void hotRowOpensTheDetailInThreeParts() {
		Activity detail = detail("手机报");
		assertEquals("业务详情", title(detail));
		String text = Host.text(detail);
		assertTrue(text, text.contains("新闻中心") && text.contains("3元/月") && text.contains("每天两期新闻"));
		// The comment button must already be enabled once detail() returns, because detail() waits
		// only for the order button.
		assertTrue(detail.findViewById(R.id.comment_btn).isEnabled());
	}

	@Test
	public void collectAfterLoginRaisesTheCountBadge() {
		// The first collect goes through the login that afterLogin completes.
		afterLogin(detail("手机报").findViewById(R.id.collect_btn));
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second detail screen is opened, so the badge value checked below is what a fresh load
		// shows, not only what the first screen drew.
		View collect = detail("手机报").findViewById(R.id.collect_btn);
		// Finds the badge by position: it is the second child of the collect button's parent, so
		// changing that layout's child order breaks this lookup.
		TextView badge = (TextView) ((ViewGroup) collect.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// A repeated collect only shows a toast. The badge stays at 1 and the button stays
		// enabled, so the tap can be made again.
		collect.performClick();
		Host.until(() -> "您已收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", badge.getText().toString());
		assertTrue(collect.isEnabled());
	}

	@Test
	public void shareBoardPickReachesTheListener() {
		View share = detail("手机报").findViewById(R.id.share_btn);
		afterLogin(share);
		// Picks the first entry of the share board. The toast is read at once with no wait, so it
		// must be shown during the click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		share.performClick();
		// The three inputs cover the three outcomes: empty, ten digits ("1860000000", rejected as
		// bad format) and eleven digits (accepted).
		assertEquals("推荐好友不能为空", recommend(""));
		share.performClick();
		assertEquals("号码格式不正确", recommend("1860000000"));
		share.performClick();
		assertEquals("推荐成功", recommend("18600000002"));
	}

	@Test
	public void orderNeedsTheSmsCode() {
		Activity detail = detail("视频会员");
		Button order = view(detail, R.id.business_detail_order);
		afterLogin(order);
		AlertDialog dialog = codeDialog();
		Button resend = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		// The neutral resend button is disabled while its countdown runs, and the wait below
		// expects the countdown to show 59.
		assertFalse(resend.isEnabled());
		Host.until(() -> resend.getText().toString().equals("重新获取(59)"));
		assertEquals("验证码错误", enter(dialog, "000000"));
		// A wrong code leaves the order button enabled, which allows the second attempt on the
		// next line.
		assertTrue(order.isEnabled());
		order.performClick();
		// CarrierServer.verifyCode gives the code issued for this number, so this attempt succeeds
		// and the button turns into the disabled "已订购".
		assertEquals("订购成功", enter(codeDialog(), CarrierServer.verifyCode("18600000001")));
		assertEquals("已订购", order.getText().toString());
		assertFalse(order.isEnabled());
	}

	/** Opens the main screen's business page and this business from its hot list; returns the loaded detail. */
	private static Activity detail(String name) {
		Activity main = home("精彩业务");
		tap(view(main, R.id.hot_business), name);
		Activity detail = Host.next();
		// The order button's presence is taken as the sign that the detail layout has loaded.
		Host.until(() -> detail.findViewById(R.id.business_detail_order) != null);
		return detail;
	}

	/** The SMS code dialog, once the code is sent. */
	public static AlertDialog codeDialog() {
		// The condition requires a dialog that is showing and whose title is the order
		// confirmation, so any other latest dialog does not count.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "确认订购".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the dialog's field, taps OK and returns the toast that follows. */
	public static String enter(AlertDialog dialog, String text) {
		// Counting toasts first means that a toast left over from an earlier step cannot satisfy
		// the wait below.
		int shown = ShadowToast.shownToastCount();
		// The input is searched for under the window's decor view, because the dialog gives no
		// direct handle to it. If no EditText is found, field returns null and setText throws.
		field(dialog.getWindow().getDecorView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static EditText field(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// The instanceof test sits in the loop condition, so a leaf view that is not an EditText
		// skips the loop and returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void screenshotOpensFullScreenAtItsPage() {
		ViewGroup strip = view(detail("手机报"), R.id.printscreen);
		// The strip holds two thumbnails. Tapping the second one must open the full-screen pager
		// at index 1, with one dot per page.
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).performClick();
		Activity full = Host.next();
		ViewPager pager = view(full, R.id.bitmap_viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, ((ViewGroup) full.findViewById(R.id.bitmap_dots)).getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadedScreenshotsStillOpenFullScreen() {
		Activity detail = detail("手机报");
		ViewGroup strip = view(detail, R.id.printscreen);
		// Waits until both thumbnails hold bitmaps exactly as wide as this dimension, which is
		// taken to mean the screenshots have loaded.
		int width = (int) detail.getResources().getDimension(R.dimen.business_detail_width);
		Host.until(() -> shown(strip.getChildAt(0)) == width && shown(strip.getChildAt(1)) == width);
		strip.getChildAt(0).performClick();
		// Takes the started intent without launching it, so its parcelled size can be measured
		// before Host.launch is given the same intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A device hands the intent over in one binder transaction, which holds at most 1 MB.
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		int size = parcel.dataSize();
		parcel.recycle();
		// The limit is 1024 * 1024 = 1,048,576 bytes. The parcel is recycled before the assert so
		// that it is released even if the assert fails.
		assertTrue(size + " bytes", size < 1024 * 1024);
		Activity full = Host.launch(started);
		ViewPager pager = view(full, R.id.bitmap_viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// On this w360dp xhdpi configuration the width is 360 × 2 = 720 pixels, and each pager
		// page must end up with a bitmap that wide.
		int screen = full.getResources().getDisplayMetrics().widthPixels;
		Host.until(() -> pager.getChildCount() == 2 && shown(pager.getChildAt(0)) == screen && shown(pager.getChildAt(1)) == screen);
	}

	/** The width of the bitmap a thumbnail shows. */
	private static int shown(View thumbnail) {
		// Assumes an ImageView holding a BitmapDrawable. Any other view or drawable throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) thumbnail).getDrawable()).getBitmap().getWidth();
	}
}
