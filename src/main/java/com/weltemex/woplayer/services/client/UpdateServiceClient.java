/*
 * Asks the update SOAP service for the latest release matching a token, product id, current
 * version and channel. getLastUpdate sends those four as named properties. If the invoker reports
 * an exception, the caller gets status "fail" with the message, otherwise soap2UpdateInfoResp
 * copies the reply fields.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.update.interfaces.UpdateService;
import com.weltemex.spanner.services.update.pojo.UpdateInfoResp;
import com.weltemex.spanner.soap.KSoapInvoker;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class UpdateServiceClient implements UpdateService{

	public static final String NAME_SPACE="http://impl.services.woplayer.weltemex.com/";
	
	@Override
	public UpdateInfoResp getLastUpdate(String token, String productId, String version,
			String channel) {
		
		UpdateInfoResp resp = new UpdateInfoResp();
		
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "getLastUpdate");
		
		call.addProperty("token", token);
		call.addProperty("productId", productId);
		call.addProperty("version", version);
		call.addProperty("channel", channel);
		
		call.getDataFromService("http://api.service.example/WWJServiceCXF/UpdateService",null);

		String ServceException = call.getServceException();
		
		// On this path only status and msg are set, and url, desc, last and flag stay unset.
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());
			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();
		
		return soap2UpdateInfoResp(soapResp);
	}
	
	/**
	 * Copies url, desc, last and flag as plain strings with no parsing, so no field can throw on
	 * bad text. Any status or msg in the reply is not read by this converter.
	 */
	UpdateInfoResp soap2UpdateInfoResp(SoapObject body){
		UpdateInfoResp resp = new UpdateInfoResp();
		 PropertyInfo p = new PropertyInfo();
	        for (int i = 0; i < body.getPropertyCount(); i++) {
	            body.getPropertyInfo(i, p);
	            if (p.getName().equals("url")) {
	                resp.setUrl(body.getPropertyAsString(i));
	            } else if (p.getName().equals("desc")) {
	                resp.setDesc(body.getPropertyAsString(i));
	            } else if (p.getName().equals("last")) {
	                resp.setLast(body.getPropertyAsString(i));
	            } else if (p.getName().equals("flag")) {
	                resp.setFlag(body.getPropertyAsString(i));
	            }
	        }
	        return resp;
	}
}
