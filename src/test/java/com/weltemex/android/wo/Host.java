package com.weltemex.android.wo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltemex.spanner.crash.message.MsgService;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.CarrierServer;

/** The device's part under Robolectric: the stand-in server, the services the app starts, the main looper. */
public final class Host {

	private Host() {
	}

	/** Starts the stand-in server and creates MsgService, as a device does on startService. */
	public static void bus() {
		CarrierServer.start();
		Robolectric.buildService(MsgService.class).create();
	}

	/** Runs the main looper until the condition holds (replies come from the bus's worker threads). */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
