/*
 * Declares a single call that returns a combined LoginInfoResp built from account, password and
 * mobile.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.woplayer.services.pojo.LoginInfoResp;

public interface ComplexService {
	public LoginInfoResp LoginWithInfo(String account, String password,String mobile);
}
