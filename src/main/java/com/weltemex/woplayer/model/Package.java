/*
 * Holds one usage allowance: a name, a unit string, and int total, used and remain amounts.
 */
package com.weltemex.woplayer.model;

public class Package {
	private String name;
	private int total;
	private String unit;
	private int used;
	/**
	 * remain is stored as given, not computed, and nothing here keeps remain equal to total minus
	 * used.
	 */
	private int remain;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}
}
