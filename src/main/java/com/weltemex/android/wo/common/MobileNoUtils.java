package com.weltemex.android.wo.common;

import java.util.regex.Pattern;

public class MobileNoUtils {
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	/**
	 * True for an 11-digit mainland mobile number starting with 1.
	 */
	public static boolean checkPhoneNumber(String number) {
		return MOBILE.matcher(number).matches();
	}
}
