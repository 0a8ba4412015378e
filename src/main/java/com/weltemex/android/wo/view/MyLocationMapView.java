package com.weltemex.android.wo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 附近营业厅的地图（布局 nearby 中的 bmapView）
 */
public class MyLocationMapView extends MapView {
	/** The current-location popup, handed over by NearbyActivity when it shows one. */
	public static PopupOverlay pop = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
