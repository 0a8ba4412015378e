// Small working replacement of the ksoap2 library, written from its callers. No byte[] value is ever sent,
// so registering does nothing.
package org.ksoap2.serialization;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
	}
}
