package com.huawei.sa;

/**
 * Receives the outcome of an acceleration start or stop: code 0 is success.
 */
public abstract class AccelerationCallBack {

	protected abstract void onResult(int resultCode, String resultMessage);
}
