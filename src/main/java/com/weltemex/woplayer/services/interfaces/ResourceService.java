/*
 * Declares resource lookups that return ResourceResp for one item and ResourceListResp for lists.
 * Lists can be paged by column, searched by key, drawn at random, or filtered by column and sort
 * type.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.woplayer.services.pojo.ResourceListResp;
import com.weltemex.woplayer.services.pojo.ResourceResp;

public interface ResourceService {
	public ResourceResp queryResourceById(String mdn, String resId, String appType) ;

	public ResourceListResp queryResourcesPageListByColumnId(String token, String mdn, int curcolumn, String clazz, int start, int count) ;
	
	public ResourceListResp searchResourcesPageListByKey(String token, String mdn, String key, int curcolumn, int startpos);

	public ResourceListResp queryResourceRandomly();

	public ResourceListResp queryResourceByColumnIdAndSortType(String token, int type, int type1, int currentPage);

	/**
	 * Pages through the collected resources of an mdn, using startindex and count.
	 */
	public ResourceListResp queryCollectedResource(String mdn, int startindex, int count);
}
