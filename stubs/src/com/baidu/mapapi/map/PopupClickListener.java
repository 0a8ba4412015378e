// Stand-in for the Baidu map SDK's popup click listener type (the app passes null).
package com.baidu.mapapi.map;

public interface PopupClickListener {
}
