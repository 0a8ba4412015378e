package com.weltemex.android.wo.vcard;

import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardException;

import android.util.Base64;

/**
 * Writes a ContactStruct as one vCard 3.0 text (lines end in CRLF). ContactVCardParser and
 * ContactStructVcard read it back into the same name, phones (with their types), e-mails and
 * photo.
 */
public class ContactVCardComposer {

    /** The only vcardType written: vCard 3.0. */
    public static final int VCARD_TYPE_V30 = 2;

    /**
     * vCard TYPE values for each Phone.TYPE code of the contacts provider (the index). Codes
     * without a vCard word get an X- word, so every code comes back as it went out.
     */
    static final String[] PHONE_TYPES = { "X-CUSTOM", "HOME", "CELL", "WORK", "WORK,FAX",
            "HOME,FAX", "PAGER", "VOICE", "X-CALLBACK", "CAR", "X-COMPANY-MAIN", "ISDN", "X-MAIN",
            "FAX", "X-RADIO", "X-TELEX", "X-TTY-TDD", "WORK,CELL", "WORK,PAGER", "X-ASSISTANT",
            "MSG" };
    /** Phone.TYPE_OTHER, written as VOICE and read for unknown types. */
    static final int PHONE_TYPE_OTHER = 7;

    /** vCard TYPE values for each Email.TYPE code of the contacts provider (the index). */
    static final String[] EMAIL_TYPES = { "INTERNET,X-CUSTOM", "INTERNET,HOME", "INTERNET,WORK",
            "INTERNET", "INTERNET,CELL" };
    /** Email.TYPE_OTHER, written as INTERNET and read for unknown types. */
    static final int EMAIL_TYPE_OTHER = 3;

    private static final String CRLF = "\r\n";

    /**
     * Throws VCardException for any vcardType other than VCARD_TYPE_V30. A null name writes no
     * N/FN lines, so it comes back null.
     */
    public String createVCard(ContactStruct struct, int vcardType) throws VCardException {
        if (vcardType != VCARD_TYPE_V30) {
            throw new VCardException("Unknown vCard type " + vcardType);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD").append(CRLF);
        sb.append("VERSION:3.0").append(CRLF);
        if (struct.name != null) {
            // the whole name as the family name: Chinese names put it first
            sb.append("N:").append(escape(struct.name)).append(";;;;").append(CRLF);
            sb.append("FN:").append(escape(struct.name)).append(CRLF);
        }
        if (struct.phoneList != null) {
            for (ContactStruct.PhoneData phone : struct.phoneList) {
                sb.append("TEL;TYPE=").append(typeOf(PHONE_TYPES, phone.type, PHONE_TYPE_OTHER))
                        .append(':').append(escape(phone.data)).append(CRLF);
            }
        }
        if (struct.contactmethodList != null) {
            for (ContactStruct.ContactMethod method : struct.contactmethodList) {
                // kind 1 = email; the other kinds are not kept
                if (method.kind == 1) {
                    sb.append("EMAIL;TYPE=").append(typeOf(EMAIL_TYPES, method.type, EMAIL_TYPE_OTHER))
                            .append(':').append(escape(method.data)).append(CRLF);
                }
            }
        }
        if (struct.photoBytes != null) {
            // folded: each Base64 line goes on a continuation line that starts with a space
            String photo = Base64.encodeToString(struct.photoBytes, Base64.DEFAULT).trim();
            sb.append("PHOTO;ENCODING=b:").append(CRLF).append(' ')
                    .append(photo.replace("\n", CRLF + " ")).append(CRLF);
        }
        sb.append("END:VCARD").append(CRLF);
        return sb.toString();
    }

    private static String typeOf(String[] types, int type, int other) {
        return type >= 0 && type < types.length ? types[type] : types[other];
    }

    /** vCard 3.0 text escapes: backslash, ';', ',' and newline. */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\n", "\\n");
    }
}
