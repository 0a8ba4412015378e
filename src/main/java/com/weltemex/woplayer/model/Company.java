/*
 * Serializable holder for a company: id, name, description, version, a count kept as a string, and
 * its list of ContactGroup entries, which are Serializable too. The groups list is stored by
 * reference, so later changes to the caller's list show through.
 */
package com.weltemex.woplayer.model;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {
	private String count;
	private String description;
	private List<ContactGroup> groups;
	private String id;
	private String name;
	private String version;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroups(List<ContactGroup> groups) {
		this.groups = groups;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
