/*
 * Binds a list of Friend objects to list rows, each showing the mobile number of the friend at the
 * same position.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.woplayer.model.Friend;

import java.util.List;

/**
 * 好友列表: each row shows the friend's mobile number (row 0 is the caller's "添加好友" entry).
 */
public class HomeFriendAdapter extends BaseAdapter {

	private Context context;
	private List<Friend> list;

	public HomeFriendAdapter(Context context, List<Friend> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One row per list element; no extra rows are added here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; a reused row just gets the new
			// number.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_friend_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.friend_mobile)).setText(list.get(position).getMobile());
		return convertView;
	}

}
