/*
 * Shows centred toasts one at a time. Each show call cancels and drops the toast kept from the
 * previous call, then makes, shows and stores the new one, and cancel dismisses the stored toast
 * without replacing it. The list is private and only these three methods change it, so it never
 * holds more than one toast.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ToastUtil {

	/**
	 * Passed to Toast.makeText as the duration, standing in for the long and short lengths.
	 */
	private static final int LENGTH_LONG = 1;
	private static final int LENGTH_SHORT = 0;
	/**
	 * Neither offset is ever changed from 0, so every toast sits exactly at the screen centre.
	 */
	private static int horizontal = 0;
	private static int vertical = 0;
	private static List<Toast> toastList = new ArrayList<Toast>();

	public static void showShortToast(Context context, String text) {
		if (toastList.size() > 0) {
			toastList.get(toastList.size() - 1).cancel();
			toastList.remove(toastList.size() - 1);
		}
		Toast toast = Toast.makeText(context, text, LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, horizontal, vertical);
		toast.show();
		toastList.add(toast);
	}

	public static void showLongToast(Context context, String text) {
		if (toastList.size() > 0) {
			toastList.get(toastList.size() - 1).cancel();
			toastList.remove(toastList.size() - 1);
		}
		Toast toast = Toast.makeText(context, text, LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, horizontal, vertical);
		toast.show();
		toastList.add(toast);
	}

	public static void cancel() {
		if (toastList.size() > 0) {
			toastList.get(toastList.size() - 1).cancel();
			toastList.remove(toastList.size() - 1);
		}
	}

}
