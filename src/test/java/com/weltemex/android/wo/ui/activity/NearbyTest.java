package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Nearby shops: the screen takes the place the location stand-in reports (stubs/data/location.properties), searches
 * the shops within 5 km (stubs/data/nearby.txt) and lays them on the map, centred on the first.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Test
	public void theFirstFixShowsTheNearbyShops() {
		Activity nearby = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class));
		MapView map = (MapView) nearby.findViewById(R.id.bmapView);
		Host.until(() -> map.getOverlays().get(map.getOverlays().size() - 1) instanceof PoiOverlay);
		assertEquals(36667900, map.getMapCenter().getLatitudeE6());
		assertEquals(117026800, map.getMapCenter().getLongitudeE6());
		assertEquals("附近营业厅\n500米\n", Host.text(nearby).replace("返回\n", ""));
	}
}
