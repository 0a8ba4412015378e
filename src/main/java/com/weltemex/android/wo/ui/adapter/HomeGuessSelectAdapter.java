/*
 * Binds cards to selectable rows showing an icon chosen by kind and id, a title, a text and a
 * checkbox that mirrors the card's selected flag. Checkbox clicks change the flag in the shared
 * list, and selecting a card also moves it to the front of the list and refreshes the rows.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.CardInfo;

import java.util.List;

public class HomeGuessSelectAdapter extends BaseAdapter {

	private Context context;
	List<CardInfo> items;
	/**
	 * Holder of the row being bound; setRecreationCard and setUnicomCard set its icon, so they run
	 * only after getView has assigned it.
	 */
	private ViewHolder viewHolder;

	public HomeGuessSelectAdapter(Context context, List<CardInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 重写getView（）方法
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CardInfo item = (CardInfo) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_card_select_item, null); // 给ListView设置布局文件
			viewHolder.card_title = (TextView) convertView
					.findViewById(R.id.card_title);
			viewHolder.card_text = (TextView) convertView
					.findViewById(R.id.card_text);
			viewHolder.click_remove = (ImageView) convertView
					.findViewById(R.id.click_remove);
			viewHolder.card_more = (CheckBox) convertView
					.findViewById(R.id.card_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recreation ids 0 to 5 and the other kind's ids 0 to 2 map to separate icon sets; any
		// other id leaves whatever icon the recycled row already had.
		if (item.isRecreation()) {
			setRecreationCard(item.getId());
		} else {
			setUnicomCard(item.getId());
		}
		viewHolder.card_title.setText(item.getTitle()); // 设置标题
		viewHolder.card_text.setText(item.getText()); // 设置说明文字
		viewHolder.card_more.setChecked(item.isSelect());
		// The position is read back from the tag when clicked, so the listener uses the index
		// bound to this row.
		viewHolder.card_more.setTag(position);
		viewHolder.card_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Unchecking only clears the flag without a refresh; checking moves the card to
				// index 0, so the list is redrawn in the new order. Example: checking the card at
				// index 3 makes it first and shifts cards 0 to 2 down one.
				if (items.get(pos).isSelect()) {
					items.get(pos).setSelect(false);
				} else {
					// 选中的卡片移到列表最前面
					items.get(pos).setSelect(true);
					CardInfo info = items.get(pos);
					items.remove(pos);
					items.add(0, info);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	private void setRecreationCard(int id) {
		switch (id) {
		case 0:
			viewHolder.click_remove.setImageResource(R.drawable.card_video);
			break;
		case 1:
			viewHolder.click_remove.setImageResource(R.drawable.card_infomation);
			break;
		case 2:
			viewHolder.click_remove.setImageResource(R.drawable.card_image);
			break;
		case 3:
			viewHolder.click_remove
					.setImageResource(R.drawable.card_application);
			break;
		case 4:
			viewHolder.click_remove.setImageResource(R.drawable.card_music);
			break;
		case 5:
			viewHolder.click_remove.setImageResource(R.drawable.card_novel);
			break;
		}
	}

	private void setUnicomCard(int id) {
		switch (id) {
		case 0:
			viewHolder.click_remove.setImageResource(R.drawable.card_flow);
			break;
		case 1:
			viewHolder.click_remove.setImageResource(R.drawable.card_operat);
			break;
		case 2:
			viewHolder.click_remove.setImageResource(R.drawable.card_note);
			break;
		}
	}

	/**
	 * 更新列表
	 * @param items
	 */
	public void setList(List<CardInfo> items) {
		// Replaces the list reference itself, so later checkbox clicks edit the new list.
		this.items=items;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView card_title;
		TextView card_text;
		ImageView click_remove;
		CheckBox card_more;
	}
	}
