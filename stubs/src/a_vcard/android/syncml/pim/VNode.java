// Small working replacement of the a_vcard library, written from its callers: one BEGIN..END record.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;

public class VNode {
	/** The record type, e.g. "VCARD". */
	public String VName;

	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
