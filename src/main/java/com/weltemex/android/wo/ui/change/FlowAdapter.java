/*
 * Binds a list of Resource items to rows, splitting each item's name into a price part and a size
 * part. A red or blue colour scheme, chosen once at construction, is applied to every row.
 */
package com.weltemex.android.wo.ui.change;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

/**
 * <p>
 * 3G/4G 流量适配器
 * </p>
 */
@SuppressLint("ViewHolder")
public class FlowAdapter extends BaseAdapter {

	/**
	 * Holds the four text views of one row; getView builds a new holder for every row.
	 */
	public class ViewHolder {
		public TextView card_type;
		public TextView charge;
		public TextView flow_size;
		public TextView order_button;
	}

	public FlowAdapter(Context context, List<Resource> mlist, boolean isRedBg) {
		this.context = context;
		this.mList = mlist;
		this.isRedBg = isRedBg;
	}

	/**
	 * Replaces only the list reference and notifies no observers, so rows change only when the
	 * list is next read.
	 */
	public void setList(List<Resource> list) {
		this.mList = list;
	}

	private Context context;
	private List<Resource> mList;
	private ViewHolder viewHolder;
	private boolean isRedBg;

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
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so every view
		// lookup is repeated each time.
		View view = LayoutInflater.from(context).inflate(R.layout.n_flow_3g_item, null);

		viewHolder = new ViewHolder();
		viewHolder.card_type = (TextView) view.findViewById(R.id.card_type);
		viewHolder.charge = (TextView) view.findViewById(R.id.charge);
		viewHolder.flow_size = (TextView) view.findViewById(R.id.flow_size);

		viewHolder.order_button = (TextView) view.findViewById(R.id.order_button);

		viewHolder.card_type.setText(mList.get(position).getWords());
		// Splits the name after its first 元. For "10元100M", indexOf is 2, giving charge "10元" and
		// flow_size "100M". Without 元, indexOf is -1, so charge is empty and flow_size holds the
		// whole name.
		int indexOf = mList.get(position).getName().indexOf("元");
		viewHolder.charge.setText(mList.get(position).getName().subSequence(0, indexOf + 1));
		viewHolder.flow_size.setText(mList.get(position).getName().substring(indexOf + 1));

		// The background, text colours and order button colour switch together on isRedBg.
		if (isRedBg) {
			view.setBackgroundResource(R.drawable.flow_item_red_bg);
			viewHolder.card_type.setTextColor(context.getResources().getColor(R.color.text_brown));
			viewHolder.charge.setTextColor(context.getResources().getColor(R.color.red_bg));
			viewHolder.flow_size.setTextColor(context.getResources().getColor(R.color.red_bg));
			viewHolder.order_button.setBackgroundResource(R.color.red_bg);
		} else {
			view.setBackgroundResource(R.drawable.flow_item_blue_bg);
			viewHolder.card_type.setTextColor(context.getResources().getColor(R.color.text_gray));
			viewHolder.charge.setTextColor(context.getResources().getColor(R.color.blue_bg));
			viewHolder.flow_size.setTextColor(context.getResources().getColor(R.color.blue_bg));
			viewHolder.order_button.setBackgroundResource(R.color.blue_bg);
		}

		return view;
	}
}
