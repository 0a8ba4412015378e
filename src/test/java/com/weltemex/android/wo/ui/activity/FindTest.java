/*
 * Tests pages that ControlActivity opens by position, plus the dial page that FunctionActivity
 * shows from a fragment class name. Before each test, setUp resets the carrier server and clears
 * the account. The shake test clears cached database singletons, opens the main screen to create
 * the database again, and registers an accelerometer before launching the find page. The coin and
 * dial tests sign in first through MyPackageTest.signIn, then read the launched page's text or the
 * text its dials draw onto a canvas.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.ListView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.db.DatabaseHelper;
import com.weltemex.android.wo.db.FindDao;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.ui.fragment.control.PlateFragment;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.CarrierServer;

/**
 * The pages ControlActivity holds without a sender: shake to find (3), with its history; coin history (8); and the
 * dial page, which FunctionActivity shows by class name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindTest {

	/**
	 * The application context, used to build intents and reach the sensor and vibrator services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		CarrierServer.reset();
		Account.getInstance().clear();
		Host.bus();
	}

	@Test
	public void aShakeFindsResourcesAndKeepsThemAsHistory() throws Exception {
		// The find history lives in the database the main screen opens; a new process starts without it.
		for (Class<?> c : new Class<?>[] { DatabaseHelper.class, FindDao.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Clears every static field whose type is its own class, so the next access builds
				// a new helper and DAO instead of reusing one from an earlier test.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Host.launch(new Intent(app, BeginActivity.class));
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must be added before the find page is launched, because the page
		// registers its listener at that point.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Activity find = Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 3));
		assertTrue(Host.text(find).contains("已经探索了0次"));

		// A 30 reading on the x axis counts as a shake. It must set off the 500, 200, 500, 200
		// vibration pattern and produce a first find with three results.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 0 }).build());
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		Host.until(() -> Host.text(find).contains("第1次探索，这次发现了"));
		assertEquals(3, ((ListView) find.findViewById(R.id.find_list)).getAdapter().getCount());

		// Tapping the container runs a second find without a shake.
		find.findViewById(R.id.find_container).performClick();
		Host.until(() -> Host.text(find).contains("第2次探索，这次发现了"));
		assertEquals(3, ((ListView) find.findViewById(R.id.content)).getAdapter().getCount());
		// A new find page reads the count of 2 and the last results back from the stored history.
		Activity again = Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 3));
		assertTrue(Host.text(again).contains("已经探索了2次"));
		assertEquals(3, ((ListView) again.findViewById(R.id.content)).getAdapter().getCount());
	}

	@Test
	public void coinHistoryListsTheScores() {
		MyPackageTest.signIn(Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 0)), MyPackageTest.PHONE, null);
		// Signed in earlier today: that earned coins.
		new UserOperationServicesClient().doUserSignIn(Account.getInstance().getToken());
		Activity history = Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 8));
		Host.until(() -> Host.text(history).contains("每日签到"));
		// The sign-in made on the line above must appear in the history with 10 coins.
		MyPackageTest.assertShows(history, "历史记录", "10");
	}

	@Test
	public void coinHistoryWithoutLoginSaysSo() {
		Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 8));
		// Without a login, the page only shows the login toast.
		Host.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theDialsShowTheUsage() {
		MyPackageTest.signIn(Host.launch(new Intent(app, ControlActivity.class).putExtra("position", 0)), MyPackageTest.PHONE, null);
		Activity dials = Host.launch(new Intent(app, FunctionActivity.class).putExtra("className", PlateFragment.class.getName()));
		MyPackageTest.assertShows(dials, "120", "[4G畅爽套餐 76元]");
		StringBuilder drawn = new StringBuilder();
		for (int id : new int[] { R.id.plate_statistic1, R.id.plate_statistic2, R.id.plate_statistic3 }) {
			// Each dial is drawn onto its own canvas. Every piece of text drawn, its label and
			// then its used/total, is collected line by line, giving for example 120/300分钟 for
			// voice.
			Canvas canvas = new Canvas();
			dials.findViewById(id).draw(canvas);
			for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
				drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
			}
		}
		assertEquals("3G语音\n120/300分钟\n3G短信\n12/100条\n3G流量\n860/2048M\n", drawn.toString());
	}
}
