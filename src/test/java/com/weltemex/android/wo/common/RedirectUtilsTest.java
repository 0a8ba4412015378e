/*
 * Checks which screen RedirectUtils.redirectTo starts for each resource type, and what it passes
 * to that screen. Each resource is looked up by name in a column's listing from the app's own
 * ResourceServiceClient. opened() sends the redirect from a SearchActivity and reads the intent
 * recorded on the application shadow: detail and generic screens are identified by their extras,
 * and every other screen by its url. The static resource() and open() are also used by other tests
 * to reach a resource the same way the program's lists do.
 */
package com.weltemex.android.wo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.change.SearchActivity;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragmentTest;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Pattern;

/**
 * Opening a resource by its type (RedirectUtils.redirectTo), with resources the stand-in lists, and the helper the
 * detail tests use to open one as the program does.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectUtilsTest {

	/**
	 * The SearchActivity every redirect in a test is sent from; setUp launches it again before
	 * each test.
	 */
	private Activity from;

	@Before
	public void setUp() {
		// Runs before the launch so the screen starts from the state BusinessFragmentTest.reset
		// leaves, not from whatever an earlier test left.
		BusinessFragmentTest.reset();
		from = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
	}

	@Test
	public void eachTypeOpensItsScreen() {
		assertEquals("BusinessDetailActivity 1", opened(resource("INDEX_BUSINESS_TOP10_ID", "手机报")));
		assertEquals("BusinessDetailActivity 1", opened(resource("INDEX_MESSAGE_SHORT_ID", "短信包")));
		assertEquals("GenericActivity 10", opened(resource("INDEX_HAPPY_NOVEL_ID", "山河行记")));
		assertEquals("GenericActivity 10", opened(resource("INDEX_HAPPY_VIDEO_ID", "城市夜景")));
		Resource info = resource("INDEX_HAPPY_INFORMATION_ID", "手机省电小窍门");
		// An information link gets "?channel=client_android&channel_id=" appended when logged out,
		// while the music link below is opened with its url unchanged.
		assertEquals("WebViewActivity " + info.getUrl() + "?channel=client_android&channel_id=", opened(info));
		Resource music = resource("INDEX_HAPPY_MUSIC_ID", "远方");
		assertEquals("WebViewActivity " + music.getUrl(), opened(music));
		// Setting the type to "8" on the same resource takes another path: the started intent
		// carries the int extra type 666, and the resource's name becomes the share title in
		// WebViewActivity's static defaultShareMap.
		info.setType("8");
		RedirectUtils.redirectTo(from, info);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(666, page.getIntExtra("type", 0));
		assertEquals("手机省电小窍门", WebViewActivity.defaultShareMap.get("title"));
	}

	@Test
	public void loggedInWebLinksCarryTheAccessKey() {
		// Logging in through ControlActivity at position 0 happens first, so the redirect below
		// builds the logged-in form of the link.
		BusinessFragmentTest.logIn(Host.launch(new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class).putExtra("position", 0)));
		Resource info = resource("INDEX_HAPPY_INFORMATION_ID", "手机省电小窍门");
		RedirectUtils.redirectTo(from, info);
		Intent page = Host.next().getIntent();
		String prefix = info.getUrl() + "?channel=client_android&channel_id=&channel=client_android&clientparams=";
		// Pattern.quote is needed because the url holds regex characters such as '?' and '.'; the
		// key after clientparams= must be one or more word characters.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").matches(Pattern.quote(prefix) + "\\w+"));
	}

	/** A resource of this column, as the stand-in lists it to the app's client. */
	public static Resource resource(String column, String name) {
		// The first listed resource whose name matches exactly is returned, so a duplicate name
		// later in the listing is never reached.
		for (Resource r : new ResourceServiceClient().queryResourcesPageListByColumnId("column", column, 0, "", 1, 20).getResources()) {
			if (name.equals(r.getName())) {
				return r;
			}
		}
		// An unmatched name fails the test with the name and column, not with a null further on.
		throw new AssertionError(name + " is not in " + column);
	}

	/** Opens the resource from this screen as the program's lists do, and launches the screen it starts. */
	public static Activity open(Activity from, String column, String name) {
		RedirectUtils.redirectTo(from, resource(column, name));
		return Host.next();
	}

	/** Opens the resource and names the screen started, with its collect type, position or url. */
	private String opened(Resource r) {
		RedirectUtils.redirectTo(from, r);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Strips everything up to the last dot, so a short name like
		// ".ui.activity.GenericActivity" or a fully qualified one both become "GenericActivity".
		String name = i.getComponent().getShortClassName().replaceAll(".*\\.", "");
		if (i.getComponent().getClassName().equals(BusinessDetailActivity.class.getName())) {
			// The same Resource must arrive as the serializable "resBean" extra, compared with
			// equals.
			assertEquals(r, i.getSerializableExtra("resBean"));
			return name + " " + i.getStringExtra("collectType");
		}
		if (i.getComponent().getClassName().equals(GenericActivity.class.getName())) {
			assertEquals(r, i.getSerializableExtra("resBean"));
			return name + " " + i.getIntExtra("position", 0);
		}
		// Any other screen is identified only by its url extra, which is null if that screen was
		// started without one.
		return name + " " + i.getStringExtra("url");
	}
}
