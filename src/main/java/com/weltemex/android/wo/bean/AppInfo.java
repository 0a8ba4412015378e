/*
 * Plain bean for one installed application, filled through its setters. The icon can be set but
 * has no getter here.
 */
package com.weltemex.android.wo.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed application: icon, label and package name.
 */
public class AppInfo {
	private Drawable appIcon;
	private String appName;
	private String packageName;

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
