package com.zalvodex.sbdrive.ma_objects;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;

import java.util.ArrayList;

/**
 * A phone number row read from the device contacts, with a checked flag for picking.
 */
public class ContactDataPicker {

    private String id;
    private String number;
    private String name;
    private boolean checked;
    private int isGoogle;

    public ContactDataPicker() {}

    public ContactDataPicker(String id,String number, String name, boolean checked, int isGoogle) {
        super();
        this.id = id;
        this.number = number;
        this.name = name;
        this.checked = checked;
        this.isGoogle = isGoogle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns 1 when the row's account type is "com.google", otherwise 0.
     */
    public int isGoogle() {
        return isGoogle;
    }
    public void setIsGoogle(int isGoogle) {
        this.isGoogle = isGoogle;
    }

    /**
     * Returns one entry per phone number, so a contact with several numbers shows up several times
     * with the same id. Any error gives the partial list gathered so far, never null.
     */
    public static ArrayList<ContactDataPicker> getContacts(Context msContext) {

        ArrayList<ContactDataPicker> msListContacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            String phoneNumber;
            String name;
            String accountTypeAndDataSet;
            String id;
            ContentResolver cr = msContext.getContentResolver();
            String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET};

            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,null,null, null);

            int isGoogle = 0;

            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 number, 2 name, 3 account
                // type.
                accountTypeAndDataSet = cursor.getString(3);
                // The comparison ignores case, and a null account type counts as not Google.
                if("com.google".equalsIgnoreCase(accountTypeAndDataSet)) {
                    AppLogs.e("Contact Picker",accountTypeAndDataSet);
                    isGoogle = 1;
                } else {
                    isGoogle = 0;
                }
                id = cursor.getString(0);
                phoneNumber = cursor.getString(1);
                name = cursor.getString(2);

                msListContacts.add(new ContactDataPicker(id, phoneNumber, name, false, isGoogle));
            }

            AppLogs.e("Contact Picker List Size", ""+ msListContacts.size());

        } catch (Exception e) {
            AppLogs.e("Get Contacts Error", ""+e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msListContacts;
    }
}
