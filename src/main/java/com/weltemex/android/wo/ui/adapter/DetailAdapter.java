package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.woplayer.model.ScoreInfo;

import java.util.List;

/**
 * 魔法币历史记录: each row shows when, from what, and how many coins.
 */
public class DetailAdapter extends BaseAdapter {

	private Context context;
	private List<ScoreInfo> list;

	public DetailAdapter(Context context, List<ScoreInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_item, parent, false);
		}
		ScoreInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.detail_time)).setText(info.getTimestamp());
		((TextView) convertView.findViewById(R.id.detail_source)).setText(info.getSource());
		// The score is an int, so it is turned into text rather than taken as a resource id.
		((TextView) convertView.findViewById(R.id.detail_score)).setText(String.valueOf(info.getScore()));
		return convertView;
	}

}
