/*
 * Declares adding a friend by msisdn and friendNo, removing one by mdn and userToken, and paging
 * friends by pageNum and pageSize.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.pojo.FriendResp;

public interface FriendService {
	public GenericResp addFriend(String msisdn, String friendNo);

	public GenericResp removeFriend(String mdn, String userToken);

	public FriendResp queryFriendPageList(String msisdn,
			int pageNum, int pageSize);
}
