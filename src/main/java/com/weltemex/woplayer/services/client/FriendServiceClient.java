/*
 * Calls three friend operations on a remote SOAP service: a paged friend query, adding a friend by
 * mobile number, and removing one by id. Each method packs its arguments as simple properties into
 * a fresh KSoapInvoker and calls the same FriendService endpoint. If the service reports an
 * exception, the method returns a response with status "fail" and the exception text as msg.
 * Otherwise the response object is mapped by name through soap2FriendResp, which uses soap2Friend
 * for each friend entry, or through soap2GenericResp.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Friend;
import com.weltemex.woplayer.services.interfaces.FriendService;
import com.weltemex.woplayer.services.pojo.FriendResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class FriendServiceClient implements FriendService {

	/**
	 * Namespace of the request method element; here it is passed only to KSoapInvoker.
	 */
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	@Override
	public FriendResp queryFriendPageList(String token, int page, int size) {
		FriendResp friendResp = new FriendResp();
		String method = "queryFriendPageList";
		// Each call builds its own local invoker, so the methods and calls keep no request state
		// between them.
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value is string primitive
		soapInvoker.addProperty("token", token);
		// value is int primitive
		soapInvoker.addProperty("page", page);
		// value is int primitive
		soapInvoker.addProperty("size", size);

		soapInvoker.getDataFromService(
				"http://apps.soap-host.example/WWJServiceCXF/FriendService", null);

		String exception = soapInvoker.getServceException();
		// The exception check comes before any parsing, because the response object is not read
		// when the service reports an error. The returned FriendResp then has no friends list and
		// no page totals set.
		if (exception != null) {
			friendResp.setStatus("fail");
			friendResp.setMsg(exception.toString());
			return friendResp;
		}
		// value object converter from soap to java
		friendResp = soap2FriendResp(soapInvoker.getResponseObject());
		return friendResp;
	}

	@Override
	public GenericResp addFriend(String token, String mobile) {
		GenericResp genericResp = new GenericResp();
		String method = "addFriend";
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value is string primitive
		soapInvoker.addProperty("token", token);
		// value is string primitive
		soapInvoker.addProperty("mobile", mobile);

		soapInvoker.getDataFromService(
				"http://apps.soap-host.example/WWJServiceCXF/FriendService", null);

		String exception = soapInvoker.getServceException();
		if (exception != null) {
			genericResp.setStatus("fail");
			genericResp.setMsg(exception.toString());
			return genericResp;
		}
		// value object converter from soap to java
		genericResp = soap2GenericResp(soapInvoker.getResponseObject());
		return genericResp;
	}

	@Override
	public GenericResp removeFriend(String token, String friendId) {
		GenericResp genericResp = new GenericResp();
		String method = "removeFriend";
		KSoapInvoker soapInvoker = new KSoapInvoker(NAME_SPACE, method);
		// value is string primitive
		soapInvoker.addProperty("token", token);
		// value is string primitive
		soapInvoker.addProperty("friendId", friendId);

		soapInvoker.getDataFromService(
				"http://apps.soap-host.example/WWJServiceCXF/FriendService", null);

		String exception = soapInvoker.getServceException();
		if (exception != null) {
			genericResp.setStatus("fail");
			genericResp.setMsg(exception.toString());
			return genericResp;
		}
		// value object converter from soap to java
		genericResp = soap2GenericResp(soapInvoker.getResponseObject());
		return genericResp;
	}

	// value object converter from soap to java
	FriendResp soap2FriendResp(SoapObject paramFriendResp) {
		FriendResp item = new FriendResp();
		List<Friend> friends = new ArrayList<Friend>();
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0; i < paramFriendResp.getPropertyCount(); i++) {
			paramFriendResp.getPropertyInfo(i, pi);
			// totalPage and totalRecord arrive as text and are parsed with Integer.parseInt. A
			// value like "3" becomes 3, while an empty or non-numeric value throws
			// NumberFormatException out of queryFriendPageList.
			if (pi.getName().equals("totalPage")) {
				// value is int primitive
				item.setTotalPage(Integer.parseInt(paramFriendResp
						.getPropertyAsString(i)));
			} else if (pi.getName().equals("totalRecord")) {
				// value is int primitive
				item.setTotalRecord(Integer.parseInt(paramFriendResp
						.getPropertyAsString(i)));
			} else if (pi.getName().equals("friends")) {
				// Each friends property is a nested object and is appended in response order. A
				// reply with two friends elements yields a list of two Friend objects.
				friends.add(soap2Friend((SoapObject) paramFriendResp
						.getProperty(i)));
			} else if (pi.getName().equals("status")) {
				item.setStatus(paramFriendResp.getPropertyAsString(i));
			} else if (pi.getName().equals("msg")) {
				item.setMsg(paramFriendResp.getPropertyAsString(i));
			}
		}
		// The list is set even when no friends element arrived, so in that case callers get an
		// empty list.
		item.setFriends(friends);
		return item;
	}

	// value object converter from soap to java
	GenericResp soap2GenericResp(SoapObject paramGenericResp) {
		GenericResp item = new GenericResp();
		PropertyInfo pi = new PropertyInfo();
		// Only status and msg are read. Other properties are ignored, and a repeated name keeps
		// the last value.
		for (int i = 0; i < paramGenericResp.getPropertyCount(); i++) {
			paramGenericResp.getPropertyInfo(i, pi);
			if (pi.getName().equals("status")) {
				item.setStatus(paramGenericResp.getPropertyAsString(i));
			} else if (pi.getName().equals("msg")) {
				item.setMsg(paramGenericResp.getPropertyAsString(i));
			}
		}
		return item;
	}

	// value object converter from soap to java
	Friend soap2Friend(SoapObject paramFriend) {
		Friend item = new Friend();
		PropertyInfo pi = new PropertyInfo();
		// Each known name fills the matching field. A field whose name is absent from the reply is
		// left unset on the new Friend.
		for (int i = 0; i < paramFriend.getPropertyCount(); i++) {
			paramFriend.getPropertyInfo(i, pi);
			if (pi.getName().equals("id")) {
				// value is string primitive
				item.setId(paramFriend.getPropertyAsString(i));
			} else if (pi.getName().equals("content")) {
				// value is string primitive
				item.setContent(paramFriend.getPropertyAsString(i));
			} else if (pi.getName().equals("userId")) {
				// value is string primitive
				item.setUserId(paramFriend.getPropertyAsString(i));
			} else if (pi.getName().equals("mobile")) {
				// value is string primitive
				item.setMobile(paramFriend.getPropertyAsString(i));
			} else if (pi.getName().equals("createTime")) {
				// value is string primitive
				item.setCreateTime(paramFriend.getPropertyAsString(i));
			}
		}
		return item;
	}

}
