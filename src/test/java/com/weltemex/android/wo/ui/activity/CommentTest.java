/*
 * Tests the comment screen of business 1331 (手机报), opened either from its detail's comment button
 * or launched directly with resId and resType extras. Comments are seeded straight through
 * CommentServiceClient using the member's token, so a login must come first. Toasts are read
 * through toastAfter, which waits for a new toast after each tap. The last test fills the message
 * bus's workers with blocking handlers, so that a send and a page load queue up together, then
 * releases them and checks the result on the server.
 */
package com.weltemex.android.wo.ui.activity;

import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.afterLogin;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.home;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.row;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.tap;
import static com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.crash.message.MsgService;
import com.weltemex.woplayer.model.Comment;
import com.weltemex.woplayer.services.client.CommentServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Comments on a business (CommentActivity, from the detail's comment button): the list page by page, the length
 * counter, posting, and an empty comment refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

	@Before
	public void setUp() {
		// Resets the shared business state before each test so that comments and logins do not
		// carry over.
		BusinessFragmentTest.reset();
	}

	@Test
	public void postedCommentIsListedPageByPageOnTheNextVisit() {
		Activity main = home("精彩业务");
		tap(view(main, R.id.hot_business), "手机报");
		Activity detail = Host.next();
		View button = view(detail, R.id.comment_btn);
		// The comment button is disabled until the detail has loaded, so the test waits before
		// tapping it.
		Host.until(button::isEnabled);
		afterLogin(button);
		Activity comments = Host.next();
		TextView send = (TextView) comments.findViewById(R.id.comment_send);
		// An empty send is refused with a toast, before anything is posted.
		assertEquals("内容不能为空", toastAfter(send));
		((EditText) comments.findViewById(R.id.comment_edit)).setText("很实用");
		// The send button shows the remaining length: 350 − 3 characters = 347.
		assertEquals("347/350", send.getText().toString());
		assertEquals("添加评论成功,等待审核中", toastAfter(send));
		// After a successful post, the input field is cleared.
		assertEquals("", ((EditText) comments.findViewById(R.id.comment_edit)).getText().toString());

		// Together with the posted comment there are 11. The first page lists ten of them plus the
		// footer, giving the count of 11 below.
		addComments(10);
		Host.until(button::isEnabled);
		button.performClick();
		ListView list = (ListView) Host.next().findViewById(R.id.comment_list);
		Host.until(() -> list.getCount() == 11);
		tap(list, "加载更多");
		// the footer, tapped again while it shows the spinner: the page is listed once
		list.performItemClick(list.getAdapter().getView(10, null, list), 10, list.getItemIdAtPosition(10));
		Host.until(() -> list.getCount() >= 12);
		// Waits a further two seconds after the first growth so a duplicate page would have time
		// to arrive, then requires exactly 11 comments plus the footer.
		long settled = System.currentTimeMillis() + 2000;
		Host.until(() -> System.currentTimeMillis() > settled);
		assertEquals(12, list.getCount());
		String last = row(list, 10);
		// The posted comment is the oldest, so it comes last at row 10, with the poster's number
		// masked.
		assertTrue(last, last.contains("186****0001") && last.contains("很实用"));
		assertEquals("已全部加载", row(list, 11).trim());
	}

	@Test
	public void counterFollowsTheTextAfterReachingTheLimit() {
		Activity comments = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("resId", "1331").putExtra("resType", "4"));
		EditText edit = (EditText) comments.findViewById(R.id.comment_edit);
		TextView send = (TextView) comments.findViewById(R.id.comment_send);
		// 350 characters give 0 remaining. Deleting the characters from index 340 to 350 removes
		// 10, so the counter must then read 10/350.
		edit.setText(new String(new char[350]).replace('\0', '好'));
		assertEquals("0/350", send.getText().toString());
		edit.getText().delete(340, 350);
		assertEquals("10/350", send.getText().toString());
	}

	@Test
	public void commentSentWhileTheNextPageWaitsIsPostedAndThePageLoads() throws InterruptedException {
		// A login is needed because addComments posts with the account token.
		BusinessFragmentTest.logIn(Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 0)));
		addComments(11);
		Activity comments = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("resId", "1331").putExtra("resType", "4"));
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		TextView send = (TextView) comments.findViewById(R.id.comment_send);
		// 11 comments show as ten rows plus the footer, so a second page is waiting.
		Host.until(() -> list.getCount() == 11);
		((EditText) comments.findViewById(R.id.comment_edit)).setText("很实用");

		// The bus's three workers are busy with other requests, so both taps' requests wait in its queue.
		CountDownLatch busy = new CountDownLatch(3);
		CountDownLatch done = new CountDownLatch(1);
		// Handler for message type 999: each call counts down busy and then blocks on done for up
		// to 20 seconds, holding its worker.
		MsgService.registerHandler(999, new MsgHandler<Object>() {
			@Override
			public Object handleMsg(int type) {
				busy.countDown();
				try {
					done.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			}

			@Override
			public void handlerBack(Object obj, int type) {
			}

			@Override
			public void handlerException(String message, int type) {
			}

			@Override
			public int[] getHandleMsgType() {
				return null;
			}
		});
		for (int i = 0; i < 3; i++) {
			MsgService.sendMsg(new Msg(999, Msg.PARAM_NET, null));
		}
		// Returns once all three handlers are blocked, so the send and the load that follow can
		// only queue.
		busy.await();
		try {
			send.performClick();
			tap(list, "加载更多");
		} finally {
			done.countDown();
		}
		// The test ends only when send is enabled again and the last row reads "已全部加载", meaning
		// both queued requests have finished.
		Host.until(() -> send.isEnabled() && "已全部加载".equals(row(list, list.getCount() - 1).trim()));
		assertTrue(ShadowToast.showedToast("添加评论成功,等待审核中"));
		int posted = 0;
		// Reads page 1, size 20, straight from the server. "很实用" must appear exactly once, so the
		// queued send was posted once.
		for (Comment c : new CommentServiceClient().queryCommentPageList("1331", 4, 1, 20).getComments()) {
			posted += "很实用".equals(c.getContent()) ? 1 : 0;
		}
		assertEquals(1, posted);
	}

	/** The member's comments on 手机报 (1331), as many as asked, straight to the server. */
	private static void addComments(int count) {
		// Contents run 第0条, 第1条, and so on, one request per comment. Account.getInstance() must
		// hold a logged-in token.
		for (int i = 0; i < count; i++) {
			Comment more = new Comment();
			more.setResId("1331");
			more.setResType("4");
			more.setContent("第" + i + "条");
			new CommentServiceClient().addComment(Account.getInstance().getToken(), more);
		}
	}

	private static String toastAfter(View view) {
		// Same counting as BusinessDetailTest.enter, so an older toast cannot satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		Host.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
