/*
 * Implements AccountService over SOAP. Each operation builds a KSoapInvoker for the shared
 * namespace and its method name, adds its arguments as named properties and calls the
 * AccountService endpoint. If the invoker recorded a failure, the operation returns a response
 * with status "fail" and the failure text. Otherwise the response SoapObject is converted by
 * scanning its properties by name: login uses soap2LoginResp and every other operation uses
 * soap2GenericResp. register, login and changePassword call the https endpoint, and the rest call
 * plain http; every call blocks until the request finishes or times out.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.account.interfaces.AccountService;
import com.weltemex.spanner.services.account.pojo.LoginResp;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AccountServiceClient implements AccountService {
	/**
	 * XML namespace of each request element; the activity and collection clients use the same
	 * value.
	 */
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	@Override
	public GenericResp register(String userName, String password, String verifyCode) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "register");
		invoker.addProperty("userName", userName);
		invoker.addProperty("password", password);
		invoker.addProperty("verifyCode", verifyCode);
		// No SOAPAction is passed, so the method is identified only by the request element built
		// from the namespace and "register".
		invoker.getDataFromService("https://apps.example/WWJServiceCXF/AccountService", null);

		// A non-null failure text means this fresh invoker never stored a response, so the method
		// returns the fail result instead of converting a null object.
		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}

	@Override
	public LoginResp login(String account, String password, String verifyCode) {
		LoginResp result = new LoginResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "login");
		invoker.addProperty("account", account);
		invoker.addProperty("password", password);
		invoker.addProperty("verifyCode", verifyCode);
		invoker.getDataFromService("https://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2LoginResp(so);
	}

	@Override
	public GenericResp logout(String token) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "logout");
		invoker.addProperty("token", token);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}

	@Override
	public GenericResp changePassword(String token, String oldPassword, String newPassword) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "changePassword");
		invoker.addProperty("token", token);
		invoker.addProperty("oldPassword", oldPassword);
		invoker.addProperty("newPassword", newPassword);
		invoker.getDataFromService("https://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}

	@Override
	public GenericResp checkVerifyCode(String token, String verifyCode, String type) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "checkVerifyCode");
		invoker.addProperty("token", token);
		invoker.addProperty("verifyCode", verifyCode);
		invoker.addProperty("type", type);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}

	@Override
	public GenericResp createVerifyCode(String account, String type) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "createVerifyCode");
		invoker.addProperty("account", account);
		invoker.addProperty("type", type);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}

	@Override
	public GenericResp findPassword(String account, String verifyCode) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "findPassword");
		invoker.addProperty("account", account);
		invoker.addProperty("verifyCode", verifyCode);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}

	/**
	 * Copies only the properties named status and msg, ignoring any others. A repeated name keeps
	 * its last value, and a missing one leaves that field unset. One PropertyInfo is reused, and
	 * getPropertyInfo refills it for each index.
	 */
	GenericResp soap2GenericResp(SoapObject res) {
		GenericResp result = new GenericResp();
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < res.getPropertyCount(); i++) {
			res.getPropertyInfo(i, pi);
			if (pi.getName().equals("status")) {
				result.setStatus(res.getPropertyAsString(i));
				continue;
			}
			if (pi.getName().equals("msg")) {
				result.setMsg(res.getPropertyAsString(i));
				continue;
			}
		}
		return result;
	}

	/**
	 * Performs the same by-name scan as soap2GenericResp, also filling token, token_secret and
	 * userId.
	 */
	LoginResp soap2LoginResp(SoapObject res) {
		LoginResp result = new LoginResp();
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < res.getPropertyCount(); i++) {
			res.getPropertyInfo(i, pi);
			if (pi.getName().equals("token")) {
				result.setToken(res.getPropertyAsString(i));
			} else if (pi.getName().equals("token_secret")) {
				result.setToken_secret(res.getPropertyAsString(i));
			} else if (pi.getName().equals("status")) {
				result.setStatus(res.getPropertyAsString(i));
			} else if (pi.getName().equals("msg")) {
				result.setMsg(res.getPropertyAsString(i));
			} else if (pi.getName().equals("userId")) {
				// userId is parsed with Long.parseLong, so "1024" becomes 1024L, while empty or
				// non-numeric text throws NumberFormatException out of login.
				result.setUserId(Long.parseLong(res.getPropertyAsString(i)));
			}
		}
		return result;
	}

	@Override
	public GenericResp unRegister(String account) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "unRegister");
		invoker.addProperty("account", account);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/AccountService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2GenericResp(so);
	}
}
