/*
 * Serializable holder for one extra contact field: a catalog, its own id, a key code, a key name
 * and the value. Contact keeps a list of these, and the accessors pass values through unchanged.
 */
package com.weltemex.woplayer.model;

import java.io.Serializable;

public class ContactDetail implements Serializable {
	private String catalog;
	private String id;
	private String keyCode;
	private String keyName;
	private String value;

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
