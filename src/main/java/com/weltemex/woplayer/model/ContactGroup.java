/*
 * Serializable group record: its id, its name and the id of the Company it belongs to.
 */
package com.weltemex.woplayer.model;

import java.io.Serializable;

public class ContactGroup implements Serializable {
	private String companyId;
	private String id;
	private String name;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
