package com.weltemex.android.wo.common;

import java.util.regex.Pattern;

public class MobileNoUtils {
	private static final Pattern MOBILE = Pattern.compile("1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}");

	/**
	 * True for an 11-digit China Unicom mobile number (130-132, 145, 155/156, 166, 175/176, 185/186).
	 */
	public static boolean checkPhoneNumber(String number) {
		return MOBILE.matcher(number).matches();
	}
}
