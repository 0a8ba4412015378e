/*
 * Holds one activity entry: name, id, content, start and end times, status, logo and url, all
 * strings. It is not android.app.Activity, so a file that imports both must qualify one of them.
 */
package com.weltemex.woplayer.model;

public class Activity {
	private String name;
	private String id;
	private String content;
	/**
	 * startTime and endTime are plain strings; this class neither parses them nor checks that the
	 * start comes before the end.
	 */
	private String startTime;
	private String endTime;
	private String status;
	private String logo;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
