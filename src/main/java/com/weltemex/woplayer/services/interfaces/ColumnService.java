/*
 * Declares the column lookups: app columns by device type, complex column info by column id and an
 * int sort type, and sub-column info since a lastSyncTime string.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.pojo.ColumnResp;
import com.weltemex.woplayer.services.pojo.ComplexColumnInfoResp;

public interface ColumnService {
	public GenericResp queryColumnApp(String deviceType);

	public ComplexColumnInfoResp queryComplexColumnInfo(
			String columnId, int sortType);

	public ColumnResp querySubColumnInfo(String lastSyncTime,
			String deviceType);
}
