/*
 * Mutable holder for one message: sender and receiver ids, a string payload, creation time, type
 * and channel, all kept as strings, plus a numeric status and id. Each field has a plain getter
 * and setter with no checks.
 */
package com.weltemex.spanner.model.message;

public class Msg {
	private String senderId;
	private String receiverId;
	private String payload;
	private String createTime;
	private String type;
	private String channel;
	private int status;
	/**
	 * status is a primitive int, so it reads 0 until set, while id is a Long and stays null until
	 * set.
	 */
	private Long id;

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
