/*
 * Shows flow-package offers, each Resource split into a card-type label, a price and a size. A
 * fresh row is inflated on every call, with no recycling. When isShowCardType is set, tapping the
 * card-type area opens a small popup that rewrites that row's card-type text.
 */
package com.weltemex.android.wo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

/**
 * 流量适配器
 */
@SuppressLint("ViewHolder")
public class FlowNewAdapter extends BaseAdapter
{
	private Context context;
	private List<Resource> mList;
	private boolean isShowCardType;
	
	public FlowNewAdapter(Context context, List<Resource> mList, boolean isShowCardType)
	{
		this.context = context;
		this.mList = mList;
		this.isShowCardType = isShowCardType;
	}

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// convertView is always discarded and replaced, so the viewHolder field is only scratch
		// storage for this call.
		convertView = LayoutInflater.from(context).inflate(R.layout.n_flow_item, null);
		viewHolder = new ViewHolder();
		
		viewHolder.card_type = (TextView) convertView.findViewById(R.id.card_type);
		viewHolder.charge = (TextView) convertView.findViewById(R.id.charge);
		viewHolder.flow_size = (TextView) convertView.findViewById(R.id.flow_size);
		viewHolder.order_button = (TextView) convertView.findViewById(R.id.order_button);
		
		viewHolder.card_type.setText(mList.get(position).getWords());

		// 名称以"元"为界分成资费和流量大小两部分
		int index = mList.get(position).getName().indexOf("元");
		// Example: name "10元100M" gives index 2, so charge shows "10元" and flow_size "100M".
		// Without "元", index is -1: charge gets an empty sequence and flow_size the whole name.
		viewHolder.charge.setText(mList.get(position).getName().subSequence(0, index + 1));
		viewHolder.flow_size.setText(mList.get(position).getName().substring(index + 1));
		
		View radioButton=convertView.findViewById(R.id.LinearLayout01);
		// The picker area is hidden, and gets no listener, unless the adapter was built with
		// isShowCardType true.
		if(! isShowCardType)
		{
			radioButton.setVisibility(View.GONE);
		}
		else
		{
			radioButton.setVisibility(View.VISIBLE);
			radioButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					showPopupWindow(view, position);
				}
			});
		}
		return convertView;
	}
	
	private void showPopupWindow(View view, final int position)
	{
		LayoutInflater inflater3 = LayoutInflater.from(context);
		View rl = inflater3.inflate(R.layout.pop_flowcard_type, null);
		// The two popup entries are the prepaid and postpaid options; each rewrites the card-type
		// text of the row that opened the popup.
		TextView cardYu = (TextView) rl.findViewById(R.id.card_yu);
		TextView cardHou = (TextView) rl.findViewById(R.id.card_hou);
		// The tapped picker holds its own row's card type text.
		final TextView cardType = (TextView) view.findViewById(R.id.card_type);
		
		cardYu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The choice only changes the text on screen. It is not written into mList, and
				// since getView rebuilds rows, it is lost when the row is bound again.
				cardType.setText("预付费卡");
			}
		});
		
		cardHou.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardType.setText("后付费卡");
			}
		});
		
		// 280 by 280 pixels; passing true makes the popup focusable so it takes input while shown.
		PopupWindow window = new PopupWindow(rl, 280, 280, true);
		window.setTouchable(true);
		window.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false lets every touch go on to normal popup handling.
				return false;
			}
		});
		
		// A background drawable is set, which on older platforms PopupWindow needs before it
		// closes on outside touches or the back key.
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_bg));
		// Anchored just below the tapped card-type area.
		window.showAsDropDown(view);
	}
	
	public class ViewHolder
	{
		public TextView card_type;
		public TextView charge;
		public TextView flow_size;
		public TextView order_button;
	}
	
	private ViewHolder viewHolder;
}
