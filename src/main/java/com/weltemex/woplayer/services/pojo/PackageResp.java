/*
 * Adds a package name, a list of package models and an int amount of free flow used to the fields
 * of GenericResp.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;

import java.util.List;

public class PackageResp extends GenericResp {
	String packagesName;
	/**
	 * The fully qualified name is needed because a bare Package would resolve to
	 * java.lang.Package, which Java imports implicitly.
	 */
	List<com.weltemex.woplayer.model.Package> packages;
	int freeFlowUsedAmount;

	public String getPackagesName() {
		return packagesName;
	}

	public void setPackagesName(String packagesName) {
		this.packagesName = packagesName;
	}

	public List<com.weltemex.woplayer.model.Package> getPackages() {
		return packages;
	}

	public void setPackages(List<com.weltemex.woplayer.model.Package> packages) {
		this.packages = packages;
	}

	public int getFreeFlowUsedAmount() {
		return freeFlowUsedAmount;
	}

	public void setFreeFlowUsedAmount(int freeFlowUsedAmount) {
		this.freeFlowUsedAmount = freeFlowUsedAmount;
	}
}
