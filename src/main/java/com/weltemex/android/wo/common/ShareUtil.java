package com.weltemex.android.wo.common;

import android.os.Handler;
import android.view.View;

/**
 * Guards a view against repeated taps.
 */
public class ShareUtil {

	/**
	 * Disables the view and enables it again after 1000 ms.
	 */
	public void delayEnable(final View v) {
		v.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				v.setEnabled(true);
			}
		}, 1000);
	}
}
