// Stand-in for the Baidu location SDK's options: the stand-in client has no GPS, coordinate
// systems or periodic scans, so they are accepted and not used.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}
}
