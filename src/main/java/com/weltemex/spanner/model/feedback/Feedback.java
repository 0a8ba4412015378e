package com.weltemex.spanner.model.feedback;

/**
 * userId, appname and type have no setter: nothing in the app fills them, so they go out as null.
 */
public class Feedback {
	private String userId;
	private String appname;
	private String appversion;
	private KeyValuePair[] extraInfo;
	private String type;
	private String desc;

	public String getUserId() {
		return userId;
	}

	public String getAppname() {
		return appname;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public KeyValuePair[] getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(KeyValuePair[] extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
