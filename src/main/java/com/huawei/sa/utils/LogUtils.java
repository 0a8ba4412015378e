package com.huawei.sa.utils;

import android.util.Log;

/**
 * Logging of the speed test helpers.
 */
public final class LogUtils {
	private static final String TAG = "speedtest";

	private LogUtils() {
	}

	public static void printException(Exception e) {
		Log.w(TAG, e.toString(), e);
	}
}
