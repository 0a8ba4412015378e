// Stand-in for the UMS analytics agent: the calls the app makes, doing nothing.
package com.wbtech.ums;

import android.content.Context;

public class UmsAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void uploadLog(Context context, String userId) {
	}
}
