/*
 * Declares the activity lookups: a count keyed by access token and msisdn, and a page of entries
 * starting at startPos with pageSize items.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.pojo.ActivityResp;

public interface ActivityService {
	public GenericResp queryActivityCount(String accessToken, String msisdn);
	public ActivityResp queryActivityPageList(String mdn, String resId, int startPos, int pageSize) ;
}
