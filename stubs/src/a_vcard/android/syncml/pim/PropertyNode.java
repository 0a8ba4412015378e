// Small working replacement of the a_vcard library, written from its callers: one property line of a record.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyNode {
	/** Upper case, e.g. "TEL". */
	public String propName;

	/** The whole value, unescaped; the parts joined with ';'. */
	public String propValue;

	/** The value's parts (split at unescaped ';'), unescaped. */
	public List<String> propValue_vector = new ArrayList<String>();

	/** Parameters other than TYPE, by upper-case name, e.g. ENCODING -> b. */
	public Map<String, String> paramMap = new HashMap<String, String>();

	/** The TYPE parameter's values, upper case, in the order written. */
	public Set<String> paramMap_TYPE = new LinkedHashSet<String>();
}
