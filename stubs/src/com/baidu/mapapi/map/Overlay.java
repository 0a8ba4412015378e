// Stand-in for the Baidu map SDK's overlay base type: the element type of MapView.getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
