/*
 * Turns the active connection from ConnectivityManager into a small int code. A missing or
 * unconnected network gives 0, any non-mobile type gives 1, and a mobile link is graded by its
 * subtype.
 */
package com.weltemex.android.wo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_2G = 2;
	private static final int NETWORK_3G = 3;
	private static final int NETWORK_4G = 4;
	private static final int NETWORK_5G = 5;

	/**
	 * The active connection: 0 none, 1 Wi-Fi (or another non-mobile link), 2 2G, 3 3G (or an
	 * unknown mobile type), 4 4G/LTE, 5 5G.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not yet connected also counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Ethernet and any other non-mobile type return 1 as well, not only Wi-Fi.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_4G;
		case TelephonyManager.NETWORK_TYPE_NR:
			return NETWORK_5G;
		// Every subtype not listed, such as UMTS, HSPA or NETWORK_TYPE_UNKNOWN, falls here; for
		// example HSPA gives 3.
		default:
			return NETWORK_3G;
		}
	}
}
