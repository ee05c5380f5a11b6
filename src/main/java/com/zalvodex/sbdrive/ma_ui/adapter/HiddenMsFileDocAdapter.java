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

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.CategoryAdapterMasterInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.SecretDocs;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;
import java.util.ArrayList;

public class HiddenMsFileDocAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Kept by reference, so the checked flags set here are shared with the caller.
     */
    ArrayList<SecretFileData> mDocumentsList;
    private static final String TAG = "HiddenFileDocumentAdapter";
    CategoryAdapterMasterInterface adaptersListener;

    public HiddenMsFileDocAdapter(Context mContext, ArrayList<SecretFileData> mlist, CategoryAdapterMasterInterface adaptersListener) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDocumentsList = mlist;
        this.adaptersListener = adaptersListener;


    }

    @Override
    public int getCount() {
        return mDocumentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDocumentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the data object's id rather than the position.
        return mDocumentsList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A holder is made once per inflated row and reused through the view tag. Everything below
        // is rebound for the current position because views get recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_file_document_list_item, null);
            holder = new ViewHolder();
            holder.imageThumb = (ImageView) convertView.findViewById(R.id.imgV_thumb);
            holder.checkThumb = (CheckBox) convertView.findViewById(R.id.chk_select);
            holder.textTitle = (TextView) convertView.findViewById(R.id.tV_title);
            holder.textSize = (TextView) convertView.findViewById(R.id.tV_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.textTitle.setText("" + mDocumentsList.get(position).getFilename());
        // The size and unit are joined with one space, so 120 and KB show as "120 KB".
        holder.textSize.setText(mDocumentsList.get(position).getSize() + " " + mDocumentsList.get(position).getMemoryType());

        // INVISIBLE rather than GONE keeps the checkbox's space in the layout, so the row content
        // does not shift when editing mode changes.
        if (ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING) {
            holder.checkThumb.setVisibility(View.VISIBLE);
        } else {
            holder.checkThumb.setVisibility(View.INVISIBLE);
        }
        // Restores the check from the data, since a recycled CheckBox may show a previous row's
        // state.
        if (mDocumentsList.get(position).isChecked()) {
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }
        // The current milliseconds make each bind's temp name unique: at 500 ms, "x.bin" becomes
        // "500_x.bin". Clicks use the name from the latest bind.
        final String fileurl = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Documents/" + System.currentTimeMillis() + "_" + mDocumentsList.get(position).getNewFilename();

        // The icon depends only on the extension, so it is set unconditionally on every bind.
        holder.imageThumb.setImageResource(SecretDocs.getIconResource(mDocumentsList.get(position).getExtension()));

        // Toggles both the box and the data, then scans the whole list. The listener receives true
        // only when the checked count equals the list size, for example 4 of 4; 3 of 4 gives
        // false.
        holder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDocumentsList.get(position).isChecked()) {
                    holder.checkThumb.setChecked(false);
                    mDocumentsList.get(position).setChecked(false);
                } else {
                    AppLogs.e(TAG, "on thump click true");
                    holder.checkThumb.setChecked(true);
                    mDocumentsList.get(position).setChecked(true);
                }
                int checkedCount = 0;
                for (int index = 0; index < mDocumentsList.size(); index++) {
                    if (mDocumentsList.get(index).isChecked())
                        checkedCount++;
                }
                if (checkedCount == mDocumentsList.size()) {
                    adaptersListener.onCategoryItemClicked(mContext, position,true);
                } else {
                    adaptersListener.onCategoryItemClicked(mContext, position,false);
                }
            }
        });
        // Tapping a row behaves like the checkbox during editing and opens the document otherwise.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING) {

                    if (mDocumentsList.get(position).isChecked()) {
                        holder.checkThumb.setChecked(false);
                        mDocumentsList.get(position).setChecked(false);
                    } else {
                        holder.checkThumb.setChecked(true);
                        AppLogs.e(TAG, "on converview click true");
                        mDocumentsList.get(position).setChecked(true);
                    }
                    int checkedCount = 0;
                    for (int index = 0; index < mDocumentsList.size(); index++) {
                        if (mDocumentsList.get(index).isChecked())
                            checkedCount++;
                    }
                    if (checkedCount == mDocumentsList.size()) {
                        adaptersListener.onCategoryItemClicked(mContext, position, true);
                    } else {
                        adaptersListener.onCategoryItemClicked(mContext, position, false);
                    }
                } else {
                    // Creates the temp folder so the decrypted output has somewhere to go.
                    UtilityFun.createDirectories("/SecretBox/.temp/Documents");
                    File recvFile = null;
                    try {
                        recvFile = new File(fileurl);
                        Uri mUri = UtilityFun.getUriForFile(mContext, recvFile);

                        UtilityFun.cryptoDecryptionForPlay(fileurl, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + mDocumentsList.get(position).getNewFilename(), mContext, mUri, "application/*", true, mDocumentsList.get(position).getNewFilename(), 4);

                    } catch (SecurityException e) {
                        // Catch exception if no permission to the file.
                        AppLogs.d(TAG, "No permission to access " + recvFile.getAbsolutePath());
                        return;
                    }
                }
            }
        });

        return convertView;

    }

    /**
     * Holds the row's child views so lookups happen only at inflation.
     */
    public class ViewHolder {
        TextView textTitle;
        TextView textSize;
        ImageView imageThumb;
        CheckBox checkThumb;
    }
}
