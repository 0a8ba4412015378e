/*
 * Card that inflates home_guess_application_item into itself and shows Resource items in a
 * GridView, held inside a HorizontalScrollView, through OperateAdapter. The adapter starts on a
 * new empty list, and setGridView hands it the caller's list and refreshes the grid.
 */
package com.weltemex.android.wo.view.guesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.adapter.OperateAdapter;
import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class HomeGuessApplicationLayout extends LinearLayout {

	private Context mContext;

	private View view;

	private HorizontalScrollView hscrollview;
	private GridView gridview;
	private List<Resource> list;
	private OperateAdapter adapter;

	public HomeGuessApplicationLayout(Context context) {
		super(context);
		mContext = context;
		
		view = LayoutInflater.from(context).inflate(R.layout.home_guess_application_item, this);

		hscrollview = (HorizontalScrollView) view
				.findViewById(R.id.hscrollview);
		gridview = (GridView) view.findViewById(R.id.gridview);

		list = new ArrayList<Resource>();
		adapter = new OperateAdapter(context, list);
		gridview.setAdapter(adapter);
		
		// Every touch on the scroll view makes the adapter redraw its items.
		hscrollview.setOnTouchListener(new View.OnTouchListener()
	    {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				adapter.notifyDataSetChanged();
				// Returning false leaves the event unconsumed, so the scroll view still handles it
				// and scrolling keeps working.
				return false;
			}
	    	
	    });
	}

	/**
	 * A later call replaces the whole set shown; the grid redraws through notifyDataSetChanged.
	 */
	public void setGridView(List<Resource> _list) {
		adapter.setList(_list);
		adapter.notifyDataSetChanged();
	}

}
