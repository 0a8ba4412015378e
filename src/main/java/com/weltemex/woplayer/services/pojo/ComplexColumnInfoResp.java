/*
 * Response wrapping a single Column, including its resource list, alongside the inherited status
 * and message.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Column;

public class ComplexColumnInfoResp extends GenericResp {
	private Column column;

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}
}
