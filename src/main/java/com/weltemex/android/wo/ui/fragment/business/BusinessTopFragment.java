/*
 * Fills the detail header from the hosting BusinessDetailActivity's bean: the logo, the name and
 * the provider, plus a rating image. The logo is loaded through BitmapManager at the size set in
 * the dimension resources, and an empty logo URL falls back to the loading image. The rating image
 * is taken from a fixed entry of a resource array, not from the bean.
 */
package com.weltemex.android.wo.ui.fragment.business;

import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.spanner.crash.BaseFragment;

/**
 * 资源详情顶部"基本信息"部分fragment
 */
public class BusinessTopFragment extends BaseFragment {
	private BitmapManager bmpManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_detail_top, null);

		/* 填充logo */
		ImageView logo = (ImageView) view.findViewById(R.id.business_detail_logo);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.icon_loading));
		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Dimension values are in pixels, and the int cast drops any fraction before they are used
		// as the logo load size.
		int w = (int) getActivity().getResources().getDimension(R.dimen.business_width);
		int h = (int) getActivity().getResources().getDimension(R.dimen.business_height);
		
		// An empty logo URL shows the manager's default image and skips loading.
		if (StringUtils.isEmpty(((BusinessDetailActivity)getActivity()).getBean().getLogo())) {
			bmpManager.setBitmapBg(logo);
		} else {
			bmpManager.loadBitmap(((BusinessDetailActivity)getActivity()).getBean().getLogo(), logo, w, h);
		}
		
		

		/* 填充名称 */
		TextView name = (TextView) view.findViewById(R.id.business_detail_name);
		name.setText(((BusinessDetailActivity)getActivity()).getBean().getName());

		// 评分解析
		int rating = 8;
		TypedArray a = getActivity().getResources().obtainTypedArray(R.array.business_rating_bg);
		((ImageView) view.findViewById(R.id.business_detail_rating)).setBackgroundResource(a.getResourceId(rating, -1));
		// The TypedArray is recycled as soon as the single entry has been read.
		a.recycle();

		/* 填充制造商 */
		TextView manufacturer = (TextView) view.findViewById(R.id.business_detail_manufacturer);
		manufacturer.setText(((BusinessDetailActivity)getActivity()).getBean().getProvider());
		return view;
	}
}
