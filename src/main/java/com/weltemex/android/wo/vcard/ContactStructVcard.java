package com.weltemex.android.wo.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.ContactStruct;

import android.util.Base64;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A ContactStruct read from one parsed vCard record.
 */
public class ContactStructVcard extends ContactStruct {

    /** nameOrderType for names given only as N: family name first, with no space between. */
    public static final int NAME_ORDER_FAMILY_FIRST = 1;

    /**
     * Name from FN, or else from N in the given order; TEL and EMAIL with their types mapped
     * back to the contacts provider's codes (as ContactVCardComposer writes them); a Base64
     * PHOTO. Other properties are skipped.
     */
    public static ContactStructVcard constructContactFromVNode(VNode node, int nameOrderType) {
        ContactStructVcard contact = new ContactStructVcard();
        String nameFromN = null;
        for (PropertyNode prop : node.propList) {
            if (prop.propName.equals("FN")) {
                contact.name = prop.propValue;
            } else if (prop.propName.equals("N")) {
                List<String> parts = prop.propValue_vector;
                String family = parts.get(0);
                String given = parts.size() > 1 ? parts.get(1) : "";
                nameFromN = nameOrderType == NAME_ORDER_FAMILY_FIRST ? family + given
                        : (given + " " + family).trim();
            } else if (prop.propName.equals("TEL")) {
                contact.addPhone(typeOf(ContactVCardComposer.PHONE_TYPES, prop.paramMap_TYPE,
                        ContactVCardComposer.PHONE_TYPE_OTHER), prop.propValue, null, false);
            } else if (prop.propName.equals("EMAIL")) {
                // kind 1 = email
                contact.addContactmethod(1, typeOf(ContactVCardComposer.EMAIL_TYPES,
                        prop.paramMap_TYPE, ContactVCardComposer.EMAIL_TYPE_OTHER),
                        prop.propValue, null, false);
            } else if (prop.propName.equals("PHOTO")) {
                contact.photoBytes = Base64.decode(prop.propValue, Base64.DEFAULT);
            }
        }
        if (contact.name == null) {
            contact.name = nameFromN;
        }
        return contact;
    }

    /** The code whose TYPE words are exactly the given ones (PREF aside), else other. */
    private static int typeOf(String[] types, Set<String> words, int other) {
        Set<String> given = new HashSet<String>(words);
        given.remove("PREF");
        for (int i = 0; i < types.length; i++) {
            if (given.equals(new HashSet<String>(Arrays.asList(types[i].split(","))))) {
                return i;
            }
        }
        return other;
    }
}
