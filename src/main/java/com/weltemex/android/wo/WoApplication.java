package com.weltemex.android.wo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.weltemex.android.wo.db.DatabaseHelper;

/**
 * The application object. It keeps itself in a static field from onCreate on, so code without a
 * Context (handlers, helpers) can reach it.
 */
public class WoApplication extends Application {

	private static WoApplication instance;

	/**
	 * The map manager, created by the first map screen that needs it.
	 */
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// the DAOs' database, for receivers that run before any screen
		new DatabaseHelper(this);
	}

	public static Context getContext() {
		return instance;
	}

	public static WoApplication getInstance() {
		return instance;
	}

	/**
	 * The app's default preferences file.
	 */
	public SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Handed to the map manager's init for the map engine's state reports.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
