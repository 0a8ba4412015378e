// Stand-in for the Baidu map SDK's my-location overlay: it holds the location data; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}

	/** Called for a tap on the location mark; the stand-in map takes no taps. */
	protected boolean dispatchTap() {
		return false;
	}
}
