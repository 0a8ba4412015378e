/*
 * Adapts a list of Package records to list rows. Each row shows the package name with its total,
 * the used share as a percentage label and progress value, and the used and remaining amounts, all
 * in the package's own unit. Row views are built from scratch on every getView call.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltemex.android.wo.R;

import java.util.List;

public class MyComboAdapter extends BaseAdapter{
	
	private Context context;
	private List<com.weltemex.woplayer.model.Package> mList;
	/**
	 * Scratch holder, overwritten on each getView call and never attached to a row view.
	 */
	private ViewHolder viewHolder;
	
    public MyComboAdapter (Context context, List<com.weltemex.woplayer.model.Package> mList) {
        this.context = context;
        this.mList = mList;
    }
  
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just list positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflate = LayoutInflater.from(context);
		// A new row is inflated on every call instead of reusing convertView, so the holder
		// lookups repeat for each row.
		convertView = inflate.inflate(R.layout.n_my_combo_item, null);
		viewHolder = new ViewHolder();
		viewHolder.businessName = (TextView) convertView.findViewById(R.id.business_name);
		viewHolder.usedPercent = (TextView) convertView.findViewById(R.id.used_percent);
		viewHolder.userUsed = (TextView) convertView.findViewById(R.id.user_used);
		viewHolder.userRemained = (TextView) convertView.findViewById(R.id.user_remained);
		viewHolder.usedProgressBar = (ProgressBar) convertView.findViewById(R.id.used_progressBar);
		
		int used = mList.get(position).getUsed();
		int remained = mList.get(position).getRemain();
		int amount = mList.get(position).getTotal();
		String unit = mList.get(position).getUnit();
		
		viewHolder.businessName.setText(mList.get(position).getName() + "：" + amount + unit);
		// The percentage is truncated, not rounded. For example, 2 used of 3 gives 66.66…, which
		// displays as 66%. The same value drives the progress bar below.
		viewHolder.usedPercent.setText((int)((used /(float)amount) * 100) + "%");
		viewHolder.userUsed.setText("已用：" + used + unit);
		viewHolder.userRemained.setText("剩余：" + remained + unit);
		viewHolder.usedProgressBar.setProgress((int)((used /(float)amount) * 100));
		return convertView;
	}
	
	public class ViewHolder{
		
		public TextView businessName;
		public TextView usedPercent;
		public TextView userUsed;
		public TextView userRemained;
		public ProgressBar usedProgressBar;
	}
}
