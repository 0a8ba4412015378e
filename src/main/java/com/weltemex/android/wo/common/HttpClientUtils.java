/*
 * Performs a single HTTP GET to the portal page and returns the body decoded as UTF-8. A non-200
 * status or any exception yields an empty string, so callers cannot tell failure from an empty
 * body. Each call builds its own client and shuts its connection manager down in finally.
 */
package com.weltemex.android.wo.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {
	public static String HttpGetData() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			String url = "http://portal.example/mobile.jsp?uniKey=" + getMyUUID();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private static String getMyUUID() {
		return "";
	}
}
