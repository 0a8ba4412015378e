/*
 * Update check response: on top of GenericResp's status and msg, it holds a url, a description, a
 * last value and a flag, all strings with plain accessors.
 */
package com.weltemex.spanner.services.update.pojo;

import com.weltemex.spanner.services.common.GenericResp;

public class UpdateInfoResp extends GenericResp {
	private String url;
	private String desc;
	private String last;
	private String flag;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
