/*
 * Sends an event record to the statistics SOAP service and reads back its status and message.
 * addEvent builds a KSoapInvoker for the addEvent operation and adds the four event fields. On
 * success it hands the reply to soap2GenericResp.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.services.interfaces.StatisticsService;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class StatisticsServiceClient implements StatisticsService{
	
	public static final String NAME_SPACE="http://impl.services.woplayer.weltemex.com/";

	@Override
	public GenericResp addEvent(String token, String eventType, String packageId, String packageName) {
		GenericResp resp = new GenericResp();
		
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "addEvent");
		
		call.addProperty("token", token);
		call.addProperty("eventType", eventType);
		call.addProperty("packageId", packageId);
		call.addProperty("packageName", packageName);
		
		call.getDataFromService("http://api.service.example/WWJServiceCXF/StatisticsService",null);
	
		String ServceException = call.getServceException();
		// On failure only the message is set; the status keeps whatever a new GenericResp holds.
		if (ServceException != null) {
			resp.setMsg(ServceException.toString());
			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();
		
		return soap2GenericResp(soapResp);
	}
	
	/**
	 * Reads only "msg" and "status" from the reply; other properties are ignored, and a repeated
	 * name keeps its last value.
	 */
	GenericResp soap2GenericResp(SoapObject body){
		GenericResp resp = new GenericResp();
		
		PropertyInfo p = new PropertyInfo();
		for (int i=0; i<body.getPropertyCount(); i++){
			body.getPropertyInfo(i,p);
			if(p.getName().equals("msg")){
				resp.setMsg(body.getPropertyAsString(i));
				
			}else if(p.getName().equals("status")){
				resp.setStatus(body.getPropertyAsString(i));
			}
		}
		return resp;
	}

}
