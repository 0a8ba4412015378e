/*
 * Holds the base URL of the remote web service as one shared constant.
 */
package com.weltemex.spanner.common;

public class Constant {
	// 服务URL--------------------
	public static final String SERVICE_URL = "http://apps.service.example/WWJServiceCXF/";

}
