/*
 * Response for message sync: the generic status and message fields plus a list of Msg objects,
 * held in the field named megs and serializable with the rest.
 */
package com.weltemex.spanner.services.message.pojo;

import com.weltemex.spanner.model.message.Msg;
import com.weltemex.spanner.services.common.GenericResp;

import java.io.Serializable;
import java.util.List;

public class SyncMessageResp extends GenericResp implements Serializable{
     private List<Msg> megs;

	public List<Msg> getMegs() {
		return megs;
	}

	public void setMegs(List<Msg> megs) {
		this.megs = megs;
	}
}
