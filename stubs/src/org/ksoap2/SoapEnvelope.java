// Small working replacement of the ksoap2 library, written from its callers: the SOAP 1.1 envelope.
package org.ksoap2;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
	public static final int VER10 = 100;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/1999/XMLSchema";

	/** The request body; the callers first assign an unrelated object, then the request. */
	public Object bodyOut;
	/** The Body's first element of the reply, as parsed. */
	public Object bodyIn;
	public String encodingStyle;

	protected SoapEnvelope(int version) {
	}

	/** Writes the whole request envelope. */
	public abstract void write(Writer w) throws IOException;

	/** Reads the whole reply envelope; a Fault throws {@link SoapFault}. */
	public abstract void parse(XmlPullParser p) throws IOException, XmlPullParserException;
}
