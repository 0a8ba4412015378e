/*
 * Holds one friend record as strings: id, content, user id, mobile number and creation time.
 * FriendResp carries a list of these records.
 */
package com.weltemex.woplayer.model;

public class Friend {
	private String id;
	private String content;
	private String userId;
	private String mobile;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
