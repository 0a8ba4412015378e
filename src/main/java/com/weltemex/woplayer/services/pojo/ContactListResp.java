/*
 * Paged list of Contact entries with total pages, total records, current page and page size as
 * ints, beside the inherited status and message. Unlike ContactExResp, it carries Contact objects
 * rather than a single vcard string.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Contact;

import java.util.List;

public class ContactListResp extends GenericResp {
	private List<Contact> contacts;
	private int totalPage;
	private int totalRecord;
	private int currPage;
	private int pageSize;

	public List<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
