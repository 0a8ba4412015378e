/*
 * Paged list of ScoreInfo entries with the same four int counters as ResourceListResp: total
 * pages, total records, current page and page size. All counters default to 0, so a response
 * lacking them reads as page 0 of 0.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.ScoreInfo;

import java.util.List;

public class ScoreInfoResp extends GenericResp {
	private List<ScoreInfo> scoreInfo;
	private int totalPage;
	private int totalRecord;
	private int currPage;
	private int pageSize;

	public List<ScoreInfo> getScoreInfo() {
		return scoreInfo;
	}

	public void setScoreInfo(List<ScoreInfo> scoreInfo) {
		this.scoreInfo = scoreInfo;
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
