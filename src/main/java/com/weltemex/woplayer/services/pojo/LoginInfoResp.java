/*
 * Combines several responses into one GenericResp, the type that ComplexService.LoginWithInfo
 * returns: the login result, the package info, and three further results. Each part is a separate
 * object and may be null on its own. The accessors store and return references without checking or
 * copying them.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.account.pojo.LoginResp;
import com.weltemex.spanner.services.common.GenericResp;

@SuppressWarnings("serial")
public class LoginInfoResp extends GenericResp {
	private LoginResp loginResp;
	private PackageResp packageResp;
	/**
	 * This field and the two after it are typed as plain GenericResp, so only base fields can be
	 * reached without a cast.
	 */
	private GenericResp activityResp;
	private GenericResp scoreResp;
	private GenericResp userTypeResp;

	public LoginResp getLoginResp() {
		return loginResp;
	}

	public void setLoginResp(LoginResp loginResp) {
		this.loginResp = loginResp;
	}

    public PackageResp getPackageResp() {
        return packageResp;
    }

    public void setPackageResp(PackageResp packageResp) {
        this.packageResp = packageResp;
    }

	public GenericResp getActivityResp() {
		return activityResp;
	}

	public void setActivityResp(GenericResp activityResp) {
		this.activityResp = activityResp;
	}


	public GenericResp getScoreResp() {
		return scoreResp;
	}

	public void setScoreResp(GenericResp scoreResp) {
		this.scoreResp = scoreResp;
	}

	public GenericResp getUserTypeResp() {
		return userTypeResp;
	}

	public void setUserTypeResp(GenericResp userTypeResp) {
		this.userTypeResp = userTypeResp;
	}
}
