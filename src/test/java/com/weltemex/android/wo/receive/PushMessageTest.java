/*
 * Starts the push-message flow from each trigger broadcast and follows it through to the
 * notifications it posts. broadcast() delivers an intent, idles the main looper so the receivers
 * run, and returns the next alarm the AlarmManager shadow holds, or null if none is set. fetch()
 * then sends that alarm's PendingIntent and waits for three notifications. The tests check the
 * alarm's timing, each notification's tap target and layout, the saved last-seen id, and that
 * nothing new is posted on the next firing. CarrierServer is started before each test so the fetch
 * has a server to answer it.
 */
package com.weltemex.android.wo.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.CarrierServer;

/**
 * Push messages: the boot, start and Wi-Fi broadcasts set the daily alarm at 14:00; its firing fetches the messages
 * after the last one seen (the catalogue's msg lines 2, 3 and 1331) and posts a notification for each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushMessageTest {

	/**
	 * The Robolectric application, used to send broadcasts and look up the system services the
	 * assertions read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Notifications are read back through this manager's shadow, by id or all at once.
	 */
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	@Before
	public void setUp() {
		CarrierServer.start();
	}

	@Test
	public void bootSetsTheDailyAlarmAt14() {
		// A boot broadcast alone must leave the alarm set, with no fetch yet.
		ScheduledAlarm alarm = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// RTC_WAKEUP with a one-day interval makes it a repeating wall-clock alarm; the hour and
		// minute are read in the default zone, so 14:00 local gives 840 minutes.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(24 * 60 * 60 * 1000, alarm.interval);
		assertEquals(14 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		// The alarm's PendingIntent must target the MessageAlarm component.
		assertEquals(MessageAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theAlarmPostsANotificationPerNewMessage() throws Exception {
		// Any of the trigger broadcasts can start the fetch; START_APP is used here.
		fetch(new Intent(PowerOnReceive.START_APP));
		assertEquals(WebViewActivity.class.getName(), target(2).getComponent().getClassName());
		assertEquals("http://api.service.example/act/2001.html", target(2).getStringExtra("url"));
		assertEquals(BeginActivity.class.getName(), target(3).getComponent().getClassName());
		// The highest id among the fetched messages is stored as the last one seen, so the next
		// fetch asks only for newer ones.
		assertEquals(1331L, (long) PreferenceUtils.getLong(app, "key_last_notify_id", 0));
		// The RemoteViews are inflated into a throwaway FrameLayout so the shown title, text and
		// icon can be read like ordinary views.
		View shown = shadowOf(nm).getNotification(1331).contentView.apply(app, new FrameLayout(app));
		assertEquals("手机报", ((TextView) shown.findViewById(R.id.id_notify_title)).getText().toString());
		assertEquals("每天两期新闻，订阅即享", ((TextView) shown.findViewById(R.id.id_notify_content)).getText().toString());
		// The icon is decoded into a bitmap 96 pixels wide.
		assertEquals(96, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.id_image_flag)).getDrawable()).getBitmap().getWidth());
		// Launching the notification's saved intent directly stands in for a tap.
		Activity detail = Host.launch(target(1331));
		assertTrue(detail instanceof BusinessDetailActivity);
		Host.until(() -> Host.text(detail).contains("每天两期新闻"));
	}

	@Test
	public void theNextAlarmWithNoNewMessagePostsNothing() throws Exception {
		ScheduledAlarm alarm = fetch(new Intent(PowerOnReceive.START_APP));
		// Clearing the notifications makes any new posting from the second firing show up as a
		// nonzero count.
		nm.cancelAll();
		// AppDownloadTest.fire waits for the AsyncTask pool to finish its work and for the main
		// looper to be idle, so an empty result here is final and not still pending.
		AppDownloadTest.fire(alarm);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aWifiConnectInItsHoursSetsTheAlarmOnceADay() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The current hour in UTC, which the offset below is built from.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// a zone where it is now 15 o'clock, inside the hours (14 to 21) a Wi-Fi connect sets the alarm in
		TimeZone.setDefault(new SimpleTimeZone(((15 - hour + 35) % 24 - 11) * 3600000, "15h"));
		// The default zone is global JVM state, so it is restored in finally even if an assertion
		// fails.
		try {
			ScheduledAlarm alarm = fetch(wifiConnected());
			// Cancelling the first alarm means a non-null result below could only come from the
			// second connect.
			app.getSystemService(AlarmManager.class).cancel(alarm.operation);
			// A second Wi-Fi connect on the same day must leave no alarm set.
			assertNull(broadcast(wifiConnected()));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static Intent wifiConnected() {
		// ShadowNetworkInfo builds a connected Wi-Fi NetworkInfo, because the receiver reads it
		// from the EXTRA_NETWORK_INFO extra.
		return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
	}

	/** Fires the alarm the broadcast sets and waits for the three notifications; returns the alarm. */
	private ScheduledAlarm fetch(Intent broadcast) throws Exception {
		ScheduledAlarm alarm = broadcast(broadcast);
		// Sending the PendingIntent stands in for the device firing the alarm.
		alarm.operation.send();
		Host.until(() -> shadowOf(nm).getAllNotifications().size() == 3);
		return alarm;
	}

	/** The activity a notification opens when tapped. */
	private Intent target(int id) {
		// The content intent's saved Intent is the activity a tap on the notification would start.
		return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
	}

	/** Delivers a broadcast as the device does and returns the alarm it leaves set. */
	private ScheduledAlarm broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper runs the receivers that sendBroadcast queued, before the alarm is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}
}
