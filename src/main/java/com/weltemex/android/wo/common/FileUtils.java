package com.weltemex.android.wo.common;

public class FileUtils {

	/**
	 * The last path segment of a URL or path.
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * The file name's extension without the dot, "" when it has none.
	 */
	public static String getFileFormat(String url) {
		String name = getFileName(url);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
