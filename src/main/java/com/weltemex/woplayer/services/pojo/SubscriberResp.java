/*
 * Wraps a single SubscriberInfo in a GenericResp. info stays null until it is set.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.SubscriberInfo;

public class SubscriberResp extends GenericResp {
	private SubscriberInfo info;

	public SubscriberInfo getInfo() {
		return info;
	}

	public void setInfo(SubscriberInfo info) {
		this.info = info;
	}
	
	
}
