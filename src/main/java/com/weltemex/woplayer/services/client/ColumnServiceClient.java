/*
 * Wraps the column SOAP service for the app. Each public method builds a fresh KSoapInvoker for
 * one named operation, adds its request properties, calls the service and checks the invoker's
 * exception text. If that text is set, the method returns a "fail" response carrying it. Otherwise
 * it hands the reply object to a converter that walks properties by name, nesting into child
 * SoapObjects for columns and resources. Nothing is shared between calls except the namespace
 * constant.
 */
package com.weltemex.woplayer.services.client;

import android.util.Log;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Column;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.interfaces.ColumnService;
import com.weltemex.woplayer.services.pojo.ColumnResp;
import com.weltemex.woplayer.services.pojo.ComplexColumnInfoResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ColumnServiceClient implements ColumnService {
	
	/**
	 * Namespace given to every invoker this class creates. The server resolves the operation names
	 * under it, so it must match the service's namespace.
	 */
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	/**
	 * 查询栏目列表
	 */
	@Override
	public ColumnResp querySubColumnInfo(String token, String columnId) {
		// 创建Resp对象
		ColumnResp resp = new ColumnResp();
		// 创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "querySubColumnInfo");
		// 向方法中加入参数
		invoker.addProperty("token", token);
		// Property names are sent exactly as written, so they have to match the server's parameter
		// names character for character.
		invoker.addProperty("columnId", columnId);
		// 从服务端获取数据
		invoker.getDataFromService("http://apps.service.example/WWJServiceCXF/ColumnService", null);
		// soap获取异常
		String exception = invoker.getServceException();
		// 如果发生异常，则返回异常
		if (exception != null) {
			// A non-null exception text is the only failure signal checked here. In that case the
			// reply object is never read, and the status is set to the literal "fail".
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		// On success the resp created above is dropped, and a newly parsed object is returned
		// instead, so status and msg come only from the server's reply.
		return soap2ColumnResp(invoker.getResponseObject());
	}

	/**
	 * 查询栏目应用
	 */
	@Override
	public GenericResp queryColumnApp(String app_key) {
		// 创建Resp对象
		GenericResp resp = new GenericResp();
		// 创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryColumnApp");
		// 向方法中加入参数
		invoker.addProperty("app_key", app_key);
		// 从服务端获取数据
		invoker.getDataFromService("http://apps.service.example/WWJServiceCXF/ColumnService", null);
		// soap获取异常
		String exception = invoker.getServceException();
		// 如果发生异常，则返回异常
		if (exception != null) {
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			return resp;
		}
		// Only the status and msg of the reply survive the conversion.
		return soap2GenericResp(invoker.getResponseObject());
	}
	
	/**
	 * SoapObject转换为GenericResp
	 * @param object
	 * @return
	 */
	GenericResp soap2GenericResp(SoapObject object) {
		// Scans the top-level properties by name and ignores unknown names. If a name repeats, the
		// last value wins, and a reply with no properties gives a response with neither field set.
		GenericResp resp = new GenericResp();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			// The single PropertyInfo is reused: getPropertyInfo overwrites it for index i before
			// its name is compared.
			object.getPropertyInfo(i, info);
			if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} 
		}
		return resp;
	}

	/**
	 * SoapObject转换为ColumnResp
	 * @param object
	 * @return
	 */
	ColumnResp soap2ColumnResp(SoapObject object) {
		ColumnResp resp = new ColumnResp();
		// Every property named "columns" adds one entry, so a reply carrying three columns
		// elements yields a list of three in reply order.
		List<Column> column = new ArrayList<Column>();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			if (info.getName().equals("totalPage")) {
				// parseInt throws NumberFormatException on text that is not a plain integer, and
				// that aborts the whole conversion.
				resp.setTotalPage(Integer.parseInt(object.getPropertyAsString(i)));
			} else if (info.getName().equals("totalRecord")) {
				resp.setTotalRecord(Integer.parseInt(object.getPropertyAsString(i)));
			} else if (info.getName().equals("columns")) {
				column.add(soap2Column((SoapObject) object.getProperty(i)));
			} else if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} 
		}
		// The list is attached even when no "columns" property arrived, in which case it is empty.
		resp.setColumns(column);
		return resp;
	}

	/**
	 * SoapObject转换为Column
	 * @param object
	 * @return
	 */
	Column soap2Column(SoapObject object) {
		Column column = new Column();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			if (info.getName().equals("name")) {
				column.setName(object.getPropertyAsString(i));
			} else if (info.getName().equals("id")) {
				column.setId(object.getPropertyAsString(i));
			} else if (info.getName().equals("collectionId")) {
				// collectionId is parsed as a long, while id stays a string.
				column.setCollectionId(Long.parseLong(object.getPropertyAsString(i)));
			} else if (info.getName().equals("logo")) {
				column.setLogo(object.getPropertyAsString(i));
			} else if (info.getName().equals("description")) {
				column.setDescription(object.getPropertyAsString(i));
			}
		}
		return column;
	}
	
	/**
	 * 查询栏目下资源列表
	 */
	@Override
	public ComplexColumnInfoResp queryComplexColumnInfo(String columnId,
			int queryLevel) {
		// 创建Resp对象
		ComplexColumnInfoResp resp = new ComplexColumnInfoResp();
		// 创建KSoapInvoker
		KSoapInvoker invoker = new KSoapInvoker(NAME_SPACE, "queryComplexColumnInfo");
		// 向方法中加入参数
		invoker.addProperty("columnId", columnId);
		// queryLevel is added as an int property rather than as text.
		invoker.addProperty("queryLevel", queryLevel);
		// 从服务端获取数据
		invoker.getDataFromService("http://apps.service.example/WWJServiceCXF/ColumnService", null);
		// soap获取异常
		String exception = invoker.getServceException();
		// 如果发生异常，则返回异常
		if (exception != null) {
			resp.setStatus("fail");
			resp.setMsg(exception.toString());
			// The exception is also logged at info level under the operation's name.
			Log.i("queryComplexColumnInfo", "exception/=" + exception.toString());
			return resp;
		}
		// columnId is passed along because the parser picks the column layout from it.
		return soap2ComplexColumnInfoResp(invoker.getResponseObject(),columnId);
	}

	/**
	 * SoapObject转换为ComplexColumnInfoResp
	 * @param object
	 * @param columnId 如果columnId包含字符串MMS或SMS，则为彩信栏目
	 * @return
	 */
	ComplexColumnInfoResp soap2ComplexColumnInfoResp(SoapObject object,
			String columnId) {
		ComplexColumnInfoResp resp = new ComplexColumnInfoResp();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			// The match is case-sensitive: an id such as "xMMS1" takes the MMS path, but "mms1"
			// takes the sub-column path.
			if (info.getName().equals("column")) {
				// 如果columnId包含字符串MMS或SMS，则为彩信栏目，需解析彩信栏目
				if(columnId.contains("MMS") || columnId.contains("SMS"))
					resp.setColumn(soap2MMSComplexColumn((SoapObject) object.getProperty(i)));
				else{
					// All other ids are read as columns whose resources are grouped inside
					// subColumns elements.
					resp.setColumn(soap2ComplexColumn((SoapObject) object.getProperty(i)));
				}
			}   else if (info.getName().equals("status")) {
				resp.setStatus(object.getPropertyAsString(i));
			} else if (info.getName().equals("msg")) {
				resp.setMsg(object.getPropertyAsString(i));
			} 
		}
		return resp;
	}

	/**
	 * SoapObject转换为栏目（资源按子栏目展开）
	 * @param object
	 * @return
	 */
	Column soap2ComplexColumn(SoapObject object) {
		Column column = new Column();
		List<Resource> resources = new ArrayList<Resource>();
		PropertyInfo info = new PropertyInfo();
		ArrayList list = new ArrayList();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			// Each subColumns property is one sub-column. Its resources are flattened into the
			// column's single list.
			if (info.getName().equals("subColumns")) {
				PropertyInfo subInfo1 = new PropertyInfo();
				SoapObject subSoapObj1 = (SoapObject) object.getProperty(i);
				// This is reset for each sub-column and holds the most recent name seen in it, so
				// property order matters. For name "A" followed by resources r1 and r2, both
				// resources get words "A". A resources element that comes before any name gets the
				// empty text.
				String text = "";
				for (int j = 0; j < subSoapObj1.getPropertyCount(); j++) {
					subSoapObj1.getPropertyInfo(j, subInfo1);
					if (subInfo1.getName().equals("name")) {
						// The name is taken from the PropertyInfo value here, not through
						// getPropertyAsString.
						text = subInfo1.getValue().toString();
					} else if (subInfo1.getName().equals("resources")) {
						// One Resource is built per resources element and filled field by field
						// from its child properties.
						Resource resource = new Resource();
						resource.setWords(text);
						PropertyInfo info2 = new PropertyInfo();
						SoapObject soapObj2 = (SoapObject) subSoapObj1.getProperty(j);
						for (int k = 0; k < soapObj2.getPropertyCount(); k++) {
							soapObj2.getPropertyInfo(k, info2);
							if (info2.getName().equals("id")) {
								resource.setId(soapObj2.getPropertyAsString(k));
							} else if (info2.getName().equals("type")) {
								resource.setType(soapObj2.getPropertyAsString(k));
							} else if (info2.getName().equals("charge")) {
								resource.setCharge(soapObj2.getPropertyAsString(k));
							} else if (info2.getName().equals("name")) {
								resource.setName(soapObj2.getPropertyAsString(k));
							} else if (info2.getName().equals("columnId")) {
								// The resource's columnId is parsed as an int; a non-numeric value
								// throws and aborts the conversion.
								resource.setColumnId(Integer.parseInt(soapObj2.getPropertyAsString(k)));
							} else if (info2.getName().equals("logo")) {
								resource.setLogo(soapObj2.getPropertyAsString(k));
							} else if (info2.getName().equals("orderCount")) {
								resource.setOrderCount(Integer.parseInt(soapObj2.getPropertyAsString(k)));
							} else if (info2.getName().equals("content")) {
								resource.setContent(soapObj2.getPropertyAsString(k));
							} else if (info2.getName().equals("commentCount")) {
								resource.setCommentCount(Integer.parseInt(soapObj2.getPropertyAsString(k)));
							} else if (info2.getName().equals("collectCount")) {
								resource.setCollectCount(Integer.parseInt(soapObj2.getPropertyAsString(k)));
							} else if (info2.getName().equals("url")) {
								resource.setUrl(soapObj2.getPropertyAsString(k));
							}
						}
						resources.add(resource);
					}
				}
				list.add(subSoapObj1);
			}
		}
		// Only the resource list is set on the returned column; its name, id and other fields are
		// not filled by this parser.
		column.setResources(resources);
		return column;
	}
	
	/**
	 * SoapObject转换为彩信栏目
	 * @param object
	 * @return
	 */
	Column soap2MMSComplexColumn(SoapObject object) {
		// In the MMS layout, resources sit directly under the column with no sub-column around
		// them, so words is never set.
		Column column = new Column();
		List<Resource> resources = new ArrayList<Resource>();
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++) {
			object.getPropertyInfo(i, info);
			// Every top-level property's name and value is logged at info level before it is
			// matched.
			Log.i("soap2Column", "info/getName=" + info.getName());
			Log.i("soap2Column", "info/getValue=" + info.getValue());
			if (info.getName().equals("resources")) {
				Resource resource = new Resource();
				PropertyInfo info2 = new PropertyInfo();
				SoapObject soapObj2 = (SoapObject) object.getProperty(i);
				for (int j = 0; j < soapObj2.getPropertyCount(); j++) {
					soapObj2.getPropertyInfo(j, info2);
					if (info2.getName().equals("id")) {
						resource.setId(soapObj2.getPropertyAsString(j));
					} else if (info2.getName().equals("type")) {
						resource.setType(soapObj2.getPropertyAsString(j));
					} else if (info2.getName().equals("charge")) {
						resource.setCharge(soapObj2.getPropertyAsString(j));
					} else if (info2.getName().equals("name")) {
						resource.setName(soapObj2.getPropertyAsString(j));
					} else if (info2.getName().equals("columnId")) {
						resource.setColumnId(Integer.parseInt(soapObj2.getPropertyAsString(j)));
					} else if (info2.getName().equals("logo")) {
						resource.setLogo(soapObj2.getPropertyAsString(j));
					} else if (info2.getName().equals("orderCount")) {
						resource.setOrderCount(Integer.parseInt(soapObj2.getPropertyAsString(j)));
					} else if (info2.getName().equals("content")) {
						resource.setContent(soapObj2.getPropertyAsString(j));
					} else if (info2.getName().equals("commentCount")) {
						resource.setCommentCount(Integer.parseInt(soapObj2.getPropertyAsString(j)));
					} else if (info2.getName().equals("collectCount")) {
						resource.setCollectCount(Integer.parseInt(soapObj2.getPropertyAsString(j)));
					} else if (info2.getName().equals("url")) {
						resource.setUrl(soapObj2.getPropertyAsString(j));
					}
				}
				// Each resources element yields exactly one Resource, in reply order.
				resources.add(resource);
			}
		}
		column.setResources(resources);
		return column;
	}
}
