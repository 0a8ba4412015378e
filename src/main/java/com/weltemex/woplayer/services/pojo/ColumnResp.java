/*
 * Paged response listing Column entries with total page and record counts, on top of GenericResp's
 * status and msg. The totals are ints, so unset values read 0.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Column;

import java.util.List;

public class ColumnResp extends GenericResp {
	private List<Column> columns;
	private int totalPage;
	private int totalRecord;

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}
}
