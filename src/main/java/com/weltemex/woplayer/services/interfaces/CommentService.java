/*
 * Declares adding a Comment for an mdn, and reading comments for an int resId one page at a time,
 * from startPos with pageSize items.
 */
package com.weltemex.woplayer.services.interfaces;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Comment;
import com.weltemex.woplayer.services.pojo.CommentResp;

public interface CommentService {
	public GenericResp addComment(String mdn, Comment form);

	public CommentResp queryCommentPageList(String accessToken,
			int resId, int startPos, int pageSize);
}
