/*
 * Sends and syncs messages with a SOAP message service and maps its replies into response objects.
 * Each public method builds a KSoapInvoker for one operation, adds the arguments and calls the
 * endpoint. If the invoker reports an exception, the method returns a "fail" response with that
 * message; otherwise a soap2* parser walks the reply's properties by name. msg2soap turns outgoing
 * messages into nested elements, and soap2Msg reads incoming ones, including an id that msg2soap
 * does not send.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.model.message.Msg;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.services.message.interfaces.MessageService;
import com.weltemex.spanner.services.message.pojo.SyncMessageResp;
import com.weltemex.spanner.soap.KSoapInvoker;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class MessageServiceClient implements MessageService {

	/**
	 * Namespace for both operations and for the outgoing msg elements.
	 */
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";
	/**
	 * A null message list is allowed and leaves the messages out; otherwise each message becomes
	 * its own repeated "messages" element. lastSync is added after the messages, so it follows
	 * them in the request.
	 */
	@Override
	public SyncMessageResp syncMessage(String token, List<Msg> messages,
			long lastSync) {
		SyncMessageResp smr = new SyncMessageResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "syncMessage");
		ski.addProperty("token", token);
		if(messages != null) {
			for(Msg msg : messages) {
				SoapObject messageMsg = msg2soap(msg);
				ski.addProperty("messages", messageMsg);
			}
		}
		ski.addProperty("lastSync", lastSync);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/MessageService", null);
		// 获取异常消息
		String msgException = ski.getServceException();
		if(msgException != null) {
			smr.setStatus("fail");
			smr.setMsg(msgException.toString());
			return smr;
		}
		return soap2SyncMessageResp(ski.getResponseObject());
	}
	
	/**
	 * Arguments go out under the positional names "arg0" and "arg1" rather than token and message,
	 * so the service sees them by those names. message must be non-null, since msg2soap calls its
	 * getters.
	 */
	@Override
	public GenericResp sendMessage(String token, Msg message) {
		GenericResp gr = new GenericResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "sendMessage");
		ski.addProperty("arg0", token);
		SoapObject messang = msg2soap(message);
		ski.addProperty("arg1", messang);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/MessageService", null);
		// 获取异常消息
		String msgException = ski.getServceException();
		if(msgException != null) {
			gr.setStatus("fail");
			gr.setMsg(msgException.toString());
			return gr;
		}
		return soap2GenericResp(ski.getResponseObject());
	}
	
	/**
	 * Builds one "msg" element from the message fields; status is sent as an Integer, which
	 * soap2Msg reads back with Integer.parseInt.
	 */
	SoapObject msg2soap(Msg msg) {
		SoapObject messageMsg = new SoapObject(NAME_SPACE, "msg");
		messageMsg.addProperty("senderId", msg.getSenderId());
		messageMsg.addProperty("receiverId", msg.getReceiverId());
		messageMsg.addProperty("payload", msg.getPayload());
		messageMsg.addProperty("createTime", msg.getCreateTime());
		messageMsg.addProperty("type", msg.getType());
		messageMsg.addProperty("channel", msg.getChannel());
		messageMsg.addProperty("status", Integer.valueOf(msg.getStatus()));
		return messageMsg;
	}
	
	/**
	 * Incoming messages come from repeated "megs" elements, not "messages"; each becomes one Msg,
	 * kept in reply order, and the list is set even when empty.
	 */
	SyncMessageResp soap2SyncMessageResp(SoapObject smr) {
		SyncMessageResp syncMessageResp = new SyncMessageResp();
		List<Msg> megs = new ArrayList<Msg>();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < smr.getPropertyCount(); i++ ) {
			smr.getPropertyInfo(i, pi);
			if(pi.getName().equals("megs")) {
				Msg meg = soap2Msg((SoapObject)smr.getProperty(i));
				megs.add(meg);
			}else if(pi.getName().equals("msg")) {
				String msg = smr.getPropertyAsString(i);
				syncMessageResp.setMsg(msg);
			}else if(pi.getName().equals("status")) {
				String status = smr.getPropertyAsString(i);
				syncMessageResp.setStatus(status);
			}
		}
		syncMessageResp.setMegs(megs);
		return syncMessageResp;
	}
	
	GenericResp soap2GenericResp(SoapObject gnr) {
		GenericResp genericResp = new GenericResp();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < gnr.getPropertyCount(); i++ ) {
			gnr.getPropertyInfo(i, pi);
			if(pi.getName().equals("msg")) {
				String msg = gnr.getPropertyAsString(i);
				genericResp.setMsg(msg);
			}else if(pi.getName().equals("status")) {
				String status = gnr.getPropertyAsString(i);
				genericResp.setStatus(status);
			}
		}
		return genericResp;
	}
	
	/**
	 * id is parsed with Long.parseLong and status with Integer.parseInt, so a non-numeric value in
	 * either throws NumberFormatException; all other fields stay as text.
	 */
	Msg soap2Msg(SoapObject megs) {
		Msg message = new Msg();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < megs.getPropertyCount(); i++ ) {
			megs.getPropertyInfo(i, pi);
			if(pi.getName().equals("senderId")) {
				String senderId = megs.getPropertyAsString(i);
				message.setSenderId(senderId);
			} else if(pi.getName().equals("receiverId")) {
				String receiverId = megs.getPropertyAsString(i);
				message.setReceiverId(receiverId);
			} else if(pi.getName().equals("payload")) {
				String payload = megs.getPropertyAsString(i);
				message.setPayload(payload);
			} else if(pi.getName().equals("createTime")) {
				String createTime = megs.getPropertyAsString(i);
				message.setCreateTime(createTime);
			} else if(pi.getName().equals("id")) {
				String id = megs.getPropertyAsString(i);
				message.setId(Long.parseLong(id));
			} else if(pi.getName().equals("type")) {
				String type = megs.getPropertyAsString(i);
				message.setType(type);
			} else if(pi.getName().equals("channel")) {
				String channel = megs.getPropertyAsString(i);
				message.setChannel(channel);
			} else if(pi.getName().equals("status")) {
				String status = megs.getPropertyAsString(i);
				message.setStatus(Integer.parseInt(status));
			}
		}
		return message;
	}

}
