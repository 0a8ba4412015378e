/*
 * Single callback, onShake, for implementers to react to a shake event.
 */
package com.weltemex.android.wo.interfaces;

public interface OnShakeListener {
	void onShake();
}
