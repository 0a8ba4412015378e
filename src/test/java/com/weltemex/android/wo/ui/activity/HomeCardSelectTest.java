package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.change.BeginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.CarrierServer;

/**
 * Home card selection, from the home page's "add" button: cards ticked or unticked per group, the home list
 * redrawn from the result; a group may not be left empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeCardSelectTest {

	private Activity home;

	@Before
	public void setUp() {
		Account.getInstance().clear();
		CarrierServer.start();
		home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		home.findViewById(R.id.home_guess_add).performClick();
	}

	@Test
	public void pickedCardsComeBackToTheHomeList() {
		Activity select = Host.next();
		// A ticked card moves to the top of the list, so the rows above it shift down.
		tick(select, "音乐试听");
		tick(select, "精彩视频");
		select.findViewById(R.id.title_bar_left).performClick();
		assertTrue(select.isFinishing());
		MyPackageTest.back(select, home);
		Host.until(() -> Host.text(home).contains("音乐试听"));
		assertFalse(Host.text(home).contains("精彩视频"));
		assertEquals("音乐试听,资讯头条,呆萌趣图,应用精选,", PreferenceUtils.getString(home, "RecreationSelectDslvData"));
	}

	@Test
	public void aGroupCannotBeLeftEmpty() {
		Activity select = Host.next();
		select.findViewById(R.id.home_privilege_tab).performClick();
		for (String card : new String[] { "超惠流量", "实用业务", "短信畅聊" }) {
			tick(select, card);
		}
		select.findViewById(R.id.title_bar_left).performClick();
		assertFalse(select.isFinishing());
		assertEquals("没一个栏目适合您的口味？联通好优惠不能全部关闭哟", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the tick box of the card with this title in the visible list. */
	private static void tick(Activity select, String title) {
		ListView list = (ListView) select.findViewById(R.id.dslvList);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.text(list.getChildAt(i)).contains(title)) {
				list.getChildAt(i).findViewById(R.id.card_more).performClick();
				return;
			}
		}
		throw new AssertionError(title + " not in " + Host.text(list));
	}
}
