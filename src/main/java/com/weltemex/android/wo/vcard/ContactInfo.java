package com.weltemex.android.wo.vcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact as it is backed up and restored: name, phones, emails and photo. The lists are
 * never null; they start empty.
 */
public class ContactInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private List<PhoneInfo> phoneList = new ArrayList<PhoneInfo>();
    private List<EmailInfo> email = new ArrayList<EmailInfo>();
    private byte[] photoBytes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }

    public List<EmailInfo> getEmail() {
        return email;
    }

    public void setEmail(List<EmailInfo> email) {
        this.email = email;
    }

    public byte[] getPhotoBytes() {
        return photoBytes;
    }

    public void setPhotoBytes(byte[] photoBytes) {
        this.photoBytes = photoBytes;
    }
}
