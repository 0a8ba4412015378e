/*
 * Paged list of Company entries with total pages, total records, current page and page size,
 * beside the inherited status and message. The four counts are ints stored as given; none is
 * derived from the list's length.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Company;

import java.util.List;

public class CompanyListResp extends GenericResp {
	private List<Company> companies;
	private int totalPage;
	private int totalRecord;
	private int currPage;
	private int pageSize;

	public List<Company> getCompanies() {
		return companies;
	}

	public void setCompanies(List<Company> companies) {
		this.companies = companies;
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
