// Small working replacement of the ksoap2 library, written from its callers: POSTs a SOAP envelope over
// HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** A reply other than HTTP 200, or a soap:Fault, is an IOException; malformed XML an XmlPullParserException. */
	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Writer w = new OutputStreamWriter(buf, "UTF-8");
		envelope.write(w);
		w.flush();
		byte[] body = buf.toByteArray();

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			// Always text/xml; ksoap2 sends application/soap+xml for SOAP 1.2 envelopes.
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			if (headers != null)
				for (HeaderProperty h : headers)
					c.setRequestProperty(h.getKey(), h.getValue());
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			int code = c.getResponseCode();
			// Every status but 200 throws here; ksoap2 also reads a 500 reply, where SOAP faults
			// usually arrive.
			if (code != 200)
				throw new IOException("HTTP request failed, HTTP status: " + code);
			InputStream in = c.getInputStream();
			try {
				XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(in, null);
				envelope.parse(p);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}
}
