/*
 * Tests SearchActivity, opened from the business page's title-bar right button.
 * BusinessFragmentTest's home opens the main screen on the named tab, and its tap taps the list
 * row with the given text. Each opened result is checked through the started
 * BusinessDetailActivity intent, whose "resBean" extra holds the Resource. The second test makes
 * CarrierServer fail "ResourceService" before search opens, waits for the error toast, and checks
 * that a label tap then starts nothing.
 */
package com.weltemex.android.wo.ui.change;

import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.home;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragment;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;
import com.weltemex.woplayer.model.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.CarrierServer;

/**
 * Search (SearchActivity, from the business page's search icon): the hot labels, a keyword search over all
 * businesses, and the results opening their business.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

	@Before
	public void setUp() {
		BusinessFragmentTest.reset();
	}

	@Test
	public void hotLabelsAndKeywordResultsOpenTheirBusiness() {
		Activity main = home("精彩业务");
		// The business page counts as ready only once its fragment has a view, since the search
		// button is looked up in that view.
		Host.until(() -> business(main) != null);
		business(main).getView().findViewById(R.id.title_bar_right).performClick();
		Activity search = Host.next();
		TextView label = (TextView) search.findViewById(R.id.id_recommend_1);
		Host.until(() -> label.getText().toString().equals("流量夜间包"));
		label.performClick();
		assertEquals("流量夜间包", opened().getName());

		EditText input = (EditText) search.findViewById(R.id.id_search_input);
		input.setText("阅读");
		search.findViewById(R.id.id_search_btn).performClick();
		ListView results = (ListView) search.findViewById(R.id.id_search_listview);
		Host.until(() -> results.getCount() > 0);
		// The keyword matches exactly one business.
		assertEquals(1, results.getCount());
		tap(results, "手机阅读包");
		assertEquals("手机阅读包", opened().getName());

		// Pressing search again after the results empties the input and shows the hot labels once
		// more.
		search.findViewById(R.id.id_search_btn).performClick();
		assertEquals("", input.getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_recommend).getVisibility());
		// a new search lists only its own matches, from page 1
		input.setText("流量");
		search.findViewById(R.id.id_search_btn).performClick();
		Host.until(() -> Host.text(results).contains("流量"));
		// The new result list no longer holds the earlier keyword's match.
		assertFalse(Host.text(results).contains("手机阅读包"));
	}

	@Test
	public void aHotLabelTappedWhileTheLabelsCouldNotLoadOpensNothing() {
		Activity main = home("精彩业务");
		Host.until(() -> business(main) != null);
		CarrierServer.fail("ResourceService");
		// The toast count is read before the search opens, so the wait below only ends on a new
		// toast.
		int shown = ShadowToast.shownToastCount();
		business(main).getView().findViewById(R.id.title_bar_right).performClick();
		Activity search = Host.next();
		Host.until(() -> ShadowToast.shownToastCount() > shown);
		search.findViewById(R.id.id_recommend_1).performClick();
		// Started activities are read from the application, where nothing is queued after the tap.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static Fragment business(Activity main) {
		// The first BusinessFragment that already has a view is returned; without one the result
		// is null.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof BusinessFragment && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	private static Resource opened() {
		// Reading from the application takes the intent off its queue, so each call sees only the
		// newest start.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), i.getComponent().getClassName());
		return (Resource) i.getSerializableExtra("resBean");
	}
}
