/*
 * Sends one user feedback record to a remote SOAP service and turns the reply into a GenericResp.
 * addFeedback converts the Feedback into a tree of SoapObjects through feedback2soap and
 * keyValuePair2soap, and passes that tree to a KSoapInvoker. It then either takes the invoker's
 * exception text or hands the invoker's response object to soap2GenericResp.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.model.feedback.Feedback;
import com.weltemex.spanner.model.feedback.KeyValuePair;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.services.feedback.interfaces.FeedbackService;
import com.weltemex.spanner.soap.KSoapInvoker;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class FeedbackServiceClient implements FeedbackService {

	/**
	 * XML namespace used for the request method and also for the nested feedback and keyValuePair
	 * objects.
	 */
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	@Override
	public GenericResp addFeedback(Feedback feedback) {
		GenericResp genericResp = new GenericResp();
		String method = "addFeedback";
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value object converter from java to soap
		SoapObject soapFeedback = feedback2soap(feedback);
		soapInvoker.addProperty("paramFeedback", soapFeedback);

		soapInvoker.getDataFromService(
				"http://apps.soap-host.example/WWJServiceCXF/FeedbackService", null);

		String exception = soapInvoker.getServceException();
		// On a service error, only msg is filled with the exception text, status is not assigned,
		// and the response object is not parsed.
		if (exception != null) {
			genericResp.setMsg(exception.toString());
			return genericResp;
		}
		// value object converter from soap to java
		genericResp = soap2GenericResp(soapInvoker.getResponseObject());
		return genericResp;
	}

	// value object converter from java to soap
	SoapObject feedback2soap(Feedback paramFeedback) {
		SoapObject item = new SoapObject(NAME_SPACE, "feedback");
		item.addProperty("userId", paramFeedback.getUserId());
		item.addProperty("appname", paramFeedback.getAppname());
		item.addProperty("appversion", paramFeedback.getAppversion());
		KeyValuePair[] keyValuePairs = paramFeedback.getExtraInfo();
		// getExtraInfo must return a non-null array, since a for-each over null throws. Each pair
		// becomes its own repeated extraInfo child, so three pairs give three sibling elements
		// between appversion and type.
		for (KeyValuePair keyValuePair : keyValuePairs) {
			item.addProperty("extraInfo", keyValuePair2soap(keyValuePair));
		}
		item.addProperty("type", paramFeedback.getType());
		item.addProperty("desc", paramFeedback.getDesc());
		return item;
	}

	// value object converter from java to soap
	SoapObject keyValuePair2soap(KeyValuePair paramKeyValuePair) {
		SoapObject item = new SoapObject(NAME_SPACE, "keyValuePair");
		item.addProperty("value", paramKeyValuePair.getValue());
		item.addProperty("key", paramKeyValuePair.getKey());
		return item;
	}

	// value object converter from soap to java
	GenericResp soap2GenericResp(SoapObject paramGenericResp) {
		GenericResp item = new GenericResp();
		PropertyInfo pi = new PropertyInfo();
		// Fields are matched by property name, so their order does not matter. Unknown names are
		// skipped, and a repeated name overwrites the earlier value.
		for (int i = 0; i < paramGenericResp.getPropertyCount(); i++) {
			paramGenericResp.getPropertyInfo(i, pi);
			if (pi.getName().equals("msg")) {
				item.setMsg(paramGenericResp.getPropertyAsString(i));
			} else if (pi.getName().equals("status")) {
				item.setStatus(paramGenericResp.getPropertyAsString(i));
			}
		}
		return item;
	}

}
