/*
 * Response carrying a list of ContactGroup entries, with the inherited status and message and no
 * paging counts.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.ContactGroup;

import java.util.List;

public class GroupListResp extends GenericResp {
	private List<ContactGroup> groups;

	public void setGroups(List<ContactGroup> groups) {
		this.groups = groups;
	}
}
