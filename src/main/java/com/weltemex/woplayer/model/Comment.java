/*
 * Holds one comment on a resource: the comment's id and text, the resource's id and type, and the
 * commenting user's id and name. A score is kept as a string, and the accessors store and return
 * values unchanged, with no validation.
 */
package com.weltemex.woplayer.model;

public class Comment {
	private String id;
	private String content;
	private String resId;
	private String userId;
	/**
	 * score is a String, so any numeric comparison needs the caller to parse it first.
	 */
	private String score;
	private String resType;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
