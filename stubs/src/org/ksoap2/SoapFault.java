// Small working replacement of the ksoap2 library, written from its callers: a soap:Fault in the reply.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
