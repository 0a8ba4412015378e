/*
 * Shows a row of images full screen and lets the user swipe between them. The image count, the
 * start index and one URL per image come from the hosting activity's intent extras, under the keys
 * "count", "tag" and "url0" upward. onCreateView builds each page image and its dot in one loop,
 * so the page list and the dot list share the same index. MyPageChangeListener then keeps the dot
 * at that index in step with the page the ViewPager shows.
 */
package com.weltemex.android.wo.ui.fragment.business;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.adapter.MyPagerAdapter;
import com.weltemex.spanner.crash.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images whose URLs are passed in the intent extras, with one dot per
 * page below it.
 */
public class BitmapFragment extends BaseFragment {

	private ViewPager viewPager;

	/**
	 * Page views handed to the adapter in order, so the view at index i is page i.
	 */
	private List<View> imageViews;

	/**
	 * Dot views in the same order as imageViews; onPageSelected picks the dot to highlight by page
	 * position.
	 */
	private List<View> dots;

	private BitmapManager bmpManager;

	/**
	 * Page to open on, taken from the "tag" extra; it sets both the starting page and which dot
	 * starts out highlighted.
	 */
	private int currentItem;

	/**
	 * Taken from the "count" extra; it bounds the build loop and the loop in onPageSelected, so it
	 * must match dots.size().
	 */
	private int imageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bitmap_full, null);
        // Both extras are read with getInt, so a missing key gives 0: no pages, and page 0 is
        // selected.
        imageCount = getActivity().getIntent().getExtras().getInt("count");
		currentItem = getActivity().getIntent().getExtras().getInt("tag");
		// The decoded loading icon is passed to the manager, which setBitmapBg uses for images
		// that have no URL.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getActivity().getResources(), R.drawable.icon_loading));

        /* 获取当前设备的宽度、高度*/
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels is read once and used as the target size for every loaded
        // image.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

		imageViews = new ArrayList<View>();
		LinearLayout point = (LinearLayout) view
				.findViewById(R.id.bitmap_dots);
		dots = new ArrayList<View>();
		ImageView itemView = null;
		for (int i = 0; i < imageCount; i++) {
			// Keys run from "url0" to "url" + (count - 1), matching the writers in
			// BusinessBottomFragment and FlowPackageDetailFragment; each image is loaded at the
			// screen width and height, and an empty URL keeps the loading image.
			String url = getActivity().getIntent().getExtras().getString("url" + i);
			ImageView imageView = new ImageView(getActivity());
			if (StringUtils.isEmpty(url)) {
				bmpManager.setBitmapBg(imageView);
			} else {
				bmpManager.loadBitmap(url, imageView, w, h);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViews.add(imageView);

			// 动态添加圆点
			itemView = new ImageView(getActivity());
			// These sizes and margins are raw pixel values, so a dot is 10x10 px whatever the
			// screen density.
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					10, 10);
			itemParam.setMargins(5, 0, 5, 30);
			itemView.setLayoutParams(itemParam);
			itemView.setBackgroundResource(R.drawable.dot_normal);
			// Only the dot whose index equals the start page is drawn focused, so the dots match
			// the page set by setCurrentItem below.
			if (currentItem == i) {
				itemView.setBackgroundResource(R.drawable.dot_focused);
			}
			point.addView(itemView);
			dots.add(itemView);
		}

		viewPager = (ViewPager) view.findViewById(R.id.bitmap_viewPager);
		// The adapter gets the page views in the same order as the dots, which onPageSelected
		// relies on.
		viewPager.setAdapter(new MyPagerAdapter(getActivity(), imageViews, null));
		viewPager.setCurrentItem(currentItem);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		return view;
	}
	
	/**
	 * 页卡切换监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Within the loop the selected dot is set focused and every other index is set normal.
		 * After the loop only dots.get(position) is focused; with imageCount = 3 and position = 1,
		 * dots 0 and 2 are normal.
		 */
		public void onPageSelected(int position) {
			for (int i = 0; i < imageCount; i++) {
				dots.get((position)).setBackgroundResource(R.drawable.dot_focused);
				if (position != i) {
					dots.get(i).setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}
}
