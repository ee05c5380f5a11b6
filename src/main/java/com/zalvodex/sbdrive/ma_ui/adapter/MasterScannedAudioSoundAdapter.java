/*
 * Lists scanned audio files so the user can pick which to hide: each row shows title, size with
 * memory type, duration, a checkbox and a thumbnail from LocalPictureLoader. Tapping the row or
 * the checkbox flips the item's checked flag. After each flip, updateHideLabel counts all checked
 * items and writes the count into the static text view ScannedAudioSoundListActivity.tvHide, which
 * has to be set before the first tap. Binding also stores each loaded thumbnail back into its item
 * as a string.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.activities.ScannedAudioSoundListActivity;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.LocalPictureLoader;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.util.ArrayList;

public class MasterScannedAudioSoundAdapter extends BaseAdapter {

    private static final String TAG = "ScannedSoundAdapter";
    Context mContext;
    LayoutInflater mInflater;
    /**
     * The caller's list, held by reference; selection is kept in its items' checked flags.
     */
    ArrayList<SecretFileData> mAudiosList;
    LocalPictureLoader imageLoader;

    public MasterScannedAudioSoundAdapter(Context c, ArrayList<SecretFileData> audios) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mAudiosList = audios;
        imageLoader = new LocalPictureLoader(mContext, R.drawable.ic_audio_list, false);
    }

    public int getCount() {
        return mAudiosList.size();
    }

    public Object getItem(int position) {
        return mAudiosList.get(position);
    }

    public long getItemId(int position) {
        // Uses the item's own id instead of the position.
        return mAudiosList.get(position).getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its child views in a ViewHolder stored as the tag; a recycled row
        // reuses it.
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
        // Logs at error level on every bind.
        AppLogs.e(TAG, "ScannedSoundAdapter");
        holder.textTitle.setText(mAudiosList.get(position).getFilename() + "");
        holder.textSize.setText(mAudiosList.get(position).getSize() + " " +
                mAudiosList.get(position).getMemoryType());
        holder.textDuration.setText(mAudiosList.get(position).getDuration() + "");

        // The checkbox is reset from the item on each bind, since a recycled row may still show
        // another item's state.
        if (mAudiosList.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }

        try {
            // The bitmap returned by the loader is turned into a string with
            // UtilityFun.BitMapToString and saved as the item's thumbnail; any exception leaves
            // the thumbnail as it was and the row still binds.
            Bitmap bm = imageLoader.load(mAudiosList.get(position).getFullUrl(), holder.imageThumb);
            mAudiosList.get(position).setThumbnail(UtilityFun.BitMapToString(bm));
        } catch (Exception ex) {
        }

        // The checkbox and the whole row run the same toggle, which reads the item's flag and then
        // sets the view to match.
        holder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAudiosList.get(position).isChecked()) {
                    holder.checkThumb.setChecked(false);
                    mAudiosList.get(position).setChecked(false);
                } else {
                    holder.checkThumb.setChecked(true);
                    mAudiosList.get(position).setChecked(true);
                }
                updateHideLabel();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudiosList.get(position).isChecked()) {
                    holder.checkThumb.setChecked(false);
                    mAudiosList.get(position).setChecked(false);
                } else {
                    holder.checkThumb.setChecked(true);
                    mAudiosList.get(position).setChecked(true);
                }
                updateHideLabel();
            }
        });

        return convertView;
    }

    /**
     * For example, 3 checked items out of 10 give the hide string followed by " (3)"; no checked
     * items, an empty list or a null list give the bare hide string.
     */
    private void updateHideLabel() {
        if (mAudiosList != null && mAudiosList.size() > 0) {
            int checkCount = 0;
            for (int i = 0; i < mAudiosList.size(); i++) {
                if (mAudiosList.get(i).isChecked()) {
                    checkCount++;
                }
            }
            if (checkCount > 0) {
                ScannedAudioSoundListActivity.tvHide.setText(mContext.getResources().getString(R.string.hide) + " (" + checkCount + ")");
            } else {
                ScannedAudioSoundListActivity.tvHide.setText(mContext.getResources().getString(R.string.hide));
            }
        } else {
            ScannedAudioSoundListActivity.tvHide.setText(mContext.getResources().getString(R.string.hide));
        }
    }

    public class ViewHolder {
        ImageView imageThumb;
        CheckBox checkThumb;
        TextView textTitle;
        TextView textDuration;
        TextView textSize;
    }

}
