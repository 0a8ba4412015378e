/*
 * Holds one contact email address with its integer type code.
 */
package com.weltemex.android.wo.vcard;

import java.io.Serializable;

public class EmailInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String email;
    public int type;
    
}
