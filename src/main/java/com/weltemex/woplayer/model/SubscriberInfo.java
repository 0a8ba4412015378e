/*
 * Subscriber location record: a type, area code, area name and zip code, all strings, each
 * settable without validation.
 */
package com.weltemex.woplayer.model;

public class SubscriberInfo {
	private String type;
	private String areaCode;
	private String areaName;
	private String zipCode;

	public void setType(String type) {
		this.type = type;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
