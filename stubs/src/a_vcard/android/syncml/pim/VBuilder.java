// Small working replacement of the a_vcard library, written from its callers: what a vCard parser reports,
// event by event, while it reads a text.
package a_vcard.android.syncml.pim;

import java.util.List;

public interface VBuilder {
	void start();

	void end();

	/** BEGIN:<type> */
	void startRecord(String type);

	/** END:<type> */
	void endRecord();

	void startProperty();

	void endProperty();

	void propertyName(String name);

	/** The parameter's name, e.g. "TYPE"; a bare 2.1 parameter such as ";CELL" comes as "TYPE". */
	void propertyParamType(String type);

	void propertyParamValue(String value);

	/** The value split at unescaped ';', each part unescaped. */
	void propertyValues(List<String> values);
}
