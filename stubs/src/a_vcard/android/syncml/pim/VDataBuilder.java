// Small working replacement of the a_vcard library, written from its callers: a VBuilder that keeps what the
// parser reports as a list of VNode records.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

public class VDataBuilder implements VBuilder {
	public List<VNode> vNodeList = new ArrayList<VNode>();

	private VNode node;
	private PropertyNode property;
	private String paramType;

	public void start() {
	}

	public void end() {
	}

	public void startRecord(String type) {
		node = new VNode();
		node.VName = type;
		vNodeList.add(node);
	}

	public void endRecord() {
		node = null;
	}

	public void startProperty() {
		property = new PropertyNode();
	}

	public void endProperty() {
		node.propList.add(property);
		property = null;
	}

	public void propertyName(String name) {
		property.propName = name;
	}

	public void propertyParamType(String type) {
		paramType = type;
	}

	public void propertyParamValue(String value) {
		if ("TYPE".equals(paramType)) {
			property.paramMap_TYPE.add(value.toUpperCase());
		} else {
			property.paramMap.put(paramType, value);
		}
	}

	public void propertyValues(List<String> values) {
		property.propValue_vector = values;
		property.propValue = String.join(";", values);
	}
}
