/*
 * Paged response carrying a list of Comment entries with total page and record counts, alongside
 * the inherited status and message. The list is held by reference, not copied.
 */
package com.weltemex.woplayer.services.pojo;

import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Comment;

import java.util.List;

public class CommentResp extends GenericResp {
	private List<Comment> comments;
	private int totalPage;
	private int totalRecord;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}
}
