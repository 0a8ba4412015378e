/*
 * Adds two int display times from the system configuration to the fields of GenericResp. This
 * class does not fix their units.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;

public class SysConfigResp extends GenericResp {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * adding a field does not by itself change it.
	 */
	private static final long serialVersionUID = -6551909078141271426L;
	private int loginPopDisplayTime;
	private int screenAdDisplayTime;

	public int getLoginPopDisplayTime() {
		return loginPopDisplayTime;
	}

	public void setLoginPopDisplayTime(int loginPopDisplayTime) {
		this.loginPopDisplayTime = loginPopDisplayTime;
	}

	public int getScreenAdDisplayTime() {
		return screenAdDisplayTime;
	}

	public void setScreenAdDisplayTime(int screenAdDisplayTime) {
		this.screenAdDisplayTime = screenAdDisplayTime;
	}

}
