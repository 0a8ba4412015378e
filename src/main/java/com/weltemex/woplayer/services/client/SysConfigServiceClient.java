/*
 * Fetches system configuration values from the config SOAP service. getSysConfig sends the
 * parameterless getSysConfig operation. A non-null invoker exception yields a response with status
 * "fail" and that message, otherwise soap2SysConfigResp reads the reply.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.services.interfaces.SysConfigService;
import com.weltemex.woplayer.services.pojo.SysConfigResp;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SysConfigServiceClient implements SysConfigService{

	public static final String NAME_SPACE="http://impl.services.woplayer.weltemex.com/";
	
	@Override
	public SysConfigResp getSysConfig() {
		SysConfigResp resp = new SysConfigResp();
		
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "getSysConfig");
		
		call.getDataFromService("http://api.service.example/WWJServiceCXF/SysConfigService",null);

		String ServceException = call.getServceException();
		
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());
			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();
		
		return soap2SysConfigResp(soapResp);
	}

	/**
	 * Matches properties by name. The two display-time values go through Integer.parseInt, so a
	 * blank or non-numeric value throws NumberFormatException instead of returning a response.
	 * Names not listed are skipped, and a missing name leaves that field at its default.
	 */
	SysConfigResp soap2SysConfigResp(SoapObject body){
		
		SysConfigResp resp = new SysConfigResp();
		
		PropertyInfo p = new PropertyInfo();
		for(int i=0;i<body.getPropertyCount();i++){
			body.getPropertyInfo(i,p);
			if(p.getName().equals("status")){
				resp.setStatus(body.getPropertyAsString(i));
			}else if(p.getName().equals("msg")){
				resp.setMsg(body.getPropertyAsString(i));
			}else if(p.getName().equals("loginPopDisplayTime")){
				resp.setLoginPopDisplayTime(Integer.parseInt(body.getPropertyAsString(i)));
			}else if(p.getName().equals("screenAdDisplayTime")){
				resp.setScreenAdDisplayTime(Integer.parseInt(body.getPropertyAsString(i)));
			}
		}
	
		return resp;
	}
}
