/*
 * Calls the remote resource SOAP service and turns its replies into response objects. Each public
 * query builds a KSoapInvoker for one operation name under NAME_SPACE, adds its arguments as named
 * properties and sends the request to the resource endpoint. It then checks getServceException: a
 * non-null message yields a "fail" response, otherwise the reply SoapObject goes to
 * soap2ResourceListResp or soap2ResourceResp. Both converters walk the reply's properties by name
 * and hand each nested resource element to soap2Resource. Calls share no state, since every call
 * builds its own invoker and result.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.interfaces.ResourceService;
import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.weltemex.woplayer.services.pojo.ResourceResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ResourceServiceClient implements ResourceService{
	
	/**
	 * Namespace paired with each operation name when an invoker is built for this service.
	 */
	public static final String NAME_SPACE="http://impl.services.woplayer.weltemex.com/";
	
	@Override
	public ResourceListResp queryResourcesPageListByColumnId(String type, String columnId,int detail,
			String sortType, int page, int pageSize) {
		// 创建返回对象
		ResourceListResp resp = new ResourceListResp();
		
		// 创建请求对象
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "queryResourcesPageListByColumnId");
		
		// 添加请求参数
		call.addProperty("type", type);
		// These strings are the wire names the server reads, so renaming a Java parameter is
		// harmless but changing a string changes the request.
		call.addProperty("columnId", columnId);
		call.addProperty("detail", detail);
		call.addProperty("sortType", sortType);
		call.addProperty("page", page);
		call.addProperty("pageSize", pageSize);
				
		// 发送SOAP请求
		call.getDataFromService("http://api.service.example/WWJServiceCXF/ResourceService",null);
	
		// A non-null message from the invoker means the request failed, so the reply object is not
		// read and the caller gets status "fail" with that message.
		String ServceException = call.getServceException();
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());

			return resp;
		}
		
		// On success the resp built at the top is discarded, and the converter builds and returns
		// a new one.
		SoapObject soapResp = call.getResponseObject();		
		return soap2ResourceListResp(soapResp);
	}

	@Override
	public ResourceResp queryResourceById(String token, String resourceId, String idType) {
		// 创建返回对象
		ResourceResp resp = new ResourceResp();
		
		// 创建请求对象
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "queryResourceById");
		
		// 添加请求参数
		call.addProperty("token", token);
		call.addProperty("resourceId", resourceId);
		// idType travels under the wire name "type", not "idType".
		call.addProperty("type",idType);
				
		// 发送SOAP请求
		call.getDataFromService("http://api.service.example/WWJServiceCXF/ResourceService",null);
	
		String ServceException = call.getServceException();
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());

			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();		
		return soap2ResourceResp(soapResp);
	}

	/**
	 * Sends the operation with no properties; the reply has the same paged-list shape, so it
	 * reuses soap2ResourceListResp.
	 */
	@Override
	public ResourceListResp queryResourceRandomly() {
		// 创建返回对象
		ResourceListResp resp = new ResourceListResp();
		
		// 创建请求对象
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "queryResourceRandomly");
				
		// 发送SOAP请求
		call.getDataFromService("http://api.service.example/WWJServiceCXF/ResourceService",null);
	
		String ServceException = call.getServceException();
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());

			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();		
		return soap2ResourceListResp(soapResp);
	}

	@Override
	public ResourceListResp queryCollectedResource(String token, int page, int pagesize) {
		// 创建返回对象
		ResourceListResp resp = new ResourceListResp();
		
		// 创建请求对象
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "queryCollectedResource");
		
		// 添加请求参数
		call.addProperty("token", token);
		call.addProperty("page", page);
		// The wire name here is lowercase "pagesize", unlike "pageSize" in the other paged
		// queries.
		call.addProperty("pagesize", pagesize);
				
		// 发送SOAP请求
		call.getDataFromService("http://api.service.example/WWJServiceCXF/ResourceService",null);
	
		String ServceException = call.getServceException();
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());

			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();		
		return soap2ResourceListResp(soapResp);
	}

	@Override
	public ResourceListResp searchResourcesPageListByKey(String type, String columnId, String keyWord, int page,
			int pageSize) {
		// 创建返回对象
		ResourceListResp resp = new ResourceListResp();
		
		// 创建请求对象
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "searchResourcesPageListByKey");
		
		// 添加请求参数
		call.addProperty("type",type);
		// columnId is sent under the wire name "id", and keyWord as lowercase "keyword".
		call.addProperty("id", columnId);
		call.addProperty("keyword", keyWord);
		call.addProperty("page", page);
		call.addProperty("pageSize", pageSize);
				
		// 发送SOAP请求
		call.getDataFromService("http://api.service.example/WWJServiceCXF/ResourceService",null);
	
		String ServceException = call.getServceException();
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());

			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();		
		return soap2ResourceListResp(soapResp);
	}

	/**
	 * Builds a list response by matching each top-level property name; unknown names are skipped,
	 * and a later duplicate of a scalar overwrites the earlier one. Each "resources" property is
	 * one resource, so a reply with three such elements yields a list of three in reply order, and
	 * with none the list is empty, not null. Integer.parseInt throws NumberFormatException if a
	 * count is blank or non-numeric.
	 */
	ResourceListResp soap2ResourceListResp(SoapObject body) {
		ResourceListResp resp = new ResourceListResp();
		List<Resource> resources = new ArrayList<Resource>();
		
		// One PropertyInfo is reused: getPropertyInfo refills it for index i on each pass, so its
		// name is valid only within the current iteration.
		PropertyInfo p = new PropertyInfo();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			body.getPropertyInfo(i, p);
			// 返回值
			if (p.getName().equals("totalPage")) {
				resp.setTotalPage(Integer.parseInt(body
						.getPropertyAsString(i)));
			} else if (p.getName().equals("totalRecord")) {
				resp.setTotalRecord(Integer.parseInt(body
						.getPropertyAsString(i)));
			} else if (p.getName().equals("resources")){
				// The cast expects a complex SoapObject element; a plain value here would throw
				// ClassCastException.
				SoapObject obj = (SoapObject)body.getProperty(i);
				resources.add(soap2Resource(obj));				
			}else if (p.getName().equals("totalPage")) {
				resp.setTotalPage(Integer.parseInt(body
						.getPropertyAsString(i)));
			} else if (p.getName().equals("totalRecord")) {
				resp.setTotalRecord(Integer.parseInt(body
						.getPropertyAsString(i)));
			}else if (p.getName().equals("currPage")) {
				resp.setCurrPage(Integer.parseInt(body
						.getPropertyAsString(i)));
			}else if (p.getName().equals("pageSize")) {
				resp.setPageSize(Integer.parseInt(body
						.getPropertyAsString(i)));
			} else if (p.getName().equals("status")) {
				resp.setStatus(body.getPropertyAsString(i));
			} else if (p.getName().equals("msg")) {
				resp.setMsg(body.getPropertyAsString(i));
			}
		}
		// Set after the loop so the response carries the collected list even when it is empty.
		resp.setResources(resources);
		return resp;
	}
	
	/**
	 * Converts a single-resource reply. "resource" fills the main item, and if it appears twice
	 * the later one wins. Each "relatedProducts" element adds one entry to the related list, and
	 * the two integer flags go through Integer.parseInt.
	 */
	ResourceResp soap2ResourceResp(SoapObject body) {
		ResourceResp resp = new ResourceResp();
		
		List<Resource> resources = new ArrayList<Resource>();
		
		PropertyInfo p = new PropertyInfo();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			body.getPropertyInfo(i, p);
			// 返回值
			if (p.getName().equals("resource")){
				SoapObject obj = (SoapObject)body.getProperty(i);
				resp.setResource(soap2Resource(obj));
			}else if(p.getName().equals("isInCollection")){
				resp.setIsInCollection(Integer.parseInt(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("isOrdered")){
				resp.setIsOrdered(Integer.parseInt(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("status")){
					resp.setStatus(body.getPropertyAsString(i));
			} else if (p.getName().equals("msg")) {
				resp.setMsg(body.getPropertyAsString(i));
			}else if(p.getName().equals("ifCanPlay")){
				resp.setIfCanPlay(body.getPropertyAsString(i));
			}else if (p.getName().equals("relatedProducts")) {
				SoapObject obj = (SoapObject)body.getProperty(i);
				resources.add(soap2Resource(obj));
			}
		}
		resp.setRelatedProducts(resources);
		return resp;
	}
	
	/**
	 * Copies each known field of one resource element. Most fields are kept as strings, while
	 * collectionId, the comment, order and collect counts, and columnId go through Long.parseLong
	 * and throw on non-numeric text. Every "urls" property is one address, so repeated elements
	 * collect into the urls list in order.
	 */
	Resource soap2Resource(SoapObject body){
		Resource resource = new Resource();
		
		List<String> urls = new ArrayList<String>();
		
		PropertyInfo p = new PropertyInfo();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			body.getPropertyInfo(i, p);
			// 返回值
			if(p.getName().equals("name")){
				resource.setName(body.getPropertyAsString(i));
			}else if(p.getName().equals("id")){
				resource.setId(body.getPropertyAsString(i));
			}else if(p.getName().equals("type")){
				resource.setType(body.getPropertyAsString(i));
			}else if(p.getName().equals("content")){
				resource.setContent(body.getPropertyAsString(i));
			}else if(p.getName().equals("provider")){
				resource.setProvider(body.getPropertyAsString(i));
			}else if(p.getName().equals("collectionId")){
				resource.setCollectionId(Long.parseLong(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("logo")){
				resource.setLogo(body.getPropertyAsString(i));
			}else if(p.getName().equals("url")){
				resource.setUrl(body.getPropertyAsString(i));
			}else if(p.getName().equals("subTitle")){
				resource.setSubTitle(body.getPropertyAsString(i));
			}else if(p.getName().equals("charge")){
				resource.setCharge(body.getPropertyAsString(i));
			}else if(p.getName().equals("rating")){
				resource.setRating(body.getPropertyAsString(i));
			}else if(p.getName().equals("urls")){
				urls.add(body.getPropertyAsString(i));
			}else if(p.getName().equals("updateTime")){
				resource.setUpdateTime(body.getPropertyAsString(i));
			}else if(p.getName().equals("commentCount")){
				resource.setCommentCount(Long.parseLong(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("orderCount")){
				resource.setOrderCount(Long.parseLong(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("collectCount")){
				resource.setCollectCount(Long.parseLong(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("columnId")){
				resource.setColumnId(Long.parseLong(body
						.getPropertyAsString(i)));
			}else if(p.getName().equals("author")){
				resource.setAuthor(body.getPropertyAsString(i));
			}else if(p.getName().equals("category")){
				resource.setCategory(body.getPropertyAsString(i));
			}else if(p.getName().equals("words")){
				resource.setWords(body.getPropertyAsString(i));
			}else if(p.getName().equals("viewCount")){
				resource.setViewCount(body.getPropertyAsString(i));
			}else if(p.getName().equals("status")){
				resource.setStatus(body.getPropertyAsString(i));
			}else if(p.getName().equals("size")){
				resource.setSize(body.getPropertyAsString(i));
			}else if(p.getName().equals("duration")){
				resource.setDuration(body.getPropertyAsString(i));
			}else if(p.getName().equals("publishDate")){
				resource.setPublishDate(body.getPropertyAsString(i));
			}else if(p.getName().equals("startTime")){
				resource.setStartTime(body.getPropertyAsString(i));
			}else if(p.getName().equals("endTime")){
				resource.setEndTime(body.getPropertyAsString(i));
			}
			
		}
		// Urls are attached once at the end, so a resource with no "urls" elements gets an empty
		// list.
		resource.setUrls(urls);
		return resource;
		
	}

	@Override
	public ResourceListResp queryResourceByColumnIdAndSortType(String columnId,
			int page, int pageSize, int flag) {
		
		// 创建返回对象
		ResourceListResp resp = new ResourceListResp();
		
		// 创建请求对象
		KSoapInvoker call = new KSoapInvoker(NAME_SPACE, "queryResourceByColumnIdAndSortType");
		
		// 添加请求参数
		call.addProperty("columnId", columnId);
		// The caller's flag is sent under the wire name "sortType".
		call.addProperty("sortType", flag);
		call.addProperty("page", page);
		call.addProperty("pageSize", pageSize);				
				
		// 发送SOAP请求
		call.getDataFromService("http://api.service.example/WWJServiceCXF/ResourceService",null);
	
		String ServceException = call.getServceException();
		if (ServceException != null) {
			resp.setStatus("fail");
			resp.setMsg(ServceException.toString());

			return resp;
		}
		
		SoapObject soapResp = call.getResponseObject();		
		return soap2ResourceListResp(soapResp);
	}

}
