/*
 * Paged response with a list of Friend entries and total page and record counts, plus the
 * inherited status and message. The totals are ints that read 0 until set.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Friend;

import java.util.List;

public class FriendResp extends GenericResp {
	private List<Friend> friends;
	private int totalPage;
	private int totalRecord;

	public List<Friend> getFriends() {
		return friends;
	}

	public void setFriends(List<Friend> friends) {
		this.friends = friends;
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
