/*
 * Login response that extends GenericResp, so status and msg sit beside the token, token secret,
 * numeric user id, user info string and a sign-in flag held as an int.
 */
package com.weltemex.spanner.services.account.pojo;

import com.weltemex.spanner.services.common.GenericResp;

public class LoginResp extends GenericResp {
	private String token;
	private String token_secret;
	/**
	 * A primitive long, so an unset user id reads as 0, not null.
	 */
	private long userId;
	private String userInfo;
	private int hasSignIn;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setToken_secret(String token_secret) {
		this.token_secret = token_secret;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public int getHasSignIn() {
		return hasSignIn;
	}

	public void setHasSignIn(int hasSignIn) {
		this.hasSignIn = hasSignIn;
	}
}
