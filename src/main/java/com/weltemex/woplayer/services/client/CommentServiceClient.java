/*
 * Wraps the comment SOAP service. A listing query sends the resource id, resource type and paging
 * values, then turns the reply into a page of Comment objects plus totals. Adding a comment sends
 * the token and a nested "comment" SoapObject built from the model. Like the other clients, each
 * call uses its own invoker and returns a "fail" response with the exception text when the invoker
 * reports one; otherwise it returns a freshly parsed reply.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Comment;
import com.weltemex.woplayer.services.interfaces.CommentService;
import com.weltemex.woplayer.services.pojo.CommentResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CommentServiceClient implements CommentService {
	
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	/**
	 * 获取评论列表
	 */
	@Override
	public CommentResp queryCommentPageList(String resId, int resType, int page,
			int pageSize) {
		// 创建Resp对象
		CommentResp resp = new CommentResp();
		// 创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryCommentPageList");
		// 向方法中加入参数
		invoker.addProperty("resId", resId);
		// resType, page and pageSize go out as int properties in this order after resId.
		invoker.addProperty("resType", resType);
		invoker.addProperty("page", page);
		invoker.addProperty("pageSize", pageSize);
		// 从服务端获取数据
		invoker.getDataFromService("http://apps.service.example/WWJServiceCXF/CommentService", null);
		// soap获取异常
		String exception = invoker.getServceException();
		// 如果发生异常，则返回异常
		if (exception != null) {
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		// The success path returns a new parsed response, and the resp above serves only the
		// failure case.
		return soap2CommentResp(invoker.getResponseObject());
	}

	/**
	 * 添加评论
	 */
	@Override
	public GenericResp addComment(String token, Comment comment) {
		// 创建Resp对象
		GenericResp resp = new GenericResp();
		// 创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "addComment");
		// 向方法中加入参数
		invoker.addProperty("token",token);
		// The comment is sent as a nested SoapObject rather than as flat properties.
		invoker.addProperty("comment",comment2soap(comment));
		// 从服务端获取数据
		invoker.getDataFromService("http://apps.service.example/WWJServiceCXF/CommentService", null);
		// soap获取异常
		String exception = invoker.getServceException();
		// 如果发生异常，则返回异常
		if (exception != null) {
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		return soap2GenericResp(invoker.getResponseObject());
	}
	
	/**
	 * Comment转换为SoapObject
	 * @param comment
	 * @return
	 */
	SoapObject comment2soap(Comment comment) {
		// Builds a "comment" element in the same namespace with seven fields in a fixed order.
		// Each value is whatever the model's getter returns, without conversion.
		SoapObject data = new SoapObject(NAME_SPACE, "comment");
		data.addProperty("id", comment.getId());
		data.addProperty("content", comment.getContent());
		data.addProperty("resId", comment.getResId());
		data.addProperty("userId", comment.getUserId());
		data.addProperty("score", comment.getScore());
		data.addProperty("resType", comment.getResType()); 
		data.addProperty("userName", comment.getUserName());
		return data;
	}
	
	/**
	 * SoapObject转换为CommentResp
	 * @param object
	 * @return
	 */
	CommentResp soap2CommentResp(SoapObject object) {
		CommentResp resp = new CommentResp();
		List<Comment> comment = new ArrayList<Comment>();
		PropertyInfo info = new PropertyInfo();
		// Every "comments" property becomes one list entry, in reply order. totalPage and
		// totalRecord must be plain integers, or parseInt throws and the conversion stops.
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			if (info.getName().equals("totalPage")) {
				resp.setTotalPage(Integer.parseInt(object.getPropertyAsString(i)));
			} else if (info.getName().equals("totalRecord")) {
				resp.setTotalRecord(Integer.parseInt(object.getPropertyAsString(i)));
			} else if (info.getName().equals("comments")) {
				comment.add(soap2Comment((SoapObject) object.getProperty(i)));
			} else if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} 
		}
		resp.setComments(comment);
		return resp;
	}
	
	/**
	 * SoapObject转换为Comment
	 * @param object
	 * @return
	 */
	private Comment soap2Comment(SoapObject object) {
		// Every field, score and resType included, is stored as text without parsing, so unknown
		// or malformed values cannot throw here.
		Comment comment = new Comment();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			if (info.getName().equals("id")) {
				comment.setId(object.getPropertyAsString(i));
			} else if (info.getName().equals("content")) {
				comment.setContent(object.getPropertyAsString(i));
			} else if (info.getName().equals("resId")) {
				comment.setResId(object.getPropertyAsString(i));
			} else if (info.getName().equals("userId")) {
				comment.setUserId(object.getPropertyAsString(i));
			} else if (info.getName().equals("score")) {
				comment.setScore(object.getPropertyAsString(i));
			} else if (info.getName().equals("resType")) {
				comment.setResType(object.getPropertyAsString(i));
			} else if (info.getName().equals("userName")) {
				comment.setUserName(object.getPropertyAsString(i));
			}
		}
		return comment;
	}
	
	/**
	 * SoapObject转换为GenericResp
	 * @param object
	 * @return
	 */
	GenericResp soap2GenericResp(SoapObject object) {
		// Keeps only status and msg; with repeated names, the last value wins.
		GenericResp resp = new GenericResp();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} 
		}
		return resp;
	}
}
