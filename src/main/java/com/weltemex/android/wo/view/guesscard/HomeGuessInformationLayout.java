/*
 * The constructor inflates home_guess_information_item into this LinearLayout, finds the
 * MyListview in it and attaches an OperateAdapter built on a new empty list.
 */
package com.weltemex.android.wo.view.guesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.adapter.OperateAdapter;
import com.weltemex.android.wo.view.MyListview;
import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Card listing resources in a MyListview through OperateAdapter. It is empty until setListView
 * supplies data.
 */
public class HomeGuessInformationLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;

	private View view;

	private MyListview listview;
	private List<Resource> list;
	private OperateAdapter adapter;

	public HomeGuessInformationLayout(Context context) {
		super(context);
		mContext = context;
		
		view = LayoutInflater.from(context).inflate(R.layout.home_guess_information_item, this);

		
		listview = (MyListview) view.findViewById(R.id.listview);

		list = new ArrayList<Resource>();
		adapter = new OperateAdapter(context, list);
		listview.setAdapter(adapter);
	}

	/**
	 * Hands the whole list to the adapter, then notifyDataSetChanged makes the list view read it
	 * again. Each call replaces what is shown; nothing is kept back as a featured item.
	 */
	public void setListView(List<Resource> _list) {
		adapter.setList(_list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
	}

}
