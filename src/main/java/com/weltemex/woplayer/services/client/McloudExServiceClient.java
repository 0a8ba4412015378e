package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.services.interfaces.McloudExService;
import com.weltemex.woplayer.services.pojo.ContactExResp;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class McloudExServiceClient implements McloudExService {

	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	@Override
	public ContactExResp uploadContactEx(String token, String version, String page, String vCard, int totalCount) {
		ContactExResp contactExResp = new ContactExResp();
		String method = "uploadContactEx";
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value is string primitive
		soapInvoker.addProperty("token", token);
		// value is string primitive
		soapInvoker.addProperty("version", version);
		// value is string primitive
		soapInvoker.addProperty("page", page);
		// value is string primitive
		soapInvoker.addProperty("vcard", vCard);
		// value is int primitive
		soapInvoker.addProperty("totalCount", totalCount);

		soapInvoker.getDataFromService("http://apps.soap-host.example/WWJServiceCXF/McloudExService", null);

		String exception = soapInvoker.getServceException();
		if (exception != null) {
			contactExResp.setMsg(exception.toString());
			return contactExResp;
		}
		// value object converter from soap to java
		contactExResp = soap2ContactExResp(soapInvoker.getResponseObject());
		return contactExResp;
	}

	@Override
	public ContactExResp loadContactEx(String token, String version, String page) {
		ContactExResp contactExResp = new ContactExResp();
		String method = "loadContactEx";
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value is string primitive
		soapInvoker.addProperty("token", token);
		// value is string primitive
		soapInvoker.addProperty("version", version);
		// value is string primitive
		soapInvoker.addProperty("page", page);

		soapInvoker.getDataFromService("http://apps.soap-host.example/WWJServiceCXF/McloudExService", null);

		String exception = soapInvoker.getServceException();
		if (exception != null) {
			contactExResp.setMsg(exception.toString());
			return contactExResp;
		}
		// value object converter from soap to java
		contactExResp = soap2ContactExResp(soapInvoker.getResponseObject());
		return contactExResp;
	}

	@Override
	public ContactExResp getTotalCount(String token, String version) {
		ContactExResp contactExResp = new ContactExResp();
		String method = "getTotalCount";
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value is string primitive
		soapInvoker.addProperty("token", token);
		// value is string primitive
		soapInvoker.addProperty("version", version);

		soapInvoker.getDataFromService("http://apps.soap-host.example/WWJServiceCXF/McloudExService", null);

		String exception = soapInvoker.getServceException();
		if (exception != null) {
			contactExResp.setMsg(exception.toString());
			return contactExResp;
		}
		// value object converter from soap to java
		contactExResp = soap2ContactExResp(soapInvoker.getResponseObject());
		return contactExResp;
	}

	// value object converter from soap to java
	ContactExResp soap2ContactExResp(SoapObject paramContactExResp) {
		ContactExResp item = new ContactExResp();
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < paramContactExResp.getPropertyCount(); i++) {
			paramContactExResp.getPropertyInfo(i, pi);
			if (pi.getName().equals("totalCount")) {
				// value is string primitive
				item.setTotalCount(paramContactExResp.getPropertyAsString(i));
			} else if (pi.getName().equals("version")) {
				// value is string primitive
				item.setVersion(paramContactExResp.getPropertyAsString(i));
			} else if (pi.getName().equals("page")) {
				// value is string primitive
				item.setPage(paramContactExResp.getPropertyAsString(i));
			} else if (pi.getName().equals("totalPage")) {
				// value is string primitive
				item.setTotalPage(paramContactExResp.getPropertyAsString(i));
			} else if (pi.getName().equals("vcard")) {
				// value is string primitive
				item.setVcard(paramContactExResp.getPropertyAsString(i));
			} else if (pi.getName().equals("status")) {
				// value is string primitive
				item.setStatus(paramContactExResp.getPropertyAsString(i));
			} else if (pi.getName().equals("msg")) {
				// value is string primitive
				item.setMsg(paramContactExResp.getPropertyAsString(i));
			}
		}
		return item;
	}

}
