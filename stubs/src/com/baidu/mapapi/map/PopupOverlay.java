// Stand-in for the Baidu map SDK's popup bubble: it holds the bubble shown; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private Bitmap bitmap;
	private GeoPoint point;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
	}

	public void hidePop() {
		bitmap = null;
		point = null;
	}
}
