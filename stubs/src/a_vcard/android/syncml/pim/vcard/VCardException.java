// Small working replacement of the a_vcard library, written from its callers: a vCard that cannot be
// composed or parsed.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {
	private static final long serialVersionUID = 1L;

	public VCardException(String message) {
		super(message);
	}
}
