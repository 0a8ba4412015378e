/*
 * Implements ActivityService over SOAP against the ActivityService endpoint. Each call builds a
 * KSoapInvoker, adds named arguments and calls the endpoint, returning a "fail" response with the
 * failure text if one was recorded. queryActivityPageList converts the reply with
 * soap2ActivityResp, which passes each repeated activities element to soap2Activity.
 * queryActivityCount reduces the reply with soap2GenericResp.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Activity;
import com.weltemex.woplayer.services.interfaces.ActivityService;
import com.weltemex.woplayer.services.pojo.ActivityResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ActivityServiceClient implements ActivityService {

	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	@Override
	public ActivityResp queryActivityPageList(String columnId, String type, int page, int pageSize) {
		ActivityResp result = new ActivityResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryActivityPageList");
		invoker.addProperty("columnId", columnId);
		invoker.addProperty("type", type);
		// page and pageSize are added as boxed ints rather than strings, while columnId and type
		// stay strings.
		invoker.addProperty("page", page);
		invoker.addProperty("pageSize", pageSize);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/ActivityService", null);

		String exception = invoker.getServceException();
		if (exception != null) {
			result.setStatus("fail");
			result.setMsg(exception.toString());
			return result;
		}
		SoapObject so = invoker.getResponseObject();
		return soap2ActivityResp(so);
	}

	@Override
	public GenericResp queryActivityCount(String columnId, String type) {
		GenericResp result = new GenericResp();
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryActivityCount");
		invoker.addProperty("columnId", columnId);
		invoker.addProperty("type", type);
		invoker.getDataFromService("http://apps.example/WWJServiceCXF/ActivityService", null);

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
	 * Each property named activities is one activity, so a reply with three such elements yields a
	 * three-item list in reply order. If there are none, the list is empty rather than null.
	 * totalPage and totalRecord go through Integer.parseInt, which throws NumberFormatException on
	 * empty or non-numeric text.
	 */
	ActivityResp soap2ActivityResp(SoapObject res) {
		ActivityResp result = new ActivityResp();
		List<Activity> activities = new ArrayList<Activity>();
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < res.getPropertyCount(); i++) {
			res.getPropertyInfo(i, pi);
			if (pi.getName().equals("totalPage")) {
				result.setTotalPage(Integer.parseInt(res.getPropertyAsString(i)));
				continue;
			}
			if (pi.getName().equals("totalRecord")) {
				result.setTotalRecord(Integer.parseInt(res.getPropertyAsString(i)));
				continue;
			}
			if (pi.getName().equals("activities")) {
				// The cast requires each activities entry to be a nested SoapObject; a primitive
				// entry throws ClassCastException.
				activities.add(soap2Activity((SoapObject) res.getProperty(i)));
				continue;
			}
			if (pi.getName().equals("status")) {
				result.setStatus(res.getPropertyAsString(i));
			} else if (pi.getName().equals("msg")) {
				result.setMsg(res.getPropertyAsString(i));
			}
		}
		result.setActivities(activities);
		return result;
	}

	/**
	 * Identical to the account client's copy: only status and msg are read, and a repeated name
	 * keeps its last value.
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
	 * Copies eight fields by name, all as strings, including startTime and endTime, which are not
	 * parsed. Properties with other names are ignored.
	 */
	Activity soap2Activity(SoapObject item) {
		Activity result = new Activity();
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < item.getPropertyCount(); i++) {
			item.getPropertyInfo(i, pi);
			if (pi.getName().equals("name")) {
				result.setName(item.getPropertyAsString(i));
			} else if (pi.getName().equals("id")) {
				result.setId(item.getPropertyAsString(i));
			} else if (pi.getName().equals("content")) {
				result.setContent(item.getPropertyAsString(i));
			} else if (pi.getName().equals("startTime")) {
				result.setStartTime(item.getPropertyAsString(i));
			} else if (pi.getName().equals("endTime")) {
				result.setEndTime(item.getPropertyAsString(i));
			} else if (pi.getName().equals("status")) {
				result.setStatus(item.getPropertyAsString(i));
			} else if (pi.getName().equals("logo")) {
				result.setLogo(item.getPropertyAsString(i));
			} else if (pi.getName().equals("url")) {
				result.setUrl(item.getPropertyAsString(i));
			}
		}
		return result;
	}
}
