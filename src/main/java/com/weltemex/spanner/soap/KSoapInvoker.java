/*
 * Wraps one ksoap2 call. The constructor builds the request object for a namespace and method,
 * addProperty fills in its parameters, getDataFromService posts it over HTTP and keeps the
 * response body, and the accessors read that body afterwards. getDataFromService never throws; any
 * caught exception becomes a short Chinese description in servceException, which callers check
 * before reading the response.
 */
package com.weltemex.spanner.soap;

import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 这个类，只是在KSoap基础上做了更加简洁的化装。使用时传入相应的命名空间和方法名。
 */
public class KSoapInvoker {
	private static final String TAG = "KSoapInvoker";

	/**
	 * Null until a call fails. It is then set to a description of the failure kind and never
	 * cleared, so a later successful call on the same instance still reports the earlier failure.
	 */
	private String servceException;
	// 不管soap调用的时候发生了什么问题，都是可以without exception 的。
	// 也就是说，你一上来就穿个参，连地址都不写。我也是照样返回的。
	
	private SoapObject requestObject;
	/**
	 * Assigned only when a call succeeds and its response casts to SoapObject; until then it is
	 * null, and getPropertyCount and getProperty would throw.
	 */
	private SoapObject responseObject;
	private HttpTransportSE transport;

	/**
	 * 
	 * @param nameSpace 命名空间NAMESPACE
	 * @param methodName 方法名
	 */
	public KSoapInvoker(String nameSpace, String methodName) {
		// Only the request is built here; the transport and the response come later from
		// getDataFromService.
		requestObject = new SoapObject(nameSpace, methodName);
	}

	/**
	 * 为method添加需要的property
	 * 
	 * @param name 参数名
	 * @param value 参数值
	 */
	public void addProperty(String name, Object value) {
		requestObject.addProperty(name, value);
	}

	/**
	 * 就是responseObject.getPropertyCount()
	 * @return getPropertyCount()
	 */
	public int getPropertyCount() {
		return responseObject.getPropertyCount();
	}

	/**
	 * 就是responseObject.getProperty(index)
	 * @param index 序号
	 * @return getProperty(index)
	 */
	public Object getProperty(int index) {
		return responseObject.getProperty(index);
	}

	public void get() {
		responseObject.getProperty("");
	}

	/**
	 * Unlike getPropertyCount and getProperty, both string getters return null, instead of
	 * throwing, when no response has been stored.
	 */
	public String getPropertySafelyAsString(String name) {
		if (responseObject == null)
			return null;
		return responseObject.getPropertySafelyAsString(name);
	}

	public String getPropertyAsString(String name) {
		if (responseObject == null)
			return null;
		return responseObject.getPropertyAsString(name);
	}

	public SoapObject getResponseObject() {
		return responseObject;
	}

	public void getDataFromService(String soap, String soapAction) {
		SoapSerializationEnvelope soapEnvelop = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		soapEnvelop.bodyOut = this;
		(new MarshalBase64()).register(soapEnvelop);
		soapEnvelop.dotNet = false; // 这个很有用，bodyOut的写 必须 与此成对出现。这个的目的就是去掉请求的xml空间头。
		soapEnvelop.setOutputSoapObject(requestObject);
		soapEnvelop.encodingStyle = "UTF-8"; // 表示这个xml的编码格式。
		new MarshalDate().register(soapEnvelop);
		// The soap argument is the endpoint URL; the 30000 ms value is the transport timeout.
		transport = new HttpTransportSE(soap, 30000);
		ArrayList<HeaderProperty> heards = new ArrayList<HeaderProperty>();
		// Sends "Connection: close", so the server closes the HTTP connection after this one
		// exchange instead of keeping it alive.
		HeaderProperty header = new HeaderProperty("Connection", "close");
		heards.add(header);
		try {
			transport.call(soapAction, soapEnvelop, heards);
			// A response that is not a SoapObject, such as a primitive, fails this cast with
			// ClassCastException, which the final Exception branch catches; responseObject then
			// stays null.
			responseObject = (SoapObject) soapEnvelop.getResponse();
			Log.i(TAG, "getDataFromService-->url="+soap);
			Log.i(TAG, "getDataFromService-->responseObject="+responseObject);
		} catch (NullPointerException e1) {
			servceException = "空指针异常";
		} catch (ConnectException e2) {
			servceException = "连接异常";
		} catch (SocketTimeoutException e2) {
			servceException = "连接超时";
		} catch (IOException e3) {
			servceException = "网络异常";
			e3.printStackTrace();
		} catch (XmlPullParserException e4) {
			servceException = "解析异常";
		} catch (Exception e5) {
			servceException = "异常";
			e5.printStackTrace();
		}
	}

	public String getServceException() {
		return servceException;
	}

}
