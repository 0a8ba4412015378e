/*
 * Binds a list of Comment objects to list rows, one row per element in list order. Each row's user
 * name, text and score views are filled from the comment at that position.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.woplayer.model.Comment;

import java.util.List;

/**
 * 评论列表: each row shows the user name, the comment text and its score.
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's list itself, not a copy, so changes to it show once the list view is
	 * refreshed.
	 */
	private List<Comment> list;

	public CommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow an item that moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its texts are reset. New rows are inflated without
		// attaching, since the list view adds them itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
		}
		Comment comment = list.get(position);
		((TextView) convertView.findViewById(R.id.comment_user_name)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.comment_score)).setText(comment.getScore());
		return convertView;
	}

}
