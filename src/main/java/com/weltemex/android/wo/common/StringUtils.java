package com.weltemex.android.wo.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * String and date helpers. Dates are kept as yyyy-MM-dd in the device's time zone.
 */
public class StringUtils {
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when the date (as dateToString() writes it) is today; "" and null are not today.
	 */
	public static boolean isToday(String date) {
		return !isEmpty(date) && date.equals(dateToString());
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String dateToString() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * Number of days in the current month.
	 */
	public static int getDays() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
