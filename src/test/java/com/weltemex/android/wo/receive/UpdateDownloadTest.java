/*
 * Follows the app-update offer from the moment it is shown to the hand-off to the package
 * installer. Each test launches BeginActivity, waits for an AlertDialog, and accepts it. It then
 * answers the permission request itself with request code 101 and an all-zero result array.
 * installIntent() waits for an ACTION_VIEW start. The first test also checks the FileProvider
 * Uri's name and size, and repeats the offer from the About screen; the second checks that the
 * progress dialog is dismissed once the download ends.
 */
package com.weltemex.android.wo.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.change.BeginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.CarrierServer;

/**
 * The update offer: the main screen's silent check finds a newer build on the stand-in (the installed one is made
 * older than the catalogue's updateVersionCode), the person agrees and grants storage, the APK is downloaded and
 * handed to the installer through the FileProvider; About's 检查更新 offers it again, and 立即更新 downloads it once
 * storage is granted there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateDownloadTest {

	/**
	 * The application whose package info, started activities and permissions the assertions read
	 * and change.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so every test sees a server to answer it and an installed build older
	 * than the one on offer.
	 */
	@Before
	public void setUp() {
		CarrierServer.start();
		// The version is changed in the PackageManager shadow's own package info, so the program's
		// version lookup reads the lowered code.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
	}

	@Test
	public void theOfferedApkIsDownloadedAndHandedToTheInstaller() throws Exception {
		Activity home = Host.launch(new Intent(app, BeginActivity.class));
		Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("软件版本更新", shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's posted work run, so the permission request exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
		// A new int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every asked
		// permission as granted to the activity's callback.
		home.onRequestPermissionsResult(101, asked, new int[asked.length]);
		Intent install = installIntent();
		Uri apk = install.getData();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.weltemex.android.wo.fileprovider", apk.getAuthority());
		// Querying the content Uri checks that the provider serves the downloaded file under its
		// display name and byte size.
		try (Cursor c = app.getContentResolver().query(apk, null, null, null, null)) {
			c.moveToFirst();
			// The file must be named wo.apk and be 65536 bytes long.
			assertEquals("wo.apk 65536", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " "
					+ c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
		home.findViewById(R.id.aboutText).performClick();
		Activity about = Host.next();
		about.findViewById(R.id.about_update_layout).performClick();
		AlertDialog[] again = new AlertDialog[1];
		// The dialog must be a different object from the first offer with the same title, so the
		// home screen's old dialog cannot satisfy the wait.
		Host.until(() -> (again[0] = ShadowAlertDialog.getLatestAlertDialog()) != offer && "软件版本更新".equals(shadowOf(again[0]).getTitle()));
		again[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		asked = shadowOf(about).getLastRequestedPermission().requestedPermissions;
		// Here the permissions are also granted on the application shadow before the callback,
		// unlike on the home screen.
		shadowOf(app).grantPermissions(asked);
		about.onRequestPermissionsResult(101, asked, new int[asked.length]);
		assertEquals("application/vnd.android.package-archive", installIntent().getType());
	}

	@Test
	public void theProgressDialogClosesWhenTheDownloadEnds() {
		Activity home = Host.launch(new Intent(app, BeginActivity.class));
		Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive click posted, so the permission request below exists
		// when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
		home.onRequestPermissionsResult(101, asked, new int[asked.length]);
		// Called only to wait until the installer has been started, which marks the end of the
		// download.
		installIntent();
		// The latest dialog at this point is the one shown during the download, and it must be
		// closed by now.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the activity the program starts with ACTION_VIEW (the package installer). */
	private static Intent installIntent() {
		// A one-element array lets the lambda hand the matched intent back out.
		Intent[] seen = new Intent[1];
		Host.until(() -> {
			// getNextStartedActivity removes each intent it returns, so starts of other activities
			// seen while waiting are dropped.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The assignment inside the condition always yields a non-null value here; it only
			// stores the matching intent.
			return i != null && Intent.ACTION_VIEW.equals(i.getAction()) && (seen[0] = i) != null;
		});
		return seen[0];
	}
}
