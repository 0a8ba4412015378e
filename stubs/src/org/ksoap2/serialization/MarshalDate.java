// Small working replacement of the ksoap2 library, written from its callers. No Date value is ever sent,
// so registering does nothing.
package org.ksoap2.serialization;

public class MarshalDate {
	public void register(SoapSerializationEnvelope envelope) {
	}
}
