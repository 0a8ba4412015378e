// Stand-in for the Baidu map SDK's MapController: it sets the stand-in MapView's zoom (kept within
// 3 to 19) and centre; zooms and animated moves end at once.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void enableClick(boolean on) {
	}

	public void setZoom(float level) {
		map.zoom = Math.max(3, Math.min(19, level));
		map.invalidate();
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
		map.animationFinished();
	}

	public void zoomIn() {
		setZoom(map.zoom + 1);
		map.animationFinished();
	}

	public void zoomOut() {
		setZoom(map.zoom - 1);
		map.animationFinished();
	}
}
