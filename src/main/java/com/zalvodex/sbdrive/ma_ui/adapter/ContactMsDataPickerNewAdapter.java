/*
 * Backs a contact picker list that runs in one of two modes, fixed by the constructor: phone
 * contacts (ContactDataPicker) or private contacts (PrivateContactList). Each row shows a name and
 * a number with matches of the search keyword coloured, a thumbnail read from the device contacts
 * provider, and a checkbox. A checkbox click updates the item's flag, or reverts it with a toast
 * when the contact is already known. It then recounts the flags to relabel and enable or disable
 * the static save button of SelectPhoneContactsListsActivity. Both constructors open the app
 * database, which the phone-mode click handler queries.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.ContactDataPicker;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.activities.SelectPhoneContactsListsActivity;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;

public class ContactMsDataPickerNewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<PrivateContactList> mPrivateContact;
    /**
     * Only the list that matches mType is set and the other stays null, so every access goes
     * through an mType check.
     */
    private ArrayList<ContactDataPicker> mContactDataPicker;
    /**
     * This keyword is matched as given against a lowercased, accent-stripped copy of each text, so
     * a keyword containing uppercase or accented letters never matches.
     */
    private String strKeyword;
    /**
     * 0 selects the phone-contact list and 1 the private-contact list.
     */
    private int mType;
    private static final String TAG = "ContactPickerNewAdapter";
    private int checkCount;

    /**
     * Phone-contact mode. A failure to open the database is only logged, so construction still
     * succeeds.
     */
    public ContactMsDataPickerNewAdapter(Context c, ArrayList<ContactDataPicker> contacts, String keyword) {

        this.mContext = c;
        this.mContactDataPicker = contacts;
        this.mInflater = LayoutInflater.from(mContext);
        this.mType = 0;
        this.strKeyword = keyword;
        try {
            SDriveDatabaseFun.openMsDataBase(mContext);
        } catch (Exception e) {
            AppLogs.e(TAG, "DB Open1: " + e.toString());
        }
    }

    /**
     * Private-contact mode, which sets mType to 1. A database open failure is logged in the same
     * way as in the other constructor.
     */
    public ContactMsDataPickerNewAdapter(Context c, ArrayList<PrivateContactList> privateContacts, int type, String keyword) {
        this.mContext = c;
        this.mPrivateContact = privateContacts;
        this.mInflater = LayoutInflater.from(mContext);
        this.mType = 1;
        this.strKeyword = keyword;
        try {
            SDriveDatabaseFun.openMsDataBase(mContext);
        } catch (Exception e) {
            AppLogs.e(TAG, "DB Open2: " + e.toString());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Counts only the list of the active mode.
        if (mType == 0)
            return mContactDataPicker.size();
        else
            return mPrivateContact.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        if (mType == 0)
            return mContactDataPicker.get(position);
        else
            return mPrivateContact.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Child views are looked up once, when a row is first inflated. A recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.raw_insert_contact_list_item, null);
            holder = new ViewHolder();

            holder.textviewName = (TextView)convertView.findViewById(R.id.tV_contact_name);
            holder.textviewNumber = (TextView)convertView.findViewById(R.id.tV_contact_number);
            holder.checkboxMark = (CheckBox)convertView.findViewById(R.id.chkBx_check_mark);
            holder.imageviewContact = (ImageView)convertView.findViewById(R.id.imgV_contact_pic);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mType == 0) {
            holder.textviewName.setText(highlight(mContactDataPicker.get(position).getName()));
            holder.textviewNumber.setText(highlight(mContactDataPicker.get(position).getNumber()));
            // The checkbox is set from the item's flag on every bind because a recycled row still
            // shows the previous item's state.
            if (mContactDataPicker.get(position).isChecked())
                holder.checkboxMark.setChecked(true);
            else
                holder.checkboxMark.setChecked(false);

            // A new listener replaces the old one on each bind. It captures this row's final
            // position, so a click on a reused row acts on the item shown now.
            holder.checkboxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // v is the clicked checkbox, and findViewById returns the view itself when
                        // its id matches. The box has already toggled when onClick runs, so
                        // isChecked gives the new state.
                        CheckBox chkBox = (CheckBox)v.findViewById(R.id.chkBx_check_mark);
                        // Any stored record for this phone contact id, whether or not its group id
                        // is positive, makes a check attempt revert with the same toast and leaves
                        // checkCount unchanged.
                        PrivateContactList msContact = SDriveDatabaseFun.getMsContactDataByPhoneId(mContactDataPicker.get(position).getId());
                        if (chkBox.isChecked()) {
                            if (msContact != null) {
                                if (msContact.getGroupId() > 0) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added), Toast.LENGTH_LONG).show();
                                    chkBox.setChecked(false);
                                    mContactDataPicker.get(position).setChecked(false);
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added), Toast.LENGTH_LONG).show();
                                    chkBox.setChecked(false);
                                    mContactDataPicker.get(position).setChecked(false);
                                }
                            } else {
                                mContactDataPicker.get(position).setChecked(true);
                                // checkCount is a running tally that only moves on clicks; the
                                // shown label count is recomputed from the list flags in
                                // showCheckedContactCount.
                                checkCount++;
                            }
                        } else {
                            // Unchecking always clears the flag and lowers the tally.
                            mContactDataPicker.get(position).setChecked(false);
                            checkCount--;
                        }
                        // The button label is recomputed after every click, including a rejected
                        // one.
                        showCheckedContactCount();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            Bitmap photo = null;

            // The photo is queried from the contacts provider during each bind. A null result, for
            // example from a non-numeric id, falls back to the default avatar.
            photo = getByteContactPhoto(mContactDataPicker.get(position).getId());

            if (photo != null) {
                holder.imageviewContact.setImageBitmap(photo);
            } else {
                holder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);
            }

        } else {
            holder.textviewName.setText(highlight(mPrivateContact.get(position).getUserName()));
            holder.textviewNumber.setText(highlight(mPrivateContact.get(position).getNumber()));
            if (mPrivateContact.get(position).getIsMarked())
                holder.checkboxMark.setChecked(true);
            else
                holder.checkboxMark.setChecked(false);

            holder.checkboxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CheckBox chkBox = (CheckBox)v.findViewById(R.id.chkBx_check_mark);
                        if (chkBox.isChecked()) {
                            // Private mode checks the item's own group id instead of querying the
                            // database, so a contact already in a group cannot be marked.
                            if (mPrivateContact.get(position).getGroupId() > 0) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_in_group), Toast.LENGTH_LONG).show();
                                chkBox.setChecked(false);
                                mPrivateContact.get(position).setIsMarked(false);
                            } else {
                                mPrivateContact.get(position).setIsMarked(true);
                                checkCount++;
                            }
                        } else {
                            mPrivateContact.get(position).setIsMarked(false);
                            checkCount--;
                        }
                        showMarkedContactCount();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            Bitmap photo = null;

            // Private contacts look up their photo by the stored phone contact id.
            photo = getByteContactPhoto(mPrivateContact.get(position).getPhoneContactId());

            if (photo != null) {
                holder.imageviewContact.setImageBitmap(photo);
            } else {
                holder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);
            }
        }
        return convertView;
    }

    /**
     * Returns the text unchanged when the keyword is empty or has no match; otherwise returns a
     * SpannableString of the original text with each match coloured. Match indices come from the
     * normalised copy and are applied to the original text. These line up when stripping the marks
     * leaves one character for each original one: "José" with keyword "jose" normalises to "jose",
     * matches at 0, and colours 0-4 of "José".
     */
    private CharSequence highlight(String search) {

        int indexOfKeyword = 0;
        if (strKeyword.length() <= 0) {
            return search;
        }

        String searchStringNormalize = Normalizer.normalize(search, Normalizer.Form.NFD);
        // Remove the combining diacritical marks from the decomposed string
        searchStringNormalize = searchStringNormalize.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        // Get the start indext of the keyword
        indexOfKeyword = searchStringNormalize.indexOf(strKeyword);

        // If strkeyword does not match
        if (indexOfKeyword < 0) {
            return search;
        }

        // Create a spannable so that we can modify the text appearance within
        // the textview
        Spannable highlighted = new SpannableString(search);
        // Loop over the string and color every match of the keyword
        while (indexOfKeyword >= 0) {

            // Get the start and end index of the span
            int spanStartIndex = Math.min(indexOfKeyword, search.length());
            // The clamp keeps the span end inside the original text when the normalised copy runs
            // longer than it.
            int spanFinishIndex = Math.min((indexOfKeyword + strKeyword.length()), search.length());

            // Set the span to the textview
            highlighted.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea0d5")), spanStartIndex, spanFinishIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The next search starts after the current match in the normalised copy, so matches
            // do not overlap and a clamped span cannot find the same match again; for "anna" and
            // keyword "n" spans cover 1-2 and 2-3.
            indexOfKeyword = searchStringNormalize.indexOf(strKeyword, indexOfKeyword + strKeyword.length());
        }
        return highlighted;
    }

    /**
     * Returns the contact's thumbnail from the contacts provider, or null when there is no cursor,
     * no row or no blob, or when contactId is not a number (a contact added by hand has none).
     */
    public Bitmap getByteContactPhoto(String contactId) {

        Uri contactUri;
        try {
            // A contact id that does not parse as a long returns null before any query.
            contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        } catch (NumberFormatException e) {
            return null;
        }

        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        // Only the PHOTO column is requested, so the blob is read at index 0.
        Cursor cursor = mContext.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);

        if (cursor == null)
            return null;
        try
        {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    // BitmapFactory returns null when the bytes cannot be decoded, which also
                    // leads to the default avatar.
                    return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        } finally {
            // Closing the cursor in finally releases it on every return path, including the early
            // return of a decoded bitmap.
            cursor.close();
        }

        return null;
    }

    private void showMarkedContactCount() {
        try {
            // Nothing changes when the list is null or empty, so the button keeps whatever label
            // it had.
            if ((mPrivateContact != null) && (mPrivateContact.size() > 0)) {
                int k = 0;
                for (int i = 0; i < mPrivateContact.size(); i++) {
                    if (mPrivateContact.get(i).getIsMarked())
                        k += 1;
                }
                // For example, with 3 items marked the label becomes the hide string followed by "
                // (3)" and the button is enabled. With 0 marked the label is emptied and the
                // button is disabled.
                if (k > 0) {
                    SelectPhoneContactsListsActivity.saveButton.setText(mContext.getResources().getString(R.string.hide) + " (" + k + ")");
                    SelectPhoneContactsListsActivity.saveButton.setEnabled(true);
                } else {
                    SelectPhoneContactsListsActivity.saveButton.setText("");
                    SelectPhoneContactsListsActivity.saveButton.setEnabled(false);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same label update as showMarkedContactCount, counting checked phone contacts instead.
     */
    private void showCheckedContactCount() {
        try {
            // The count is taken from the flags, not from checkCount, so the label matches the
            // list even if the tally drifts.
            if ((mContactDataPicker != null) && (mContactDataPicker.size() > 0)) {
                int k = 0;
                for (int i = 0; i < mContactDataPicker.size(); i++) {
                    if (mContactDataPicker.get(i).isChecked())
                        k += 1;
                }

                if (k > 0) {
                    SelectPhoneContactsListsActivity.saveButton.setText(mContext.getResources().getString(R.string.hide) + " (" + k + ")");
                    SelectPhoneContactsListsActivity.saveButton.setEnabled(true);
                } else {
                    SelectPhoneContactsListsActivity.saveButton.setText("");
                    SelectPhoneContactsListsActivity.saveButton.setEnabled(false);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without repeated lookups.
     */
    public class ViewHolder {
        TextView textviewName;
        TextView textviewNumber;
        CheckBox checkboxMark;
        ImageView imageviewContact;
    }
}
