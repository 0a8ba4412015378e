/*
 * Implements CollectionService over SOAP. addCollection and removeCollection each build a
 * KSoapInvoker with a token and identifiers and call the CollectionService endpoint over plain
 * http. If the invoker recorded a failure, they return a "fail" response carrying its text;
 * otherwise they reduce the reply to status and msg with soap2GenericResp.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.services.interfaces.CollectionService;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CollectionServiceClient implements CollectionService {
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	@Override
	public GenericResp addCollection(String token, String objId, String collectType, String channelType, String columnId) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "addCollection");
		invoker.addProperty("token", token);
		invoker.addProperty("objId", objId);
		invoker.addProperty("collectType", collectType);
		invoker.addProperty("channelType", channelType);
		invoker.addProperty("columnId", columnId);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/CollectionService", null);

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
	public GenericResp removeCollection(String token, String collectionId) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "removeCollection");
		invoker.addProperty("token", token);
		invoker.addProperty("collectionId", collectionId);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/CollectionService", null);

		// A failure text means no response was stored, so the method returns before
		// soap2GenericResp would read a null object.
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
	 * Performs the same by-name scan as the other clients' copies: only status and msg are kept, a
	 * repeated name keeps its last value, and other properties are dropped.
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
}
