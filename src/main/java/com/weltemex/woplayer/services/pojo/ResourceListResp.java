/*
 * Paged list of Resource entries with total pages, total records, current page and page size,
 * beside the inherited status and message. For example, totalRecord 45 with pageSize 20 would suit
 * totalPage 3, but this class stores each count as given.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

public class ResourceListResp extends GenericResp {
	private List<Resource> resources;
	private int totalPage;
	private int totalRecord;
	private int currPage;
	private int pageSize;

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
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
