package com.huawei.sa.model;

/**
 * The app to accelerate: its package, its type, the duration in minutes (0 runs until stopped)
 * and whether the acceleration effects (accelerated against plain path) are measured.
 */
public class AppInfo {
	private String packageName;
	private int type;
	private int duration;
	private boolean needAccelerationEffects;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isNeedAccelerationEffects() {
		return needAccelerationEffects;
	}

	public void setNeedAccelerationEffects(boolean needAccelerationEffects) {
		this.needAccelerationEffects = needAccelerationEffects;
	}
}
