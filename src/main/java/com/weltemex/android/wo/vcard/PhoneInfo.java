/*
 * Holds one contact phone number with its integer type code.
 */
package com.weltemex.android.wo.vcard;

import java.io.Serializable;

public class PhoneInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public int type;
    public String number;
    
}
