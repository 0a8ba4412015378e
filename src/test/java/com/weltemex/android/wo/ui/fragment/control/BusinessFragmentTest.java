package com.weltemex.android.wo.ui.fragment.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.ui.activity.BusinessActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CarrierServer;

/**
 * The business page (BeginActivity index 5, from the home grid's "精彩业务") and the promotion page: the hot list,
 * the all-categories grid and a category's paged list (BusinessActivity), and the helpers the business tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusinessFragmentTest {

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void homeGridOpensTheHotListAndACategory() {
		Activity main = home("精彩业务");
		ListView hot = view(main, R.id.hot_business);
		Host.until(() -> hot.getCount() > 1);
		assertEquals("精彩业务", title(main));
		assertTrue(row(hot, 0).contains("手机阅读包"));
		tap(view(main, R.id.all_business), "流量业务");
		Activity list = Host.next();
		assertEquals("流量业务", title(list));
		Host.until(() -> Host.text(list).contains("流量月包"));
		assertTrue(Host.text(list).contains("流量日包"));
	}

	@Test
	public void theLastCategoryIsAChannelReadPageByPage() {
		Activity main = home("精彩业务");
		tap(view(main, R.id.all_business), "全部业务");
		Activity list = Host.next();
		ListView rows = (ListView) list.findViewById(R.id.business_list);
		Host.until(() -> rows.getCount() == 11);
		tap(rows, "加载更多");
		// the footer, tapped again while it shows the spinner: the page is listed once
		rows.performItemClick(rows.getAdapter().getView(10, null, rows), 10, rows.getItemIdAtPosition(10));
		Host.until(() -> rows.getCount() > 11);
		long settled = System.currentTimeMillis() + 2000;
		Host.until(() -> System.currentTimeMillis() > settled);
		assertEquals(14, rows.getCount());
		assertEquals("已全部加载", row(rows, rows.getCount() - 1).trim());
	}

	@Test
	public void promotionPageListsOffersByCategory() {
		Activity control = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 9));
		ListView hot = view(control, R.id.hot_business);
		Host.until(() -> hot.getCount() > 1);
		assertEquals("优惠", title(control));
		assertTrue(row(hot, 0).contains("流量包五折"));
		tap(view(control, R.id.all_business), "短信优惠");
		Activity list = Host.next();
		assertTrue(list instanceof BusinessActivity);
		Host.until(() -> Host.text(list).contains("短信包八折"));
	}

	/** Readies the bus, starts the stand-in's state afresh and forgets what earlier tests left in the statics. */
	public static void reset() {
		Host.bus();
		CarrierServer.reset();
		Account.getInstance().clear();
		DataControlCenter.getInstance().popTime = 0;
	}

	/** Logs in on the login screen the program opened (ControlActivity 0), with a password, as the stand-in's first account. */
	public static void logIn(Activity control) {
		control.findViewById(R.id.tv_login_type).performClick();
		((EditText) control.findViewById(R.id.login_phonenum)).setText("18600000001");
		((EditText) control.findViewById(R.id.login_password)).setText("wo123456");
		control.findViewById(R.id.login_btn).performClick();
		Host.until(control::isFinishing);
	}

	/** Taps the button, which sends a logged-out person to the login screen: logs in there and taps it again. */
	public static void afterLogin(View button) {
		button.performClick();
		Activity control = Host.next();
		assertEquals(0, control.getIntent().getIntExtra("position", -1));
		logIn(control);
		Host.until(button::isEnabled);
		button.performClick();
	}

	/** Opens the main screen and taps the home grid's item with this name (the grid's pages are its children). */
	public static Activity home(String item) {
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		Host.until(() -> Host.text(main).contains(item));
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.function_item);
		for (int i = 0; i < pages.getChildCount(); i++) {
			AdapterView<?> grid = (AdapterView<?>) pages.getChildAt(i).findViewById(R.id.item_grid);
			if (find(grid, item) >= 0) {
				tap(grid, item);
			}
		}
		return main;
	}

	/** Taps the first row of the list or grid whose text contains this text, once it is listed. */
	public static void tap(AdapterView<?> list, String text) {
		Host.until(() -> find(list, text) >= 0);
		int i = find(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
	}

	private static int find(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (row(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The view with this id, once the screen shows it (fragments come after the main looper runs). */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity activity, int id) {
		Host.until(() -> activity.findViewById(id) != null);
		return (T) activity.findViewById(id);
	}

	public static String row(AdapterView<?> list, int i) {
		return words(list.getAdapter().getView(i, null, list));
	}

	/** The visible text of a row, which need not be attached to the screen. */
	public static String words(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(words(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	public static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_bar_center)).getText().toString();
	}
}
