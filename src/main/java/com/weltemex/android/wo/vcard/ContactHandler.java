/*
 * Reads device contacts from the Android contacts provider into ContactInfo objects, turns them
 * into vCard text for upload, parses vCard text back into ContactInfo objects, and writes them
 * into the provider. getContactInfo walks the contacts cursor, pulls phones, emails and a photo
 * per contact, and returns the list sorted by compare. backupContacts turns such a list into
 * vCards and hands them to UploadContactListener.upload in groups of ten. restoreContacts does the
 * reverse parse, and addContacts inserts one ContactInfo as a new raw contact. Progress and
 * results reach the caller only through the UploadContactListener callbacks.
 */
package com.weltemex.android.wo.vcard;

import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardException;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactHandler {

    /**
     * Single shared instance, created when the class loads; the class holds no other fields, so
     * every method works only from its arguments.
     */
    private static ContactHandler instance_ = new ContactHandler();
    
    public static ContactHandler getInstance() {
        return instance_;
    }
    
    /**
     * Returns a cursor over every row of the Contacts table with the given columns (null means all
     * columns), with no filter and the provider's default order; the caller owns the cursor and
     * must close it, as getContactInfo and delectAllContact do.
     */
    public Cursor queryContact(Activity activity, String[] projection) {
        return activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                projection, null, null, null);
    }
    
    /**
     * Builds one ContactInfo per contact row and returns them sorted by name through sortContact.
     * Before each row is processed the listener gets completeCount(n, total) with n counting from
     * 1, so for 3 contacts it sees (1,3), (2,3), (3,3). An empty table yields no callbacks, and
     * sortContact then hands back the empty list itself.
     */
    public List<ContactInfo> getContactInfo(Activity activity, UploadContactListener listener) {
        List<ContactInfo> contactList = new ArrayList<ContactInfo>();
        ContactInfo info = null;
        Cursor cursor = queryContact(activity, null);
        int totalCount = cursor.getCount();
        int index = 0;
        if (cursor.moveToFirst()) {
            do {
                listener.completeCount(++index, totalCount);
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                info = new ContactInfo();
                info.setName(name);
                int phone_count = cursor
                        .getInt(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is read as an int, and only a value above 0 triggers the phone
                // query, so contacts without numbers skip it and keep whatever phone list
                // ContactInfo starts with.
                if (phone_count > 0) {
                    // The selection is built by concatenating the contact id, matching Phone rows
                    // whose CONTACT_ID equals it; every number is copied together with its integer
                    // type code.
                    Cursor phones = activity
                            .getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + "=" + contactId, null, null);
                    ArrayList<PhoneInfo> list = null;
                    // The phone list is created and set only when at least one phone row exists.
                    if (phones.moveToFirst()) {
                        list = new ArrayList<PhoneInfo>();
                        do {
                            String phoneNumber = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int type = phones
                                    .getInt(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            PhoneInfo num = new PhoneInfo();
                            num.type = type;
                            num.number = phoneNumber;
                            list.add(num);
                        } while (phones.moveToNext());
                        info.setPhoneList(list);
                    }
                    phones.close();
                }

                // Emails are queried for every contact, with no flag check; DATA holds the address
                // and TYPE the integer type code, and setEmail is called only when at least one
                // row exists.
                Cursor emails = activity
                        .getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                        + "=" + contactId, null, null);
                if (emails.moveToFirst()) {
                    ArrayList<EmailInfo> emailInfoList = new ArrayList<EmailInfo>();
                    do {
                        String emailAddress = emails
                                .getString(emails
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        int type = emails.getInt(emails
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                        EmailInfo email = new EmailInfo();
                        email.type = type;
                        email.email = emailAddress;
                        emailInfoList.add(email);
                        Log.i("ContactHandler", "getContactInfo-->email="+emailAddress+"/type="+type);
                    } while (emails.moveToNext());
                    info.setEmail(emailInfoList);
                }
                emails.close();
                // The photo lookup returns null when no photo row matches or its blob is null, so
                // photo bytes are set only when present.
                byte[] bytes = ContactHandler.getPersonPhotoByte(contactId, activity);
                if (bytes != null) {
                    info.setPhotoBytes(bytes);
                }
                contactList.add(info);
            } while (cursor.moveToNext());
        }
        // The outer cursor is closed only after the nested phone and email cursors for every row
        // are closed, and the result goes through sortContact rather than being returned in
        // provider order.
        cursor.close();
        return sortContact(contactList);
    }
    
    /**
     * Walks every contact id and queues a delete operation for its Contacts URI, applying the
     * batch under ContactsContract.AUTHORITY inside the loop. The listener's delect receives a
     * 0-based count that advances only when applyBatch returns without throwing; a failure is
     * logged and the loop moves on to the next contact.
     */
    public void delectAllContact(Activity activity, UploadContactListener listener) {
        int index = 0;
        Cursor cursor = queryContact(activity, null);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();  
        if (cursor.moveToFirst()) {
            do {
                long requestId = cursor.getLong(cursor  
                        .getColumnIndex(ContactsContract.Contacts._ID));
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,  
                        requestId); 
                ops.add(ContentProviderOperation.newDelete(uri)  
                        .build());   
                try {  
                    activity.getContentResolver().applyBatch(  
                            ContactsContract.AUTHORITY, ops);  
                } catch (Exception e) {  
                    Log.e("ContactHandler", "delectAllContact-->applyBatch failed", e);
                    continue;
                }
                listener.delect(index++);
            } while (cursor.moveToNext());  
        } 
        cursor.close();  
    }
    
    /**
     * Converts each ContactInfo into a ContactStruct, renders it with ContactVCardComposer, and
     * appends the text plus a newline to a buffer. The buffer is passed to listener.upload every
     * ten contacts and once more for a final partial group. A null or empty list returns before
     * any callback. A VCardException stops the whole run after printing its stack trace, so groups
     * already handed to the listener stay delivered and the rest are dropped.
     */
    public void backupContacts(Activity activity, List<ContactInfo> contactList, UploadContactListener listener) {
        try {
            if (contactList == null
                    || contactList.size() == 0) {
                return;
            }
            String vcardString = "";
            ContactVCardComposer composer = new ContactVCardComposer();
            int index = 0;
            int totalCount = contactList.size();
            for (ContactInfo contact : contactList) {
                index++;
                ContactStruct contactStruct = new ContactStruct();
                contactStruct.name = contact.getName();
                contactStruct.photoBytes = contact.getPhotoBytes();
                List<PhoneInfo> phoneInfoList = contact.getPhoneList();
                // Each phone is added with a null label and true as the last argument; phone.type
                // is passed through unchanged.
                for (PhoneInfo phone : phoneInfoList) {
                    contactStruct.addPhone(phone.type, phone.number, null, true);
                }
                List<EmailInfo> emailInfoList = contact.getEmail();
                for (EmailInfo email : emailInfoList) {
                    Log.i("ContactHandler", "backupContacts-->email="+email.email+"/type="+email.type);
                    // kind 1 = email
                    contactStruct.addContactmethod(1, email.type, email.email,
                            null, true);
                }

                String vcardStr = composer.createVCard(contactStruct, 2);
                vcardString += vcardStr + "\n";
                Log.i("ContactHandler", "backupContacts-->vcardString="+vcardStr);
                Log.i("ContactHandler", "index="+index+"/totalCount="+totalCount);
                // upload in batches of 10 contacts, plus the remainder at the end
                if (index % 10 == 0) {
                    // The page number is index/10, so with 23 contacts pages 1 and 2 go out at
                    // index 10 and 20, and the buffer is emptied after each.
                    listener.upload(vcardString, index / 10, totalCount, index);
                    vcardString = "";
                } else if (index == totalCount) {
                    // The remainder goes out as page index/10+1, for example index 23 gives page 3
                    // holding contacts 21 to 23. With exactly 20 contacts this branch is never
                    // reached, because index 20 already matched the first branch.
                    listener.upload(vcardString, index / 10 + 1, totalCount, index);
                }
            }
        } catch (VCardException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Parses a string that may hold several vCards, decoding it as UTF-8, and maps each parsed
     * VNode to a ContactInfo. A false result from the parser becomes a VCardException, and other
     * exceptions from parsing or mapping propagate through the throws clause.
     */
    public List<ContactInfo> restoreContacts(String vcardString) throws Exception {
        Log.i("ContactHandler", "restoreContacts-->vcardString="+vcardString);
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        ContactVCardParser parser = new ContactVCardParser();
        
        VDataBuilder builder = new VDataBuilder();
        boolean parsed = parser.parse(vcardString, "UTF-8", builder);
        Log.i("ContactHandler", "restoreContacts-->builder="+builder);
        if (!parsed) {
            throw new VCardException("Could not parse vCard file");
        }
        for (VNode vnode : builder.vNodeList) {
            ContactStructVcard contact = ContactStructVcard
                    .constructContactFromVNode(vnode, 1);
            // phoneList may be null when the vCard has no numbers, but the resulting ContactInfo
            // still gets an empty, non-null phone list, and likewise for emails; addContacts
            // relies on this when it iterates both lists.
            List<ContactStruct.PhoneData> phoneList = contact.phoneList;
            ArrayList<PhoneInfo> phoneInfoList = new ArrayList<PhoneInfo>();
            if (phoneList != null) {
                for (ContactStruct.PhoneData phone : phoneList) {
                    PhoneInfo phoneInfo = new PhoneInfo();
                    phoneInfo.number = phone.data;
                    phoneInfo.type = phone.type;
                    phoneInfoList.add(phoneInfo);
                }
            }
            // Contact methods of any kind other than 1 are dropped without notice.
            List<ContactStruct.ContactMethod> emailList = contact.contactmethodList;
            ArrayList<EmailInfo> emailInfoList = new ArrayList<EmailInfo>();
            if (emailList != null) {
                for (ContactStruct.ContactMethod email : emailList) {
                    // kind 1 = email
                    if (1 == email.kind) {
                        EmailInfo emailInfo = new EmailInfo();
                        emailInfo.email = email.data;
                        emailInfo.type = email.type;
                        emailInfoList.add(emailInfo);
                    }
                }
            }
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setName(contact.name);
            contactInfo.setPhoneList(phoneInfoList);
            contactInfo.setEmail(emailInfoList);
            if (contact.photoBytes != null) {
                contactInfo.setPhotoBytes(contact.photoBytes);
            }
            contacts.add(contactInfo);
        }
        
        return contacts;
    }
    
    /**
     * Inserts an empty RawContacts row first so the provider assigns an id, then inserts Data rows
     * that point to it through RAW_CONTACT_ID. These are a StructuredName row with the name as
     * GIVEN_NAME, one Phone row per number, one Email row per address, and a Photo row when bytes
     * exist. The raw contact must come first, since every later row needs its id. Each insert is a
     * separate provider call, so a failure partway leaves the rows already written in place.
     */
    public void addContacts(Activity activity, ContactInfo contactInfo) {
        ContentValues values = new ContentValues();  
        long contactId = ContentUris  
                .parseId(activity.getContentResolver().insert(  
                        ContactsContract.RawContacts.CONTENT_URI, values));  
        // The same ContentValues is reused for every row; clear() before each row stops keys from
        // the previous row, such as the name or an earlier number, from being written into the
        // next one.
        values.clear();  
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);  
        values.put(ContactsContract.Data.MIMETYPE,  
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);  
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,  
                contactInfo.getName());
        activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);  

        // The phone and email lists are iterated without a null check, so the ContactInfo must
        // carry non-null lists, as restoreContacts always provides.
        List<PhoneInfo> phoneInfoList = contactInfo.getPhoneList();
        for (PhoneInfo phone : phoneInfoList) {
            values.clear();  
            // 加入电话信息  
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);  
            values.put(  
                    ContactsContract.Data.MIMETYPE,  
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);  
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,  
                    phone.number);  
            // 电话类型  
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,  
                    phone.type);  
            activity.getContentResolver().insert(  
                    ContactsContract.Data.CONTENT_URI, values);  
        }
        List<EmailInfo> emailInfoList = contactInfo.getEmail();
        for (EmailInfo email : emailInfoList) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);  
            values.put(  
                    ContactsContract.Data.MIMETYPE,  
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);  
            values.put(ContactsContract.CommonDataKinds.Email.DATA,  
                    email.email);  
            // 邮件类型  
            values.put(ContactsContract.CommonDataKinds.Email.TYPE,  
                    email.type);   
            activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        
        if (contactInfo.getPhotoBytes() != null) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);  
            values.put(  
                    ContactsContract.Data.MIMETYPE,  
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);  
            values.put(  
                    ContactsContract.CommonDataKinds.Photo.PHOTO,  
                    contactInfo.getPhotoBytes());  
            activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }
    
    /**
     * Looks up a contact's photo in two queries. The first reads the PHOTO_ID column of the
     * Contacts row whose _ID equals idStr. The second reads the PHOTO blob of the Data row whose
     * _ID equals that photo id. Both selections are built by string concatenation. Returns the
     * blob, or null when the second query matches no row or the blob itself is null.
     */
    public static byte[] getPersonPhotoByte(String idStr, Activity activity) {  
        byte[] my = null;  
        String[] IdProjection = null;  
          
        IdProjection = new String[] { ContactsContract.Contacts.PHOTO_ID };  
        String IdSelection = ContactsContract.Contacts._ID + " = " + idStr;  
        Cursor cur = activity.getContentResolver().query(  
                ContactsContract.Contacts.CONTENT_URI,  
                IdProjection, IdSelection, null, null);  
        String PicId = null;  
        if (cur.getCount() > 0) {  
            cur.moveToFirst();  
            PicId = cur.getString(0);  
        }  
        cur.close();  
          
        IdProjection = new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO};  
        IdSelection = ContactsContract.Data._ID + " = " + PicId;  
        cur = activity.getContentResolver().query(  
                ContactsContract.Data.CONTENT_URI,  
                IdProjection, IdSelection, null, null);  
        cur.moveToFirst();  
        // Both conditions together just require at least one row, and only the first row's blob is
        // read.
        if (cur.getCount() >= 0 && cur.getCount() != 0) {  
          
            my = cur.getBlob(0);  
            cur.close();  
            if (my == null) {  
                return null;  
            } else {  
                return my;  
            }  
        } else {  
            cur.close();  
            return null;  
        }  
    } 
    
    /**
     * Insertion sort: each contact goes in front of the first already placed contact whose name
     * compares greater, or at the end when none does, so contacts with equal keys keep their input
     * order. For names compared as B, A, C the list grows B, then A B, then A B C. Each insert
     * scans the list, so time grows with the square of the count. A null or empty list is returned
     * as is.
     */
    private static List<ContactInfo> sortContact(List<ContactInfo> contactList) {
        List<ContactInfo> sortContactList = null;
        if (contactList != null
                && contactList.size() > 0) {
            sortContactList = new ArrayList<ContactInfo>();
            for (int i = 0; i < contactList.size(); i++) {
                ContactInfo info = contactList.get(i);
                // The loop runs one step past the end (j == size) so the append branch can fire
                // when no placed name compares greater.
                for (int j = 0; j <= sortContactList.size(); j++) {
                    if (j >= sortContactList.size()) {
                        sortContactList.add(info);
                        break;
                    } else {
                        ContactInfo sortInfo = sortContactList.get(j);
                        int k = compare(info.getName(), sortInfo.getName());
                        if (k < 0) {
                            sortContactList.add(j, info);
                            break;
                        }
                    }
                }
            }
            Log.i("ContactHandler", "sortContact-->contactList="+contactList.size());
            Log.i("ContactHandler", "sortContact-->sortContactList="+sortContactList.size());
        } else {
            sortContactList = contactList;
        }
        return sortContactList;
    }
    
    /**
     * Orders two names by the natural String order of their PingYinUtil.getPingYin results rather
     * than by the raw names.
     */
    public static int compare(String str1, String str2) {
        return PingYinUtil.getPingYin(str1).compareTo(PingYinUtil.getPingYin(str2));
    }
        
    /**
     * Callback set used by three methods. getContactInfo calls completeCount to report read
     * progress, and delectAllContact calls delect after each successful batch. backupContacts
     * calls upload for each group of vCard text, passing its page number, the total contact count
     * and the number of contacts processed so far.
     */
    public interface UploadContactListener {
        void upload(String vcardString, int pageIndex, int totalCount, int index);
        void delect(int index);
        void completeCount(int index, int totalCount);
    }
}
