/*
 * Broadcasts an explicit intent to LoggingReceiver and waits for CarrierServer to record the
 * feedback request it makes.
 */
package com.weltemex.spanner.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weltemex.android.wo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CarrierServer;

/** The feedback receiver: the intent's text and extra info go to the feedback service with the app's version. */
@RunWith(RobolectricTestRunner.class)
public class LoggingReceiverTest {

	@Test
	public void theIntentsTextIsSentAsFeedback() throws Exception {
		CarrierServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, LoggingReceiver.class).putExtra("content", "启动时闪退").putExtra("extraInfo", "NullPointerException"));
		// Idling the main looper delivers the broadcast; the request itself is waited for
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		// The recorded line holds the app version 1.0, the content extra, and the extraInfo extra
		// written as 1=<value>.
		String sent = "feedback 1.0 启动时闪退 1=NullPointerException";
		Host.until(() -> CarrierServer.records().contains(sent));
	}
}
