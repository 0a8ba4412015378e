/*
 * Part of the stand-in for the carrier's servers: the operation element of a SOAP request.
 * Parameters are read by local name; namespaces and the attributes id, c:root and i:type are ignored, and an
 * element marked i:null="true" (or nil="true") reads as null. A nested object may arrive under the parameter's name
 * or the object's own name, so obj() and all() take both; repeated elements of one name make a list.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class Req {

	private final Element e;

	Req(Element e) {
		this.e = e;
	}

	/** The text of the first child with this name; null when absent or nil. */
	public String s(String name) {
		Element c = child(e, name);
		return c == null || nil(c) ? null : c.getTextContent();
	}

	/** The child's value as an int; dflt when absent, nil or not a number. */
	public int i(String name, int dflt) {
		try {
			return Integer.parseInt(s(name).trim());
		} catch (RuntimeException ex) {
			return dflt;
		}
	}

	/** The child's value as a long; dflt when absent, nil or not a number. */
	public long l(String name, long dflt) {
		try {
			return Long.parseLong(s(name).trim());
		} catch (RuntimeException ex) {
			return dflt;
		}
	}

	/** The first nested object under one of these names; null when none or nil. */
	public Req obj(String... names) {
		List<Req> all = all(names);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Every child under one of these names, in order; nil ones left out. */
	public List<Req> all(String... names) {
		List<Req> out = new ArrayList<>();
		List<String> wanted = Arrays.asList(names);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && wanted.contains(local(n)) && !nil((Element) n)) {
				out.add(new Req((Element) n));
			}
		}
		return out;
	}

	static Element child(Element p, String name) {
		for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(local(n))) {
				return (Element) n;
			}
		}
		return null;
	}

	static Element first(Element p) {
		for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
	}

	private static boolean nil(Element c) {
		NamedNodeMap a = c.getAttributes();
		for (int k = 0; k < a.getLength(); k++) {
			String n = local(a.item(k));
			if ((n.equals("null") || n.equals("nil")) && "true".equals(a.item(k).getNodeValue())) {
				return true;
			}
		}
		return false;
	}
}
