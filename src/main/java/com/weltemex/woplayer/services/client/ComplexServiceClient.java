/*
 * Wraps the account service calls that log in, register or recover a password and return account
 * and package details in one reply. All three methods send their three text properties to the same
 * endpoint over HTTPS and share one parser. That parser splits the reply into nested login,
 * package, activity, score and user-type responses. A non-null invoker exception short-circuits
 * into a "fail" response carrying the exception text.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.account.pojo.LoginResp;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.services.interfaces.ComplexService;
import com.weltemex.woplayer.services.pojo.LoginInfoResp;
import com.weltemex.woplayer.services.pojo.PackageResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ComplexServiceClient implements ComplexService{

	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";
	
	/**
	 * 登录获取套餐信息
	 */
	@Override
	public LoginInfoResp LoginWithInfo(String account, String password, String verifyCode) {
		//创建Resp对象
		LoginInfoResp resp = new LoginInfoResp();
		//创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "LoginWithInfo");
		//向方法中加入参数
		invoker.addProperty("account", account);
		invoker.addProperty("password", password);
		// The verification code is sent as text alongside the account and password.
		invoker.addProperty("verifyCode",verifyCode);
		//从服务端获取数据
		invoker.getDataFromService("https://apps.service.example/WWJServiceCXF/ComplexService", null);
		//soap获取异常
		String exception = invoker.getServceException();
		//如果发生异常，则返回异常
		if(exception != null){
			// On failure none of the nested responses are set; only status and msg are.
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		// Login, registration and password recovery all return the same reply shape, so they share
		// this parser.
		return soap2LoginInfoResp(invoker.getResponseObject());
	}

	/**
	 * 注册获取套餐信息
	 */
	public LoginInfoResp registerWithInfo(String userName, String password,
			String verifyCode) {
		//创建Resp对象
		LoginInfoResp resp = new LoginInfoResp();
		//创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "registerWithInfo");
		//向方法中加入参数
		invoker.addProperty("userName", userName);
		// Registration sends the name under the key "userName", not "account".
		invoker.addProperty("password", password);
		invoker.addProperty("verifyCode",verifyCode);
		//从服务端获取数据
		invoker.getDataFromService("https://apps.service.example/WWJServiceCXF/ComplexService", null);
		//soap获取异常
		String exception = invoker.getServceException();
		//如果发生异常，则返回异常
		if(exception != null){
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		return soap2LoginInfoResp(invoker.getResponseObject());
	}

	/**
	 * 找回密码
	 */
	public LoginInfoResp findPasswordWithInfo(String account,
			String verifyCode, String password) {
		//创建Resp对象
		LoginInfoResp resp = new LoginInfoResp();
		//创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "findPasswordWithInfo");
		//向方法中加入参数
		invoker.addProperty("account", account);
		// Properties are added in the order account, verifyCode, password, matching this method's
		// parameter order.
		invoker.addProperty("verifyCode",verifyCode);
		invoker.addProperty("password", password);
		//从服务端获取数据
		invoker.getDataFromService("https://apps.service.example/WWJServiceCXF/ComplexService", null);
		//soap获取异常
		String exception = invoker.getServceException();
		//如果发生异常，则返回异常
		if(exception != null){
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		return soap2LoginInfoResp(invoker.getResponseObject());
	}
	
	/**
	 * SoapObject转换为LoginInfoResp
	 * @param object
	 * @return
	 */
	LoginInfoResp soap2LoginInfoResp(SoapObject object){
		// Top-level scalars fill status and msg. Each named child object is converted by its own
		// parser, and missing children stay unset.
		LoginInfoResp resp = new LoginInfoResp();
		PropertyInfo info = new PropertyInfo();
		for(int i=0;i<object.getPropertyCount();i++){
			object.getPropertyInfo(i, info);
			if(info.getName().equals("loginResp")){
				resp.setLoginResp(soap2LoginResp((SoapObject)object.getProperty(i)));
			}else if(info.getName().equals("packageResp")){
				resp.setPackageResp(soap2PackageResp((SoapObject)object.getProperty(i)));
			}else if (info.getName().equals("activityResp")) {
				// The activity, score and user-type parts are reduced to status and msg through
				// soap2GenericResp.
				resp.setActivityResp(soap2GenericResp((SoapObject)object.getProperty(i)));
			}else if (info.getName().equals("scoreResp")) {
				resp.setScoreResp(soap2GenericResp((SoapObject)object.getProperty(i)));
			} else if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} else if (info.getName().equals("userTypeResp")) {
				resp.setUserTypeResp(soap2GenericResp((SoapObject)object.getProperty(i)));
			}
		}
		return resp;
	}
	
	/**
	 * SoapObject转换为LoginResp
	 * @param object
	 * @return
	 */
	LoginResp soap2LoginResp(SoapObject object){
		// token, token_secret and userInfo are kept as text. hasSignIn is parsed as an int and
		// userId as a long, and either throws NumberFormatException on non-numeric text.
		LoginResp resp = new LoginResp();
		PropertyInfo info = new PropertyInfo();
		for(int i=0;i<object.getPropertyCount();i++){
			object.getPropertyInfo(i, info);
			if(info.getName().equals("token")){
				resp.setToken(object.getPropertyAsString(i));
			}else if(info.getName().equals("userInfo")){
				resp.setUserInfo(object.getPropertyAsString(i));
			}else if(info.getName().equals("token_secret")){
				resp.setToken_secret(object.getPropertyAsString(i));
			}else if(info.getName().equals("status")){
				resp.setStatus(object.getPropertyAsString(i));
			}else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			}else if(info.getName().equals("hasSignIn")){
				resp.setHasSignIn(Integer.parseInt(object.getPropertyAsString(i)));
			}else if(info.getName().equals("userId")){
				resp.setUserId(Long.parseLong(object.getPropertyAsString(i)));
			}
		}
		return resp;
	}
	
	/**
	 * SoapObject转换为PackageResp
	 * @param object
	 * @return
	 */
	PackageResp soap2PackageResp(SoapObject object){
		PackageResp resp = new PackageResp();
		// Package is written fully qualified so it is not read as java.lang.Package, which every
		// Java file can see by its simple name.
		List<com.weltemex.woplayer.model.Package> pkg = new ArrayList<com.weltemex.woplayer.model.Package>();
		PropertyInfo info =  new PropertyInfo();
		for(int i=0;i<object.getPropertyCount();i++){
			object.getPropertyInfo(i, info);
			if(info.getName().equals("packages")){
				// Each "packages" property adds one entry in reply order, and the list is attached
				// even when empty.
				pkg.add(soap2Package((SoapObject)object.getProperty(i)));
			}else if(info.getName().equals("packagesName")){
				resp.setPackagesName(object.getPropertyAsString(i));
			}else if (info.getName().equals("freeFlowUsedAmount")) {
				// freeFlowUsedAmount is parsed as an int; non-numeric text aborts the conversion.
				resp.setFreeFlowUsedAmount(Integer.parseInt(object.getPropertyAsString(i)));
			}else if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			}
		}
		resp.setPackages(pkg);
		return resp;
	}
	
	/**
	 * SoapObject转换为Package
	 * @param object
	 * @return
	 */
	com.weltemex.woplayer.model.Package soap2Package(SoapObject object){
		// total, used and remain are parsed separately and stored as sent. A reply of 100, 30 and
		// 70 keeps those three numbers, with nothing recomputed from the others.
		com.weltemex.woplayer.model.Package pkg = new com.weltemex.woplayer.model.Package();
		PropertyInfo info = new PropertyInfo();
		for(int i=0;i<object.getPropertyCount();i++){
			object.getPropertyInfo(i, info);
			if(info.getName().equals("name")){
				pkg.setName(object.getPropertyAsString(i));
			}else if(info.getName().equals("total")){
				pkg.setTotal(Integer.parseInt(object.getPropertyAsString(i)));
			}else if(info.getName().equals("unit")){
				pkg.setUnit(object.getPropertyAsString(i));
			}else if(info.getName().equals("used")){
				pkg.setUsed(Integer.parseInt(object.getPropertyAsString(i)));
			}else if(info.getName().equals("remain")){
				pkg.setRemain(Integer.parseInt(object.getPropertyAsString(i)));
			}
		}
		return pkg;
	}
	
	/**
	 * SoapObject转换为GenericResp
	 * @param object
	 * @return
	 */
	GenericResp soap2GenericResp(SoapObject object) {
		// Also used for the nested activity, score and user-type replies, so only their status and
		// msg are kept.
		GenericResp resp = new GenericResp();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} 
		}
		return resp;
	}
}
