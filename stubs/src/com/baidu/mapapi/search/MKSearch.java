// Stand-in for the Baidu map SDK's search service, answering from two small data files read with
// paths relative to the project root (the tests run from there):
// stubs/data/nearby.txt, one shop a line: name|address|phone|latitude|longitude (degrees; "#" starts
// a comment), and stubs/data/location.properties (the device's place, see LocationClient).
// Answers reach the listener later on the main thread, as the real search's do. Errors: 0 found,
// 100 nothing found.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

public class MKSearch {
	private static final String SHOPS = "stubs/data/nearby.txt";
	private static final String LOCATION = "stubs/data/location.properties";

	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/** Shops whose name holds the key, within radius metres of the centre. */
	public void poiSearchNearBy(String key, GeoPoint center, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo shop : shops()) {
			if (shop.name.contains(key) && metres(center, shop.pt) <= radius) {
				found.add(shop);
			}
		}
		main.post(new Runnable() {
			public void run() {
				if (found.isEmpty()) {
					listener.onGetPoiResult(null, 0, 100);
				} else {
					listener.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
	}

	/** The address of the nearest known place: the device's place or a shop. */
	public void reverseGeocode(GeoPoint point) {
		Properties here = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(LOCATION), StandardCharsets.UTF_8)) {
			here.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		String address = here.getProperty("address");
		double best = metres(point, new GeoPoint((int) (Double.parseDouble(here.getProperty("latitude")) * 1e6),
				(int) (Double.parseDouble(here.getProperty("longitude")) * 1e6)));
		for (MKPoiInfo shop : shops()) {
			if (metres(point, shop.pt) < best) {
				best = metres(point, shop.pt);
				address = shop.address;
			}
		}
		final MKAddrInfo info = new MKAddrInfo();
		info.strAddr = address;
		info.geoPt = point;
		main.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
	}

	private static ArrayList<MKPoiInfo> shops() {
		ArrayList<MKPoiInfo> shops = new ArrayList<MKPoiInfo>();
		try {
			for (String line : Files.readAllLines(Paths.get(SHOPS), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				MKPoiInfo shop = new MKPoiInfo();
				shop.name = f[0];
				shop.address = f[1];
				shop.phoneNum = f[2];
				shop.pt = new GeoPoint((int) (Double.parseDouble(f[3]) * 1e6), (int) (Double.parseDouble(f[4]) * 1e6));
				shops.add(shop);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return shops;
	}

	/** Great-circle distance in metres. */
	private static double metres(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
