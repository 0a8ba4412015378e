/*
 * Paged response listing Activity entries, with total page and record counts beside GenericResp's
 * status and msg. Its Activity is the woplayer model class, and the int totals read 0 when unset.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Activity;

import java.util.List;

public class ActivityResp extends GenericResp {
	private List<Activity> activities;
	private int totalPage;
	private int totalRecord;

	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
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
}
