package com.weltemex.android.wo.common;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;

public class AppUtils {

	/**
	 * The given package names that are installed, as a JSON array string, e.g. ["a.b"].
	 */
	public static String getInstalledAppList(Context context, String[] packageNames) {
		PackageManager pm = context.getPackageManager();
		JSONArray installed = new JSONArray();
		for (String name : packageNames) {
			try {
				pm.getPackageInfo(name, 0);
				installed.put(name);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return installed.toString();
	}
}
