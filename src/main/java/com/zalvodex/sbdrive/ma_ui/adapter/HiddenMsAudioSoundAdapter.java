/*
 * Backs a list of hidden audio entries held in a caller-owned list of SecretFileData. Each row
 * shows the name, the size with its unit, the duration and a thumbnail decoded from a stored
 * string, or a default icon. The global ApplicationGlobFile.IS_HIDE_AUDIO_EDITING flag decides two
 * things: whether the checkbox shows, and whether a row click toggles selection or decrypts the
 * file to a temp path and opens it. Selection lives in the data objects' checked flags. After
 * every toggle the adapter counts the checked items and tells the listener whether all of them are
 * checked.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.CategoryAdapterMasterInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.LocalPictureLoader;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;
import java.util.ArrayList;

public class HiddenMsAudioSoundAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, build file URIs and decrypt, and it is handed back to the listener on
     * every selection change.
     */
    Context mContext;
    LayoutInflater mInflater;
    LocalPictureLoader imageLoader;
    /**
     * Stored by reference from the constructor, so checked flags written here are visible to the
     * caller that owns the list.
     */
    ArrayList<SecretFileData> mAudiosFile;
    private static final String TAG = "HiddenSoundAdapter";
    CategoryAdapterMasterInterface adaptersListener;
    public HiddenMsAudioSoundAdapter(Context mContext, ArrayList<SecretFileData> mSoundsList, CategoryAdapterMasterInterface adaptersListener) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mAudiosFile = mSoundsList;
        // This loader is created but never used; thumbnails are decoded from a string further
        // down instead.
        imageLoader = new LocalPictureLoader(this.mContext, R.drawable.ic_audio_list, false);
        this.adaptersListener = adaptersListener;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows, so the click handlers below never run against an empty
        // list.
        return mAudiosFile.size();
    }

    @Override
    public Object getItem(int position) {
        return mAudiosFile.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the data object's own id, not from the position.
        return mAudiosFile.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Rows are recycled. The holder is built once per inflated view and kept in its tag, so
        // every field, visibility and listener below must be reset for the current position on
        // each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.raw_hide_sound_list_item, null);
            holder = new ViewHolder();
            holder.imageThumb = (ImageView) convertView.findViewById(R.id.imgV_thumb);
            holder.checkThumb = (CheckBox) convertView.findViewById(R.id.chk_select);
            holder.textTitle = (TextView) convertView.findViewById(R.id.tV_title);
            holder.textDuration = (TextView) convertView.findViewById(R.id.tV_duration);
            holder.textSize = (TextView) convertView.findViewById(R.id.tV_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        AppLogs.e(TAG, "HiddenSoundAdapter");
        holder.textTitle.setText("" + mAudiosFile.get(position).getFilename());
        // Size and unit are joined with a space: a size of 2.5 with a unit of MB shows as "2.5
        // MB".
        holder.textSize.setText(mAudiosFile.get(position).getSize() + " " + mAudiosFile.get(position).getMemoryType());

        holder.textDuration.setText("" + mAudiosFile.get(position).getDuration());

        // The flag is read only while binding, so the list has to be redrawn after the flag
        // changes before the checkboxes appear or disappear.
        if (ApplicationGlobFile.IS_HIDE_AUDIO_EDITING) {
            holder.checkThumb.setVisibility(View.VISIBLE);
        } else {
            holder.checkThumb.setVisibility(View.GONE);
        }

        // The check state is restored from the data because a recycled CheckBox may still carry
        // another row's state.
        if (mAudiosFile.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }
        // Built at bind time with the current milliseconds, so each bind gives a fresh name: at
        // 1000 ms, a stored name of "a.bin" gives ".../.temp/Audios/1000_a.bin". A click reuses
        // the path from the most recent bind.
        final String audiourl = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Audios/" + System.currentTimeMillis() + "_" + mAudiosFile.get(position).getNewFilename();

        // Flips both the box and the data flag, then counts every checked item. The listener gets
        // true only when all are checked: 3 of 3 gives true, 2 of 3 gives false.
        holder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudiosFile.get(position).isChecked()) {
                    holder.checkThumb.setChecked(false);
                    mAudiosFile.get(position).setChecked(false);
                } else {
                    holder.checkThumb.setChecked(true);
                    mAudiosFile.get(position).setChecked(true);
                }
                int checkedCount = 0;
                for (int index = 0; index < mAudiosFile.size(); index++) {
                    if (mAudiosFile.get(index).isChecked())
                        checkedCount++;
                }
                if (checkedCount == mAudiosFile.size()) {
                    adaptersListener.onCategoryItemClicked(mContext, position,true);
                } else {
                    adaptersListener.onCategoryItemClicked(mContext, position,false);
                }
            }
        });
        // In editing mode a row tap does the same toggle and count as the checkbox; otherwise it
        // opens the audio.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ApplicationGlobFile.IS_HIDE_AUDIO_EDITING) {

                    if (mAudiosFile.get(position).isChecked()) {
                        holder.checkThumb.setChecked(false);
                        mAudiosFile.get(position).setChecked(false);
                    } else {
                        holder.checkThumb.setChecked(true);
                        mAudiosFile.get(position).setChecked(true);
                    }
                    int checkedCount = 0;
                    for (int index = 0; index < mAudiosFile.size(); index++) {
                        if (mAudiosFile.get(index).isChecked())
                            checkedCount++;
                    }
                    if (checkedCount == mAudiosFile.size()) {
                        adaptersListener.onCategoryItemClicked(mContext, position, true);
                    } else {
                        adaptersListener.onCategoryItemClicked(mContext, position, false);
                    }
                } else {
                    // Makes sure the temp folder exists before anything is decrypted into it.
                    UtilityFun.createDirectories("/SecretBox/.temp/Audios");
                    File recvFile = null;
                    try {
                        recvFile = new File(audiourl);
                        Uri mUri = UtilityFun.getUriForFile(mContext, recvFile);
                        AppLogs.e(TAG, "audio url :" + audiourl);
                        // The source is the stored copy under /SecretBox/Audios/, and the output
                        // goes to the timestamped temp path.
                        UtilityFun.cryptoDecryptionForPlay(audiourl, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + mAudiosFile.get(position).getNewFilename(), mContext, mUri, "audio/*", true, mAudiosFile.get(position).getNewFilename(), 3);

                    } catch (SecurityException e) {
                        // Catch exception if no permission to the file.
                        AppLogs.e(TAG, "No permission to access " + recvFile.getAbsolutePath());
                        return;
                    }

                }
            }
        });

        // The image is set on every bind so a recycled row never keeps an old thumbnail. The
        // default icon is used when decoding gives null or the stored string is empty.
        Bitmap thumbnailBitmap = UtilityFun.StringToBitMap(mAudiosFile.get(position).getThumbnail());
        if (thumbnailBitmap != null && !mAudiosFile.get(position).getThumbnail().equals("")) {
            holder.imageThumb.setImageBitmap(thumbnailBitmap);
        } else {
            holder.imageThumb.setImageResource(R.drawable.ic_audio_list);
        }

        return convertView;

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        TextView textTitle;
        TextView textDuration;
        TextView textSize;
        ImageView imageThumb;
        CheckBox checkThumb;
    }
}
