/*
 * Asks a SOAP service for a mobile number's home region and returns the reply's msg string. A
 * service exception is rethrown as an IllegalStateException.
 */
package com.weltemex.android.wo.common;

import com.weltemex.spanner.soap.KSoapInvoker;

/**
 * 手机号码归属地查询，返回"号码：省份 城市 卡类型"
 */
public class MobileInfoService {

	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	public String getMobileInfo(String number) {
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "getMobileCodeInfo");
		invoker.addProperty("mobileCode", number);
		invoker.getDataFromService("http://api.backend.example/WWJServiceCXF/MobileCodeService", null);
		// Checked before reading msg, so a failed call throws instead of returning a reply field.
		if (invoker.getServceException() != null) {
			throw new IllegalStateException(invoker.getServceException());
		}
		return invoker.getPropertyAsString("msg");
	}
}
