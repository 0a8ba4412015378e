/*
 * Account operations: register, login, logout, password change and recovery, verify-code creation
 * and checking, and unregistering. Each returns a status-and-message response, and login's
 * response also carries a token, which logout, changePassword and checkVerifyCode take as an
 * argument.
 */
package com.weltemex.spanner.services.account.interfaces;

import com.weltemex.spanner.services.account.pojo.LoginResp;
import com.weltemex.spanner.services.common.GenericResp;

public interface AccountService {
	GenericResp register(String userName, String password, String verifyCode);

	LoginResp login(String account, String password, String verifyCode);

	GenericResp logout(String token);

	GenericResp changePassword(String token, String oldPassword, String newPassword);

	GenericResp checkVerifyCode(String token, String verifyCode, String type);

	GenericResp createVerifyCode(String account, String type);

	GenericResp findPassword(String account, String verifyCode);

	GenericResp unRegister(String account);
}
