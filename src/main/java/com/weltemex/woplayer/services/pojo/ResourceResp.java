/*
 * Carries one Resource, int fields isInCollection and isOrdered, a string ifCanPlay, and a list of
 * related Resource items, on top of the GenericResp fields.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

@SuppressWarnings("serial")
public class ResourceResp extends GenericResp {

	private Resource resource;
	private int isInCollection;
	private int isOrdered;
	private String ifCanPlay;
	private List<Resource> relatedProducts;
	
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public int getIsInCollection() {
		return isInCollection;
	}

	public void setIsInCollection(int isInCollection) {
		this.isInCollection = isInCollection;
	}

	public int getIsOrdered() {
		return isOrdered;
	}

	public void setIsOrdered(int isOrdered) {
		this.isOrdered = isOrdered;
	}

	/**
	 * getInCollection and setInCollection use the same field as getIsInCollection and
	 * setIsInCollection. For example, after setInCollection(1), getIsInCollection() returns 1.
	 */
	public int getInCollection() {
		return isInCollection;
	}

	public void setInCollection(int isInCollection) {
		this.isInCollection = isInCollection;
	}

	/**
	 * isOrdered is shared the same way: both accessor pairs use one field, so whichever setter
	 * runs last sets the value.
	 */
	public int getOrdered() {
		return isOrdered;
	}

	public void setOrdered(int isOrdered) {
		this.isOrdered = isOrdered;
	}

	public String getIfCanPlay() {
		return ifCanPlay;
	}

	public void setIfCanPlay(String ifCanPlay) {
		this.ifCanPlay = ifCanPlay;
	}
	
	public List<Resource> getRelatedProducts() {
		return relatedProducts;
	}

	public void setRelatedProducts(List<Resource> relatedProducts) {
		this.relatedProducts = relatedProducts;
	}
}
