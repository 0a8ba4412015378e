/*
 * Opens detail pages from the main screen with RedirectUtilsTest.open, by column id and resource
 * name, and checks what their buttons do. Each test waits for its action button to become enabled
 * before reading the screen. It then passes that button to afterLogin and inspects the intent that
 * follows through Robolectric's record of started activities. The video test also walks through
 * collect, share, the recommend number checks and comments. The last test covers a video whose
 * play button offers products instead.
 */
package com.weltemex.android.wo.ui.fragment.function;

import static com.weltemex.android.wo.ui.change.SmsPackageTest.recommend;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.afterLogin;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.RedirectUtilsTest;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.CommentActivity;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;
import com.weltemex.woplayer.model.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A book's or a video's detail (ExquisiteDetailFragment in GenericActivity 10, opened from the main screen as its
 * cards do): the fields, read, play, collect, share and comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExquisiteDetailTest {

	/**
	 * The main screen, relaunched in setUp for every test after BusinessFragmentTest's reset.
	 */
	private Activity main;

	@Before
	public void setUp() {
		BusinessFragmentTest.reset();
		main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
	}

	@Test
	public void bookShowsItsDetailAndReadsInTheBrowser() {
		Activity book = RedirectUtilsTest.open(main, "INDEX_HAPPY_NOVEL_ID", "山河行记");
		View read = view(book, R.id.book_read);
		// The read button being enabled is taken as the sign that the detail has loaded, so the
		// screen text is read only after this wait.
		Host.until(read::isEnabled);
		String text = Host.text(book);
		// The whole screen text is the failure message, so a missing field shows what was actually
		// on screen.
		assertTrue(text, text.contains("阅读详情") && text.contains("作者：白石") && text.contains("字数：32万字"));
		afterLogin(read);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page opened must be the resource's own url, as RedirectUtilsTest.resource finds it
		// for the same column and name.
		assertEquals(RedirectUtilsTest.resource("INDEX_HAPPY_NOVEL_ID", "山河行记").getUrl(), page.getStringExtra("url"));
	}

	@Test
	public void videoPlaysAndIsCollectedSharedAndCommented() {
		Activity video = RedirectUtilsTest.open(main, "INDEX_HAPPY_VIDEO_ID", "城市夜景");
		View play = view(video, R.id.video_play);
		Host.until(play::isEnabled);
		assertTrue(Host.text(video).contains("时长：05:10"));
		afterLogin(play);
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/*", player.getAction() + " " + player.getType());

		video.findViewById(R.id.collect_btn).performClick();
		// Collecting answers asynchronously, so the test waits for its toast. The share toast
		// below is read straight after the dialog click.
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		View share = video.findViewById(R.id.share_btn);
		share.performClick();
		// Item 1 of the share dialog gives the share toast at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		share.performClick();
		// The three recommend numbers trace its checks: an empty one is refused, a ten-digit one
		// fails the format check, and an eleven-digit one is accepted.
		assertEquals("推荐好友不能为空", recommend(""));
		share.performClick();
		assertEquals("号码格式不正确", recommend("1860000000"));
		share.performClick();
		assertEquals("推荐成功", recommend("18600000002"));
		video.findViewById(R.id.comment_btn).performClick();
		Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// Resource id and resource type are joined so that one comparison checks both extras.
		assertEquals("1202 3", comments.getStringExtra("resId") + " " + comments.getStringExtra("resType"));
	}

	@Test
	public void aVideoThatCannotPlayOffersItsProducts() {
		// After login, this video's play button shows a dialog of products instead of starting a
		// player. Item 0 opens that product's detail, with the Resource passed as resBean.
		Activity video = RedirectUtilsTest.open(main, "INDEX_HAPPY_VIDEO_ID", "厨房小课堂");
		View play = view(video, R.id.video_play);
		Host.until(play::isEnabled);
		afterLogin(play);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("海边的一天", ((Resource) detail.getSerializableExtra("resBean")).getName());
	}
}
