// Small working replacement of the ksoap2 library, written from its callers: the name and value of one
// SoapObject property, filled in by SoapObject.getPropertyInfo.
package org.ksoap2.serialization;

public class PropertyInfo {
	String name;
	Object value;

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
