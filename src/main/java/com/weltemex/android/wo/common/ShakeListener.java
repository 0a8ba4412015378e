/*
 * Registers for accelerometer events at game rate and turns each reading into a magnitude in
 * multiples of gravity. When that magnitude passes SHAKE_G, it calls the listener.
 */
package com.weltemex.android.wo.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weltemex.android.wo.interfaces.OnShakeListener;

/**
 * Watches the accelerometer and reports a shake (more than SHAKE_G times gravity) to the
 * listener. It listens from construction on; stop() and start() pause and resume it.
 */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_G = 2.0f;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		mContext = context;
		// Registration starts at once, so events can arrive before setOnShakeListener is called;
		// the null check drops them.
		start();
	}

	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// Without a sensor service or an accelerometer nothing is registered, and no shake is ever
		// reported.
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by GRAVITY_EARTH gives multiples of g, so a phone at rest reads about 1. For
		// example, values (0, 9.81, 19.62) become (0, 1, 2), whose magnitude of about 2.24 exceeds
		// 2 and counts as a shake.
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Each event above the threshold fires again, so one shake can call onShake several times
		// in a row.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
