/*
 * Declares three contact calls, each taking a token and returning ContactExResp. Positions and
 * counts are passed here as strings.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.woplayer.services.pojo.ContactExResp;

public interface McloudExService {
	ContactExResp loadContactEx(String token,String startPos,String maxItems);
	ContactExResp getTotalCount(String token,String group);
	ContactExResp uploadContactEx(String token,String state,String group,String userId,int offset);
}
