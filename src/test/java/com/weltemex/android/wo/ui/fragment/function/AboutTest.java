/*
 * Opens About through the main screen's aboutText entry and checks what its rows do. It covers the
 * version text, the intents the weibo and WeChat rows start, and the dialog the update row shows.
 * That dialog is checked once with UpdateService answering and once with it failing. Each test
 * gets a fresh About activity from setUp, after BusinessFragmentTest's reset.
 */
package com.weltemex.android.wo.ui.fragment.function;

import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.activity.WXActivity;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CarrierServer;

/**
 * About (GenericActivity 9, from the main screen's drawer): the version, the update check against the stand-in's
 * latest build, the weibo page and the WeChat page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutTest {

	/**
	 * The About activity that setUp opens. JUnit makes a new test instance for each test, so no
	 * test sees another's activity.
	 */
	private Activity about;

	@Before
	public void setUp() {
		BusinessFragmentTest.reset();
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		// Host.next returns the activity that the aboutText click starts.
		main.findViewById(R.id.aboutText).performClick();
		about = Host.next();
	}

	@Test
	public void showsTheVersionAndOpensWeiboAndWeChat() {
		assertEquals("沃玩家 1.0(1)", ((TextView) view(about, R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_weibo_layout).performClick();
		// The weibo row is checked through the intent it starts rather than through a running
		// activity: its target class and the url extra it carries.
		Intent weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("http://m.weibo.cn/u/1234567890", weibo.getStringExtra("url"));
		about.findViewById(R.id.about_weixin_layout).performClick();
		assertTrue(Host.next() instanceof WXActivity);
	}

	@Test
	public void updateCheckSaysThisIsTheLatestBuild() {
		view(about, R.id.about_update_layout).performClick();
		// The update check answers asynchronously, so the test waits for any alert dialog to
		// appear before reading its message.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前已经是最新版本", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void updateCheckWithTheServiceDownSaysItCannotTell() {
		// Marking UpdateService as failing in CarrierServer before the click sends the check down
		// its error path. That path shows a different message in the same kind of dialog.
		CarrierServer.fail("UpdateService");
		view(about, R.id.about_update_layout).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("无法获取版本更新信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
