// Small working replacement of the ksoap2 library, written from its callers: writes the request
// SoapObject as a SOAP 1.1 body and reads the reply body back into SoapObjects.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept for the callers, who set it false; children are always written unqualified. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/**
	 * The single child of the Body's first element; null when it has none, a Vector of the values when it
	 * has several.
	 */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0)
			return null;
		if (body.getPropertyCount() == 1)
			return body.getProperty(0);
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++)
			all.add(body.getProperty(i));
		return all;
	}

	@Override
	public void write(Writer w) throws IOException {
		SoapObject op = (SoapObject) bodyOut;
		w.write("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD + "\" xmlns:c=\"" + ENC
				+ "\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
		w.write("<n0:" + op.getName() + " id=\"o0\" c:root=\"1\" xmlns:n0=\"" + escape(op.getNamespace()) + "\">");
		writeProperties(w, op);
		w.write("</n0:" + op.getName() + "></v:Body></v:Envelope>");
	}

	private static void writeProperties(Writer w, SoapObject o) throws IOException {
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < o.getPropertyCount(); i++) {
			o.getPropertyInfo(i, info);
			String n = info.getName();
			Object v = info.getValue();
			if (v == null) {
				w.write("<" + n + " i:null=\"true\" />");
			} else if (v instanceof SoapObject) {
				w.write("<" + n + ">");
				writeProperties(w, (SoapObject) v);
				w.write("</" + n + ">");
			} else {
				String type = v instanceof Integer ? "int" : v instanceof Long ? "long" : "string";
				w.write("<" + n + " i:type=\"d:" + type + "\">" + escape(v.toString()) + "</" + n + ">");
			}
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The parser must be namespace-aware. */
	@Override
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		if (ENV.equals(p.getNamespace()) && "Header".equals(p.getName())) {
			readValue(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (p.nextTag() == XmlPullParser.END_TAG)
			return;
		boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
		Object first = readValue(p);
		if (fault) {
			SoapObject f = first instanceof SoapObject ? (SoapObject) first : new SoapObject(ENV, "Fault");
			throw new SoapFault(f.getPropertySafelyAsString("faultcode"), f.getPropertySafelyAsString("faultstring"));
		}
		bodyIn = first;
	}

	/**
	 * Reads the element at the parser's START_TAG up to its END_TAG: null for xsi:nil/null, a SoapObject of
	 * its child elements (in order, by local name), the text for a leaf, an empty "anyType" for an empty one.
	 */
	private static Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
		boolean nil = false;
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String a = p.getAttributeName(i);
			if (("nil".equals(a) || "null".equals(a)) && ("true".equals(p.getAttributeValue(i)) || "1".equals(p.getAttributeValue(i))))
				nil = true;
		}
		SoapObject obj = null;
		StringBuilder text = new StringBuilder();
		int t;
		while ((t = p.next()) != XmlPullParser.END_TAG) {
			if (t == XmlPullParser.START_TAG) {
				if (obj == null)
					obj = new SoapObject(p.getNamespace(), "anyType");
				String name = p.getName();
				obj.addProperty(name, readValue(p));
			} else if (t == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", p, null);
			}
		}
		if (nil)
			return null;
		if (obj != null)
			return obj;
		return text.length() == 0 ? new SoapObject("", "anyType") : text.toString();
	}
}
