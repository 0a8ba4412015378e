// Stand-in for the Baidu map SDK's location data shown by MyLocationOverlay (degrees, metres).
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
