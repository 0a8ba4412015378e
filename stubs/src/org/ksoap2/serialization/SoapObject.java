// Small working replacement of the ksoap2 library, written from its callers: an element with ordered,
// named properties. A value is a String (leaf text), a nested SoapObject, or null (nil).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0)
			throw new RuntimeException("illegal property: " + name);
		return values.get(i);
	}

	public String getPropertyAsString(int index) {
		Object v = values.get(index);
		return v == null ? null : v.toString();
	}

	public String getPropertyAsString(String name) {
		Object v = getProperty(name);
		return v == null ? null : v.toString();
	}

	/** Like getPropertyAsString(String), but null instead of an exception when the name is missing. */
	public String getPropertySafelyAsString(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : getPropertyAsString(i);
	}

	public void getPropertyInfo(int index, PropertyInfo info) {
		info.name = names.get(index);
		info.value = values.get(index);
	}

	/** name{prop=value; ...}; an element read back empty is "anyType{}". */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++)
			b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return b.append('}').toString();
	}
}
