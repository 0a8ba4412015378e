package com.weltemex.android.wo.bean;

import com.weltemex.woplayer.services.pojo.LoginInfoResp;
import com.weltemex.woplayer.services.pojo.PackageResp;

/**
 * The signed-in user's session, one for the whole process.
 */
public class Account {

	private static final Account instance = new Account();

	private boolean login;
	private String token;
	private String phoneNumber;
	private String password;
	private LoginInfoResp loginInfoResp;
	private String shareMsg;
	// screen measures kept for the sliding pages; clear() leaves them
	private int heightBesidesTitileBar;
	private int heightHomeMiddle;

	private Account() {
	}

	public static Account getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public LoginInfoResp getLoginInfoResp() {
		return loginInfoResp;
	}

	public void setLoginInfoResp(LoginInfoResp loginInfoResp) {
		this.loginInfoResp = loginInfoResp;
	}

	/**
	 * Refreshed package data goes into the login response, where the package screens read it.
	 * Without a login response there is nothing to update.
	 */
	public void setResp(PackageResp resp) {
		if (loginInfoResp != null) {
			loginInfoResp.setPackageResp(resp);
		}
	}

	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}

	public int getHeightBesidesTitileBar() {
		return heightBesidesTitileBar;
	}

	public void setHeightBesidesTitileBar(int heightBesidesTitileBar) {
		this.heightBesidesTitileBar = heightBesidesTitileBar;
	}

	/**
	 * Nothing sets this, so it stays 0.
	 */
	public int getHeightHomeMiddle() {
		return heightHomeMiddle;
	}

	/**
	 * Logs out: forgets the session's login state, token, number, password and responses.
	 */
	public void clear() {
		login = false;
		token = null;
		phoneNumber = null;
		password = null;
		loginInfoResp = null;
		shareMsg = null;
	}
}
