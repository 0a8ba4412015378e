/*
 * Novel card that inflates home_guess_novel_item and shows Resource items in a GridView through an
 * OperateAdapter. The adapter starts on a new empty list, so the grid is blank until setGridView
 * gives it data.
 */
package com.weltemex.android.wo.view.guesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.adapter.OperateAdapter;
import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class HomeGuessNovelLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;

	private View view;

	private GridView gridview;
	private List<Resource> list;
	private OperateAdapter adapter;

	public HomeGuessNovelLayout(Context context) {
		super(context);
		mContext = context;
		
		view = LayoutInflater.from(context).inflate(R.layout.home_guess_novel_item, this);

		gridview = (GridView) view.findViewById(R.id.gridview);

		list = new ArrayList<Resource>();
		adapter = new OperateAdapter(context, list);
		gridview.setAdapter(adapter);
	}

	/**
	 * The whole list goes to the adapter; notifyDataSetChanged then makes the grid redraw. Each
	 * call replaces the previous set.
	 */
	public void setGridView(List<Resource> _list) {
		adapter.setList(_list);
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		
	}

}
