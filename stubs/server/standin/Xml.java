/*
 * Part of the stand-in for the carrier's servers: a tiny builder of reply elements.
 * Leaves are written as <name>text</name>; a null or empty value is left out (the clients read an empty leaf as the
 * text "anyType{}" and an xsi:nil leaf as an error), and so is a nested element with nothing in it. A list is
 * the same child name repeated, without a wrapper. Nothing is written between elements.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Xml {

	private final String name;
	private final List<Object> kids = new ArrayList<>();

	public Xml(String name) {
		this.name = name;
	}

	/** Adds the leaf <name>value</name>, unless the value is null or empty. */
	public Xml add(String name, Object value) {
		String s = value == null ? "" : String.valueOf(value);
		if (!s.isEmpty()) {
			kids.add(new String[] { name, s });
		}
		return this;
	}

	/** Adds and returns a nested element; call it again with the same name for the next item of a list. */
	public Xml child(String name) {
		Xml c = new Xml(name);
		kids.add(c);
		return c;
	}

	/** Adds status "ok" and, when given, msg. */
	public Xml ok(String msg) {
		return add("status", "ok").add("msg", msg);
	}

	/** Adds status "fail" and the message the app shows. */
	public Xml fail(String msg) {
		return add("status", "fail").add("msg", msg);
	}

	private boolean empty() {
		for (Object k : kids) {
			if (k instanceof String[] || !((Xml) k).empty()) {
				return false;
			}
		}
		return true;
	}

	private void write(StringBuilder b) {
		if (empty()) {
			return;
		}
		b.append('<').append(name).append('>');
		for (Object k : kids) {
			if (k instanceof Xml) {
				((Xml) k).write(b);
			} else {
				String[] leaf = (String[]) k;
				b.append('<').append(leaf[0]).append('>').append(esc(leaf[1])).append("</").append(leaf[0]).append('>');
			}
		}
		b.append("</").append(name).append('>');
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		write(b);
		return b.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
