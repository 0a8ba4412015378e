package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

/**
 * Pager over the given views. When a resource list is given (the carousels), tapping page i opens
 * resource i; with null the pages are not clickable here.
 */
public class MyPagerAdapter extends PagerAdapter {

	private Context context;
	private List<View> views;
	private List<Resource> resourceList;

	public MyPagerAdapter(Context context, List<View> views, List<Resource> resourceList) {
		this.context = context;
		this.views = views;
		this.resourceList = resourceList;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		if (resourceList != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RedirectUtils.redirectTo(context, resourceList.get(position));
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
