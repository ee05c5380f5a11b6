/*
 * Shows private contacts with name, number, stored id, contact photo and an icon for the
 * call-handling type. With mType 0 the name and number are plain text; with any other type both go
 * through highlight, which colours each occurrence of strKeyword found in an accent-free
 * lower-case copy of the text. The photo is read from the Contacts provider by getByteContactPhoto
 * on the calling thread each time a row is bound. The default user icon is used when no photo
 * comes back.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;

public class PrivateContactsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<PrivateContactList> mPrivateContactList;
    /**
     * 0 gives plain rows; any other value turns on keyword highlighting. The two-argument
     * constructor sets 0 and leaves strKeyword null, so highlight is never reached from it.
     */
    private int mType;
    /**
     * Matched as given against lower-case text with accents removed, so only a lower-case,
     * accent-free keyword can match.
     */
    private String strKeyword;

    public PrivateContactsListAdapter(Context c, ArrayList<PrivateContactList> mList) {
        mContext = c;
        mPrivateContactList = mList;
        mInflater = LayoutInflater.from(mContext);
        mType = 0;
    }

    public PrivateContactsListAdapter(Context c, ArrayList<PrivateContactList> mList, int mType, String strKeyword) {
        mContext = c;
        mPrivateContactList = mList;
        mInflater = LayoutInflater.from(mContext);
        this.strKeyword = strKeyword;
        this.mType = mType;
    }

    public int getCount() {
        return mPrivateContactList.size();
    }

    public Object getItem(int position) {
        return mPrivateContactList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.raw_private_contacts_list_item, null);
            holder = new ViewHolder();
            holder.textviewName = (TextView) convertView.findViewById(R.id.tV_contact_name);
            holder.textviewNumber = (TextView) convertView.findViewById(R.id.tV_contact_number);
            holder.imageviewContact = (ImageView) convertView.findViewById(R.id.imgV_contact_pic);
            holder.imageviewBlock = (ImageView) convertView.findViewById(R.id.imgV_blockimage);
            holder.textviewId = (TextView) convertView.findViewById(R.id.tV_contact_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mType == 0) {
            holder.textviewName.setText(mPrivateContactList.get(position).getUserName() + "");
            holder.textviewNumber.setText(mPrivateContactList.get(position).getNumber() + "");
        } else {
            holder.textviewName.setText(highlight(mPrivateContactList.get(position).getUserName()));
            holder.textviewNumber.setText(highlight(mPrivateContactList.get(position).getNumber()));
        }
        // The contact's id is written as text into the row.
        holder.textviewId.setText(mPrivateContactList.get(position).getId() + "");
        // Null from the lookup, for example for a non-numeric contact id, falls back to the
        // default user icon.
        Bitmap bitmap = getByteContactPhoto(mPrivateContactList.get(position).getPhoneContactId());
        if (bitmap != null)
            holder.imageviewContact.setImageBitmap(bitmap);
        else
            holder.imageviewContact.setImageResource(R.drawable.ic_contacts_default_user);

        // Each of the four constants selects its own icon; any other value sets no icon here.
        int block_id = mPrivateContactList.get(position).getBlockTypeId();
        if (block_id == ApplicationGlobFile.ALLOW) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_answerit));
        }

        if (block_id == ApplicationGlobFile.MUTE) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_muteit));
        }

        if (block_id == ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_autoreply_with_message));
        }

        if (block_id == ApplicationGlobFile.HUNG_UP) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hang_up));
        }


        return convertView;
    }

    /**
     * Returns the text unchanged when the keyword is empty or not found; otherwise it returns a
     * SpannableString with one colour span per match.
     */
    private CharSequence highlight(String str) {
        if (strKeyword.length() <= 0) {
            return str;
        }
        // accent-insensitive, lower-case copy used for matching
        String word = Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

        // Offsets come from the normalized copy but are applied to the original text: for "José"
        // and keyword "jose" the copy is "jose", the match starts at 0, and a span from 0 to 4
        // colours all of "José".
        int start = word.indexOf(this.strKeyword);
        if (start < 0) {
            return str;
        }
        Spannable spannable = new SpannableString(str);
        int color = Color.parseColor("#2ea0d5");
        while (start >= 0) {
            // Both ends are clamped to the original length, since the copy can differ in length
            // from it, for example when the text already holds separate accent marks.
            int spanStart = Math.min(start, str.length());
            int spanEnd = Math.min(start + strKeyword.length(), str.length());
            spannable.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching again from the match's end in the normalized copy means matches never
            // overlap, for example "aa" in "aaaa" gives two spans, and a clamped span cannot find
            // the same match again.
            start = word.indexOf(this.strKeyword, start + strKeyword.length());
        }
        return spannable;
    }

    /**
     * Builds the contact's URI from its numeric id, appends the photo directory and reads the
     * PHOTO column of the first row, decoding that blob into a bitmap. Returns null when the id
     * does not parse as a long, when the query returns no cursor, when there is no row or when the
     * blob is null.
     */
    public Bitmap getByteContactPhoto(String contactId) {
        Bitmap bitmap = null;
        try {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = mContext.getContentResolver().query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                    }

                }
            } finally {
                // Closing in finally releases the cursor even if decoding throws.
                cursor.close();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public class ViewHolder {
        TextView textviewName;
        TextView textviewNumber;
        ImageView imageviewContact;
        ImageView imageviewBlock;
        TextView textviewId;
    }
}
