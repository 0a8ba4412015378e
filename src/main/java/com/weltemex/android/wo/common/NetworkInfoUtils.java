/*
 * Classifies the device's active network connection into a small integer code using
 * ConnectivityManager and, for mobile links, the telephony subtype.
 */
package com.weltemex.android.wo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfoUtils {
	/**
	 * Returns 1 for a 2G mobile connection, 2 for other mobile connections,
	 * 3 for Wi-Fi, 4 for any other connection type and 5 when not connected.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which maps to code
		// 5.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			System.out.println("info.getType() = " + info.getType());
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Only these five subtypes count as the slow mobile class; every other mobile
				// subtype, including unknown ones, falls to code 2.
				if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT
						|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) {
					System.out.println("type:" + info.getSubtype());
					System.out.println("mobile connected");
					return 1;
				} else {
					System.out.println("type:" + info.getSubtype());
					System.out.println("not mobile");
					return 2;
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 3;
			} else {
				// Connection types other than mobile and Wi-Fi, such as Ethernet or Bluetooth, all
				// share code 4.
				return 4;
			}
		} else {
			System.out.println("not mobile connected");
			return 5;
		}
	}
}
