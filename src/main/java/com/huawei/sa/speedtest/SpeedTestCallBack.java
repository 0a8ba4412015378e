package com.huawei.sa.speedtest;

/**
 * Receives a speed test's output: each probe's round trip (Integer, ms) or the final result (JSON
 * String).
 */
public abstract class SpeedTestCallBack {

	protected abstract void onResult(Object result);
}
