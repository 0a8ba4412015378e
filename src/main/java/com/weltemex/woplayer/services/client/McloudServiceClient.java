/*
 * Calls a SOAP web service for company, contact-group and contact data, and maps its replies into
 * response objects. Each public method builds a KSoapInvoker for one operation and adds the
 * arguments as named properties. It then invokes the one service endpoint. If the invoker reports
 * an exception message, the method returns a "fail" response carrying that message; otherwise it
 * hands the response SoapObject to a matching soap2* parser. The parsers walk the reply's
 * properties by name, recurse into nested SoapObjects for companies, groups, contacts and details,
 * and gather repeated elements into lists, while contact2soap and contactDetail2soap turn outgoing
 * contacts into nested SoapObjects.
 */
package com.weltemex.woplayer.services.client;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.spanner.soap.KSoapInvoker;
import com.weltemex.woplayer.model.Company;
import com.weltemex.woplayer.model.Contact;
import com.weltemex.woplayer.model.ContactDetail;
import com.weltemex.woplayer.model.ContactGroup;
import com.weltemex.woplayer.services.interfaces.McloudService;
import com.weltemex.woplayer.services.pojo.CompanyListResp;
import com.weltemex.woplayer.services.pojo.ContactListResp;
import com.weltemex.woplayer.services.pojo.ContactResp;
import com.weltemex.woplayer.services.pojo.GroupListResp;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class McloudServiceClient implements McloudService {
	/**
	 * Namespace shared by every operation request built here and by the outgoing contact and
	 * contactDetail elements.
	 */
	public static final String NAME_SPACE = "http://impl.services.woplayer.weltemex.com/";

	/**
	 * Sends only the token. A non-null exception message short-circuits to a response with status
	 * "fail" and that message, so no parsing is attempted; otherwise every field, including
	 * status, comes from the reply.
	 */
	@Override
	public CompanyListResp queryCompany(String token) {
		
		CompanyListResp clr = new CompanyListResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "queryCompany");
		ski.addProperty("token", token);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/McloudService", null);
		// 获取异常消息
		String msgException = ski.getServceException();
		if(msgException != null) {
			clr.setStatus("fail");
			clr.setMsg(msgException.toString());
			return clr;
		}
		return soap2CompanyListResp(ski.getResponseObject());
	}

	/**
	 * All six arguments go out as properties, with pageSize sent under the lower-case name
	 * "pagesize", so the service sees it by that exact name. The failure path matches
	 * queryCompany.
	 */
	@Override
	public ContactListResp loadContact(String token, String type, long id,
			int detail, int page, int pageSize) {
		
		ContactListResp clr = new ContactListResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "loadContact");
		ski.addProperty("token", token);
		ski.addProperty("type", type);
		ski.addProperty("id", id);
		ski.addProperty("detail", detail);
		ski.addProperty("page", page);
		ski.addProperty("pagesize", pageSize);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/McloudService", null);
		// 获取异常消息
		String msgException = ski.getServceException();
		if(msgException != null) {
			clr.setStatus("fail");
			clr.setMsg(msgException.toString());
			return clr;
		}
		return soap2ContactListResp(ski.getResponseObject());
	}

	/**
	 * Unlike loadContact, id is passed here as a String. The reply is parsed by
	 * soap2GroupListResp, which reads only groups, msg and status.
	 */
	@Override
	public GroupListResp loadContactGroup(String token, String type, String id) {

		GroupListResp glr = new GroupListResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "loadContactGroup");
		ski.addProperty("token", token);
		ski.addProperty("type", type);
		ski.addProperty("id", id);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/McloudService", null);
		// 获取异常消息
		String msgException = ski.getServceException();
		if(msgException != null) {
			glr.setStatus("fail");
			glr.setMsg(msgException.toString());
			return glr;
		}
		return soap2GroupListResp(ski.getResponseObject());
	}

	/**
	 * Fetches one contact; soap2ContactResp leaves the contact unset when the reply has no
	 * "contact" element.
	 */
	@Override
	public ContactResp getContactById(String token, String type, long contactId) {
		
		ContactResp cr = new ContactResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "getContactById");
		ski.addProperty("token", token);
		ski.addProperty("type", type);
		ski.addProperty("contactId", contactId);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/McloudService", null);
		// 获取异常消息
		String msgException = ski.getServceException();
		if(msgException != null) {
			cr.setStatus("fail");
			cr.setMsg(msgException.toString());
			return cr;
		}
		return soap2ContactResp(ski.getResponseObject());
	}

	/**
	 * Each contact is added as its own "contacts" property, so three contacts produce three
	 * repeated elements of that name. contacts must not be null, and an empty list sends the token
	 * alone. All contacts are converted before the call, so a conversion failure throws before
	 * anything is sent.
	 */
	@Override
	public GenericResp uploadContact(String token, List<Contact> contacts) {
		
		GenericResp gr = new GenericResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "uploadContact");
		ski.addProperty("token", token);
		for(Contact con : contacts) {
			SoapObject contact = contact2soap(con);
			ski.addProperty("contacts", contact);
		}
		ski.getDataFromService("http://soap.example/WWJServiceCXF/McloudService", null);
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
	 * Takes only the token; the reply carries just status and msg, which soap2GenericResp reads.
	 */
	@Override
	public GenericResp resetContact(String token) {
		
		GenericResp gr = new GenericResp();
		KSoapInvoker ski = new KSoapInvoker(NAME_SPACE, "resetContact");
		ski.addProperty("token", token);
		ski.getDataFromService("http://soap.example/WWJServiceCXF/McloudService", null);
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
	 * Builds a "contact" element with the scalar fields first and then one "details" child per
	 * ContactDetail, the same repeated-element shape soap2Contact reads. getDetails() must return
	 * a non-null list for the loop to run.
	 */
	SoapObject contact2soap(Contact con) {
		SoapObject Contact = new SoapObject(NAME_SPACE, "contact");
		Contact.addProperty("phone", con.getPhone());
		Contact.addProperty("avatar", con.getAvatar());
		Contact.addProperty("department", con.getDepartment());
		Contact.addProperty("groups", con.getGroups());
		Contact.addProperty("pinyin", con.getPinyin());
		Contact.addProperty("email", con.getEmail());
		Contact.addProperty("match", con.getMatch());
		Contact.addProperty("name", con.getName());
		Contact.addProperty("id", con.getId());
		List<ContactDetail> details = con.getDetails();
		for(ContactDetail detail : details) {
			SoapObject det = contactDetail2soap(detail);
			Contact.addProperty("details", det);
		}
		return Contact;
	}
	
	/**
	 * Converts one detail into a "contactDetail" element with its five fields, to be nested under
	 * the parent contact element.
	 */
	SoapObject contactDetail2soap(ContactDetail por) {
		SoapObject portrait = new SoapObject(NAME_SPACE, "contactDetail");
		portrait.addProperty("keyName", por.getKeyName());
		portrait.addProperty("catalog", por.getCatalog());
		portrait.addProperty("value", por.getValue());
		portrait.addProperty("id", por.getId());
		portrait.addProperty("keyCode", por.getKeyCode());
		return portrait;
	}
	
	/**
	 * Fills status and msg by property name and ignores any other properties; a property that
	 * never arrives leaves that field as a new GenericResp has it.
	 */
	GenericResp soap2GenericResp(SoapObject gnr) {
		GenericResp genericResp = new GenericResp();
		// One PropertyInfo is reused for the whole loop; getPropertyInfo overwrites it for each
		// index before its name is read.
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < gnr.getPropertyCount(); i++ ) {
			gnr.getPropertyInfo(i, pi);
			if(pi.getName().equals("status")) {
				String status = gnr.getPropertyAsString(i);
				genericResp.setStatus(status);
			} else if(pi.getName().equals("msg")) {
				String msg = gnr.getPropertyAsString(i);
				genericResp.setMsg(msg);
			}
		}
		return genericResp;
	}
	
	/**
	 * Paging numbers arrive as text and go through Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException. Each "companies" property is one nested company, so a reply with two
	 * such elements yields a list of two, in reply order. The list is set even when empty, so
	 * getCompanies() returns a list after parsing.
	 */
	CompanyListResp soap2CompanyListResp(SoapObject clr) {
		CompanyListResp companyListResp = new CompanyListResp();
		List<Company> companyList = new ArrayList<Company>();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < clr.getPropertyCount(); i++) {
			clr.getPropertyInfo(i, pi);
			if(pi.getName().equals("totalRecord")) {
				String totalRecord = clr.getPropertyAsString(i);
				companyListResp.setTotalRecord(Integer.parseInt(totalRecord));
			}else if(pi.getName().equals("totalPage")) {
				String totalPage = clr.getPropertyAsString(i);
				companyListResp.setTotalPage(Integer.parseInt(totalPage));
			}else if(pi.getName().equals("currPage")) {
				String currPage = clr.getPropertyAsString(i);
				companyListResp.setCurrPage(Integer.parseInt(currPage));
			}else if(pi.getName().equals("pageSize")) {
				String pageSize = clr.getPropertyAsString(i);
				companyListResp.setPageSize(Integer.parseInt(pageSize));
			}else if(pi.getName().equals("companies")) {
				// The cast treats each companies entry as a complex element; a plain value here
				// would throw ClassCastException.
				Company company = soap2Company((SoapObject)clr.getProperty(i));
				companyList.add(company);
			}else if(pi.getName().equals("msg")) {
				String msg = clr.getPropertyAsString(i);
				companyListResp.setMsg(msg);
			}else if(pi.getName().equals("status")) {
				String status = clr.getPropertyAsString(i);
				companyListResp.setStatus(status);;
			}
		}
		companyListResp.setCompanies(companyList);
		return companyListResp;
	}
	
	/**
	 * Same scheme as soap2CompanyListResp, with each repeated "contacts" element parsed by
	 * soap2Contact and appended in reply order.
	 */
	ContactListResp soap2ContactListResp(SoapObject clr) {
		ContactListResp contactListResp = new ContactListResp();
		List<Contact> contactList = new ArrayList<Contact>();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < clr.getPropertyCount(); i++) {
			clr.getPropertyInfo(i, pi);
			if(pi.getName().equals("totalRecord")) {
				String totalRecord = clr.getPropertyAsString(i);
				contactListResp.setTotalRecord(Integer.parseInt(totalRecord));
			}else if(pi.getName().equals("totalPage")) {
				String totalPage = clr.getPropertyAsString(i);
				contactListResp.setTotalPage(Integer.parseInt(totalPage));
			}else if(pi.getName().equals("currPage")) {
				String currPage = clr.getPropertyAsString(i);
				contactListResp.setCurrPage(Integer.parseInt(currPage));
			}else if(pi.getName().equals("pageSize")) {
				String pageSize = clr.getPropertyAsString(i);
				contactListResp.setPageSize(Integer.parseInt(pageSize));
			}else if(pi.getName().equals("contacts")) {
				Contact contact = soap2Contact((SoapObject)clr.getProperty(i));
				contactList.add(contact);
			}else if(pi.getName().equals("msg")) {
				String msg = clr.getPropertyAsString(i);
				contactListResp.setMsg(msg);
			}else if(pi.getName().equals("status")) {
				String status = clr.getPropertyAsString(i);
				contactListResp.setStatus(status);;
			}
		}
		contactListResp.setContacts(contactList);
		return contactListResp;
	}
	
	/**
	 * Reads only groups, msg and status, because this reply carries no paging fields.
	 */
	GroupListResp soap2GroupListResp(SoapObject glr) {
		GroupListResp groupListResp = new GroupListResp();
		List<ContactGroup> groupList = new ArrayList<ContactGroup>();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < glr.getPropertyCount(); i++) {
			glr.getPropertyInfo(i, pi);
			if(pi.getName().equals("groups")) {
				ContactGroup cgp = soap2ContactGroup((SoapObject)glr.getProperty(i));
				groupList.add(cgp);
			}else if(pi.getName().equals("msg")) {
				String msg = glr.getPropertyAsString(i);
				groupListResp.setMsg(msg);
			}else if(pi.getName().equals("status")) {
				String status = glr.getPropertyAsString(i);
				groupListResp.setStatus(status);;
			}
		}
		groupListResp.setGroups(groupList);
		return groupListResp;
	}
	
	/**
	 * If several "contact" elements arrive, each is parsed and the last one wins; msg and status
	 * likewise keep their last value.
	 */
	ContactResp soap2ContactResp(SoapObject cr) {
		ContactResp contactResp = new ContactResp();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < cr.getPropertyCount(); i++ ) {
			cr.getPropertyInfo(i, pi);
			if(pi.getName().equals("contact")) {
				Contact contact = soap2Contact((SoapObject)cr.getProperty(i));
				contactResp.setContact(contact);
			} else if(pi.getName().equals("msg")) {
				String msg = cr.getPropertyAsString(i);
				contactResp.setMsg(msg);
			} else if(pi.getName().equals("status")) {
				String status = cr.getPropertyAsString(i);
				contactResp.setStatus(status);
			}
		}
		return contactResp;
	}
	
	/**
	 * Builds a Company whose groups list collects every nested "groups" element; id, version and
	 * count are kept as text, not parsed.
	 */
	Company soap2Company(SoapObject companies) {
		Company company = new Company();
		PropertyInfo pi = new PropertyInfo();
		List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
		for(int i = 0; i < companies.getPropertyCount(); i++ ) {
			companies.getPropertyInfo(i, pi);
			if(pi.getName().equals("groups")) {
				ContactGroup groups = soap2ContactGroup((SoapObject)companies.getProperty(i));
				contactGroups.add(groups);
			} else if(pi.getName().equals("name")) {
				String name = companies.getPropertyAsString(i);
				company.setName(name);
			} else if(pi.getName().equals("id")) {
				String id = companies.getPropertyAsString(i);
				company.setId(id);
			} else if(pi.getName().equals("version")) {
				String version = companies.getPropertyAsString(i);
				company.setVersion(version);
			} else if(pi.getName().equals("count")) {
				String count = companies.getPropertyAsString(i);
				company.setCount(count);
			} else if(pi.getName().equals("description")) {
				String description = companies.getPropertyAsString(i);
				company.setDescription(description);
			} 
		}
		company.setGroups(contactGroups);
		return company;
	}
	
	/**
	 * Reads only the names tested below and skips the rest. Each "details" element adds one
	 * ContactDetail, so the details list is empty, not null, when none arrive.
	 */
	Contact soap2Contact(SoapObject contact) {
		Contact cont = new Contact();
		PropertyInfo pi = new PropertyInfo();
		List<ContactDetail> contactDetalis = new ArrayList<ContactDetail>();
		for(int i = 0; i < contact.getPropertyCount(); i++ ) {
			contact.getPropertyInfo(i, pi);
			if(pi.getName().equals("phone")) {
				String phone = contact.getPropertyAsString(i);
				cont.setPhone(phone);
			} else if(pi.getName().equals("avatar")) {
				String avatar = contact.getPropertyAsString(i);
				cont.setAvatar(avatar);
			} else if(pi.getName().equals("details")) {
				ContactDetail contactDetail = soap2ContactDetail((SoapObject)contact.getProperty(i));
				contactDetalis.add(contactDetail);
			} else if(pi.getName().equals("name")) {
				String name = contact.getPropertyAsString(i);
				cont.setName(name);
			} else if(pi.getName().equals("groups")) {
				String groups = contact.getPropertyAsString(i);
				cont.setGroups(groups);
			} else if(pi.getName().equals("department")) {
				String department = contact.getPropertyAsString(i);
				cont.setDepartment(department);
			} else if(pi.getName().equals("email")) {
				String email = contact.getPropertyAsString(i);
				cont.setEmail(email);
			} else if(pi.getName().equals("pinyin")) {
				String pinyin = contact.getPropertyAsString(i);
				cont.setPinyin(pinyin);
			}else if(pi.getName().equals("id")) {
				String id = contact.getPropertyAsString(i);
				cont.setId(id);
			}
		}
		cont.setDetails(contactDetalis);
		return cont;
	}
	
	/**
	 * Reads companyId, name and id as text; other properties are skipped.
	 */
	ContactGroup soap2ContactGroup(SoapObject groups) {
		ContactGroup group = new ContactGroup();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < groups.getPropertyCount(); i++ ) {
			groups.getPropertyInfo(i, pi);
			if(pi.getName().equals("companyId")) {
				String companyId = groups.getPropertyAsString(i);
				group.setCompanyId(companyId);
			} else if(pi.getName().equals("name")) {
				String name = groups.getPropertyAsString(i);
				group.setName(name);
			} else if(pi.getName().equals("id")) {
				String id = groups.getPropertyAsString(i);
				group.setId(id);
			} 
		}
		return group;
	}
	
	/**
	 * Leaf parser: all five fields stay strings, so no numeric parsing can fail here.
	 */
	ContactDetail soap2ContactDetail(SoapObject details) {
		ContactDetail detail = new ContactDetail();
		PropertyInfo pi = new PropertyInfo();
		for(int i = 0; i < details.getPropertyCount(); i++ ) {
			details.getPropertyInfo(i, pi);
			if(pi.getName().equals("keyName")) {
				String keyName = details.getPropertyAsString(i);
				detail.setKeyName(keyName);
			} else if(pi.getName().equals("catalog")) {
				String catalog = details.getPropertyAsString(i);
				detail.setCatalog(catalog);
			} else if(pi.getName().equals("value")) {
				String value = details.getPropertyAsString(i);
				detail.setValue(value);
			} else if(pi.getName().equals("id")) {
				String id = details.getPropertyAsString(i);
				detail.setId(id);
			} else if(pi.getName().equals("keyCode")) {
				String keyCode = details.getPropertyAsString(i);
				detail.setKeyCode(keyCode);
			}
		}
		return detail;
	}
}
