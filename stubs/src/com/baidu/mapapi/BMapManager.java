// Stand-in for the Baidu map SDK's engine manager: there is no engine to start or key to check.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public void init(String key, MKGeneralListener listener) {
	}
}
