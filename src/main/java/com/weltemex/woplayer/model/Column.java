/*
 * Holds one column: its list of Resource entries plus name, id, a numeric collection id, logo and
 * description. The setter stores the list reference as given, so callers share that list with
 * whoever set it.
 */
package com.weltemex.woplayer.model;

import java.util.List;

public class Column {
	private List<Resource> resources;
	private String name;
	private String id;
	private long collectionId;
	private String logo;
	private String description;

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCollectionId(long collectionId) {
		this.collectionId = collectionId;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
