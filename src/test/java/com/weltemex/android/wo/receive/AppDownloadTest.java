package com.weltemex.android.wo.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.db.CountDao;
import com.weltemex.android.wo.db.DatabaseHelper;
import com.weltemex.android.wo.ui.activity.FunctionActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.fragment.function.ExquisiteAppFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import standin.CarrierServer;

/**
 * App downloads from the app list (FunctionActivity's "className" page ExquisiteAppFragment; nothing in the program
 * opens it): the APK is fetched in ranges, counted as downloaded, and ten minutes later the alarm looks for the app
 * among the installed ones by its label and reports it installed; a report that fails stays pending until the main
 * screen's check re-sends it. An APK served without a length (the catalogue's 离线地图) is not downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDownloadTest {

	private static final String APP = "记账本";
	private static final String OTHER = "天气通";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.bus();
		CountDao.getInstance().deleteData(APP);
		CountDao.getInstance().deleteData(OTHER);
	}

	@Test
	public void aDownloadedAppFoundInstalledIsReported() throws Exception {
		ScheduledAlarm alarm = download(APP);
		install();
		fire(alarm);
		assertEquals("111", counts(APP));
	}

	@Test
	public void twoDownloadedAppsHaveAnAlarmEach() {
		assertEquals(APP, shadowOf(download(APP).operation).getSavedIntent().getStringExtra("appName"));
		assertEquals(OTHER, shadowOf(download(OTHER).operation).getSavedIntent().getStringExtra("appName"));
	}

	@Test
	public void aFailedReportStaysPendingAndTheMainScreenResendsIt() throws Exception {
		ScheduledAlarm alarm = download(APP);
		install();
		CarrierServer.fail("StatisticsService");
		fire(alarm);
		assertEquals("110", counts(APP));
		CarrierServer.reset();
		Host.launch(new Intent(app, BeginActivity.class));
		Host.until(() -> CarrierServer.records().contains("event installed " + APP + " " + APP + " by") && counts(APP).equals("111"));
		Host.launch(new Intent(app, BeginActivity.class));
		long end = System.currentTimeMillis() + 1000;
		Host.until(() -> System.currentTimeMillis() > end);
		assertEquals(1, CarrierServer.records().split("event installed " + APP + " ", -1).length - 1);
	}

	@Test
	public void aDownloadFinishedWhileTheListIsLeftShowsInstallOnReturn() {
		View row = open(APP);
		Activity page = (Activity) row.getContext();
		row.findViewById(R.id.exquisite_download_btn).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
		Host.until(() -> counts(APP).equals("100"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		Host.until(() -> row.findViewById(R.id.exquisite_install_btn).isShown());
	}

	@Test
	public void aDownloadWithoutLengthDoesNotStart() throws Exception {
		View row = open("离线地图");
		settle(() -> row.findViewById(R.id.exquisite_download_btn).performClick());
		assertEquals("", counts("离线地图"));
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}

	@Test
	public void anAppNotFoundAmongTheInstalledIsNotReported() throws Exception {
		ScheduledAlarm alarm = download(APP);
		fire(alarm);
		assertEquals("100", counts(APP));
	}

	/** Fires the alarm as the device does, then waits until the tasks it starts are done. */
	static void fire(ScheduledAlarm alarm) throws Exception {
		settle(() -> {
			alarm.operation.send();
			return null;
		});
	}

	/** Takes the step, then waits until the tasks it starts are done and the main looper is idle. */
	private static void settle(Callable<?> step) throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		step.call();
		Host.until(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Opens the app list, taps the app's download button and waits until it is done; returns the alarm it sets. */
	private ScheduledAlarm download(String name) {
		View row = open(name);
		row.findViewById(R.id.exquisite_download_btn).performClick();
		Host.until(() -> ("[" + name + "]下载完成！").equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(row.findViewById(R.id.exquisite_install_btn).isShown());
		assertEquals("100", counts(name));
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(10 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
		return alarm;
	}

	/** Opens the app list and returns the app's row once it shows. */
	private View open(String name) {
		Activity page = Host.launch(new Intent(app, FunctionActivity.class).putExtra("className", ExquisiteAppFragment.class.getName()));
		ListView list = (ListView) page.findViewById(R.id.exquisite_app_list);
		View[] row = new View[1];
		Host.until(() -> (row[0] = row(list, name)) != null);
		return row[0];
	}

	private static View row(ListView list, String name) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.text(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The person installs the downloaded APK: a package whose label is the app's name. */
	private void install() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.jizhangben";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		p.applicationInfo.nonLocalizedLabel = APP;
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	/** The download, install and report flags of the app's rows in the count table, e.g. "100,111". */
	private static String counts(String name) {
		StringBuilder out = new StringBuilder();
		try (Cursor c = DatabaseHelper.getHelper().getReadableDatabase()
				.rawQuery("select download, install, isupdate from count where name = ? order by _id", new String[] { name })) {
			while (c.moveToNext()) {
				out.append(out.length() > 0 ? "," : "").append(c.getInt(0)).append(c.getInt(1)).append(c.getInt(2));
			}
		}
		return out.toString();
	}
}
