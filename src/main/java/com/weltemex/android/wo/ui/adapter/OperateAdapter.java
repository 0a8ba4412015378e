/*
 * Binds a list of Resource records to list rows, each showing a name, an order count with the 订阅
 * suffix and a logo. Rows are recycled through a ViewHolder kept in the view's tag. Logos go
 * through a BitmapManager that uses the loading icon as its placeholder. Tapping a row hands its
 * Resource to RedirectUtils.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

public class OperateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Resource> list;
	private BitmapManager bmpManager;
	private int width;
	private int height;
	
	public List<Resource> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; the list view is not refreshed until the caller notifies the
	 * adapter.
	 */
	public void setList(List<Resource> list) {
		this.list = list;
	}

	public OperateAdapter(Context context, List<Resource> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource((context)
				.getResources(), R.drawable.icon_loading));
		// Width and height are both read from the yewu_height dimension, so logos are requested at
		// a square size.
		height = (int) (context.getResources().getDimension(R.dimen.yewu_height));
		width = (int) (context.getResources().getDimension(R.dimen.yewu_height));
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list yields no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.operate_item, parent, false);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			holder.numText = (TextView) convertView.findViewById(R.id.numText);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.logoImage);
			holder.find_item = (LinearLayout) convertView
					.findViewById(R.id.find_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(list.get(position).getName());
		holder.numText.setText(list.get(position).getOrderCount() + "订阅");
		// Reset on every bind because the row may have been recycled from another position.
		holder.imageView.setBackgroundResource(R.drawable.icon_loading);
		// A logo that StringUtils reports as empty is not loaded by URL.
		if (StringUtils.isEmpty(list.get(position).getLogo())) {
			bmpManager.setBitmapBg(holder.imageView);
		} else {
			bmpManager.loadBitmap(list.get(position).getLogo(),
					holder.imageView, width, height);
		}

		// The listener is replaced on every bind, so a recycled row redirects to its current
		// position and not the one it was first built for; a null entry makes the tap do nothing.
		holder.find_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position) == null) {
					return;
				}
				RedirectUtils.redirectTo(context, list.get(position));
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView numText;
		ImageView imageView;
		LinearLayout find_item;
	}

}
