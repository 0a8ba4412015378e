/*
 * Serializable holder for one contact: avatar, department, email, phone, name, pinyin, id, a match
 * string and a groups string, plus a list of ContactDetail entries for further fields. Every field
 * has a plain getter and setter.
 */
package com.weltemex.woplayer.model;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable {
	private String avatar;
	private String department;
	/**
	 * details is stored and returned by reference, not copied, so edits made through the getter's
	 * list change this contact.
	 */
	private List<ContactDetail> details;
	private String email;
	/**
	 * groups is a single String here, unlike Company's List of ContactGroup; this class does not
	 * split or parse it.
	 */
	private String groups;
	private String id;
	private String match;
	private String name;
	private String phone;
	private String pinyin;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public List<ContactDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ContactDetail> details) {
		this.details = details;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String groups) {
		this.groups = groups;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
