// Stand-in for the Baidu map SDK's tapped map point of interest.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
	public GeoPoint geoPt;
	public String strText;
}
