/*
 * Response whose counters (total count, page, total page) and version are strings, unlike the int
 * counts of the other list responses. It holds its data as one vcard string, which this class
 * stores without parsing.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;

public class ContactExResp extends GenericResp {
	private String totalCount;
	private String version;
	private String page;
	private String totalPage;
	private String vcard;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getVcard() {
		return vcard;
	}

	public void setVcard(String vcard) {
		this.vcard = vcard;
	}
}
