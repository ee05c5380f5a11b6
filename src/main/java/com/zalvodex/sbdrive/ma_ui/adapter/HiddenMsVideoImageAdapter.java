/*
 * Backs a list of hidden videos: each row shows the title, size with its memory type, duration, a
 * selection checkbox and a thumbnail loaded by Glide. The global flag
 * ApplicationGlobFile.IS_HIDE_VIDEO_EDITING decides both whether the checkbox shows and what a row
 * tap does. In editing mode a tap or checkbox click flips the item's checked flag, counts the
 * checked items and tells the listener whether every item is now selected. Otherwise a tap passes
 * the stored video path and a temp path to UtilityFun.cryptoDecryptionForPlay. Selection lives in
 * the SecretFileData objects themselves, so it survives view recycling.
 */
package com.zalvodex.sbdrive.ma_ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.CategoryAdapterMasterInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.LocalPictureLoader;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;
import java.util.ArrayList;

public class HiddenMsVideoImageAdapter extends BaseAdapter {

    private static final String TAG = "HiddenVideoPicAdapter";
    Context mContext;
    LayoutInflater mInflater;
    /**
     * The caller's list, held by reference; the checked flags written into its items are the
     * selection state the caller sees.
     */
    ArrayList<SecretFileData> mVideosList;
    LocalPictureLoader imageLoader;
    /**
     * Receives the context, the tapped position and whether all items are checked, after every
     * selection change.
     */
    CategoryAdapterMasterInterface adaptersListener;

    public HiddenMsVideoImageAdapter(Context c, ArrayList<SecretFileData> mVideos, CategoryAdapterMasterInterface adaptersListener) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mVideosList = mVideos;
        imageLoader = new LocalPictureLoader(this.mContext, R.drawable.ic_default_video2, true);
        this.adaptersListener = adaptersListener;
    }

    public int getCount() {
        return mVideosList.size();
    }

    public Object getItem(int position) {
        return mVideosList.get(position);
    }

    public long getItemId(int position) {
        // Uses the item's own id instead of the position, so the id follows the data rather than
        // the row.
        return mVideosList.get(position).getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its child views in a ViewHolder stored as the view's tag; a recycled
        // row reads the same holder back instead of looking the views up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_hidden_video_pic_list_item, null);
            holder = new ViewHolder();
            holder.imageThumb = (ImageView) convertView.findViewById(R.id.imgV_thumb);
            holder.checkThumb = (CheckBox) convertView.findViewById(R.id.chk_select);
            holder.textTitle = (TextView) convertView.findViewById(R.id.tV_title);
            holder.textDuration = (TextView) convertView.findViewById(R.id.tV_duration);
            holder.textSize = (TextView) convertView.findViewById(R.id.tV_size);
            holder.imageCloud = (ImageView) convertView.findViewById(R.id.imgV_cloud);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textTitle.setText(mVideosList.get(position).getFilename() + "");
        holder.textSize.setText(mVideosList.get(position).getSize() + " " +
                mVideosList.get(position).getMemoryType());
        holder.textDuration.setText(mVideosList.get(position).getDuration() + "");
        // The checkbox is reset from the item on every bind, since a recycled row may still show
        // the previous item's state.
        if (mVideosList.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }
        holder.imageCloud.setVisibility(View.GONE);

        // Listeners are replaced on every bind so the position and holder they capture belong to
        // the item now shown.
        holder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideosList.get(position).isChecked()) {
                    mVideosList.get(position).setChecked(false);
                    holder.checkThumb.setChecked(false);
                } else {
                    mVideosList.get(position).setChecked(true);
                    holder.checkThumb.setChecked(true);
                }

                // Counts checked items across the whole list; for example with 5 items, 5 checked
                // sends true to the listener and 4 checked sends false.
                int checkCount = 0;
                for (int i = 0; i < mVideosList.size(); i++) {
                    if (mVideosList.get(i).isChecked()) {
                        checkCount++;
                    }
                }

                if (checkCount == mVideosList.size()) {
                    adaptersListener.onCategoryItemClicked(mContext, position, true);
                } else {
                    adaptersListener.onCategoryItemClicked(mContext, position, false);
                }
            }
        });

        // Visibility is only applied when a row is bound, so a change of the flag shows once the
        // rows are rebound.
        if (ApplicationGlobFile.IS_HIDE_VIDEO_EDITING) {
            holder.checkThumb.setVisibility(View.VISIBLE);
        } else {
            holder.checkThumb.setVisibility(View.GONE);
        }

        String videoUrl = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Videos/" + mVideosList.get(position).getNewFilename();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at tap time, so the tap follows the current mode rather
                // than the one at bind time; in this branch the toggle reads the checkbox, not the
                // item.
                if (ApplicationGlobFile.IS_HIDE_VIDEO_EDITING) {
                    if (holder.checkThumb.isChecked()) {
                        mVideosList.get(position).setChecked(false);
                        holder.checkThumb.setChecked(false);
                    } else {
                        mVideosList.get(position).setChecked(true);
                        holder.checkThumb.setChecked(true);
                    }

                    int checkCount = 0;
                    for (int i = 0; i < mVideosList.size(); i++) {
                        if (mVideosList.get(i).isChecked()) {
                            checkCount++;
                        }
                    }

                    if (checkCount == mVideosList.size()) {
                        adaptersListener.onCategoryItemClicked(mContext, position, true);
                    } else {
                        adaptersListener.onCategoryItemClicked(mContext, position, false);
                    }
                } else {
                    // Called with the same folder the temp path points into, before the decryption
                    // writes there.
                    UtilityFun.createDirectories("/SecretBox/.temp/Videos");

                    File file = null;

                    try {
                        file = new File(videoUrl);
                        Uri uri = UtilityFun.getUriForFile(mContext,file);
                        AppLogs.e(TAG, "video url :" + videoUrl);
                        // decrypts the hidden video into the temp folder and plays it
                        UtilityFun.cryptoDecryptionForPlay(videoUrl, ApplicationGlobFile.SDCARD_PATH
                                        + "/SecretBox/Videos/" + mVideosList.get(position).getNewFilename(), mContext,
                                uri, "video/*", true, mVideosList.get(position).getNewFilename(), 2);
                    } catch (SecurityException e) {
                        // A SecurityException is only logged; the tap then has no further effect.
                        AppLogs.d(TAG, "No permission to access " + file.getAbsolutePath());
                    }

                }
            }
        });

        // The "file:" prefix makes Glide load the thumbnail as a local file; the default video
        // icon shows while loading and when loading fails.
        Glide.with(mContext).load("file:" + mVideosList.get(position).getThumbnail())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_video2)
                        .error(R.drawable.ic_default_video2)).into(holder.imageThumb);

        return convertView;
    }

    public class ViewHolder {
        ImageView imageThumb;
        ImageView imageCloud;
        CheckBox checkThumb;
        TextView textTitle;
        TextView textDuration;
        TextView textSize;
    }
}
