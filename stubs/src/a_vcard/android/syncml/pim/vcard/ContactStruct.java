// Small working replacement of the a_vcard library, written from its callers: one contact as a vCard holds it
// (name, phones, contact methods such as e-mails, photo).
package a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

public class ContactStruct {
	public static class PhoneData {
		/** The contacts provider's Phone.TYPE code. */
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public static class ContactMethod {
		/** 1 = e-mail. */
		public int kind;
		/** For e-mails, the contacts provider's Email.TYPE code. */
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public String name;
	public byte[] photoBytes;
	/** Null until a phone is added. */
	public List<PhoneData> phoneList;
	/** Null until a contact method is added. */
	public List<ContactMethod> contactmethodList;

	public void addPhone(int type, String data, String label, boolean isPrimary) {
		if (phoneList == null) {
			phoneList = new ArrayList<PhoneData>();
		}
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phone.label = label;
		phone.isPrimary = isPrimary;
		phoneList.add(phone);
	}

	public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
		if (contactmethodList == null) {
			contactmethodList = new ArrayList<ContactMethod>();
		}
		ContactMethod method = new ContactMethod();
		method.kind = kind;
		method.type = type;
		method.data = data;
		method.label = label;
		method.isPrimary = isPrimary;
		contactmethodList.add(method);
	}
}
