// Stand-in for the Baidu location SDK's client: the device's place is the small data file
// stubs/data/location.properties (latitude, longitude in degrees, radius in metres, address), read
// with a path relative to the project root (the tests run from there). start() and each
// requestLocation() while started report one fix to the registered listeners, later, on the main
// thread; after stop() nothing more is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private static final String LOCATION = "stubs/data/location.properties";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		main.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = read();
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation read() {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(LOCATION), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new BDLocation(Double.parseDouble(p.getProperty("latitude")), Double.parseDouble(p.getProperty("longitude")),
				Float.parseFloat(p.getProperty("radius")));
	}
}
