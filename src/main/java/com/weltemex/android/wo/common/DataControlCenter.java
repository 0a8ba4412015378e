package com.weltemex.android.wo.common;

/**
 * Process-wide ad and pop-up settings, filled from the server's replies.
 */
public class DataControlCenter {
	private static DataControlCenter instance;

	/** full-screen ad image and the page it opens */
	public String adUrl = "";
	public String adActivityUrl = "";
	/** pop-up after login: image and the page it opens */
	public String popUrl = "";
	public String popActivityUrl = "";
	/** seconds the ad and the pop-up stay */
	public int adTime;
	public int popTime;

	private DataControlCenter() {
	}

	public static synchronized DataControlCenter getInstance() {
		if (instance == null) {
			instance = new DataControlCenter();
		}
		return instance;
	}
}
