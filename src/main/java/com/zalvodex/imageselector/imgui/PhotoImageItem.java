package com.zalvodex.imageselector.imgui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvodex.imageselector.R;
import com.zalvodex.imageselector.imgmodel.ImgUtility;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;

import java.io.File;

/**
 * A file's cell in a picker's grid: its picture (the video thumbnail, else the file itself) and a check box
 * bearing the file's name. Ticking the box marks the model and tells the listener; tapping the picture opens it.
 */
public class PhotoImageItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ImageView ivPhoto;
    private CheckBox cbPhoto;
    private PhotoItemModel photo;
    private onPhotoItemCheckedListener listener;
    private onItemClickListener mCallback;
    private int position;
    /** True while the box shows a model's state, which is no change by the user. */
    private boolean binding;

    public PhotoImageItem(Context context, onPhotoItemCheckedListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.layout_photo_item, this, true);
        ivPhoto = (ImageView) findViewById(R.id.img_photo_lp);
        cbPhoto = (CheckBox) findViewById(R.id.check_photo_lp);
        cbPhoto.setOnCheckedChangeListener(this);
        ivPhoto.setOnClickListener(this);
    }

    public void setImageDrawableForVideo(PhotoItemModel photo) {
        this.photo = photo;
        cbPhoto.setText(new File(photo.getOriginalPath()).getName());
        if (photo.getThumbnail() != null) {
            ivPhoto.setImageBitmap(ImgUtility.StringToBitMap(photo.getThumbnail()));
        } else {
            ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), ivPhoto);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        binding = true;
        cbPhoto.setChecked(selected);
        binding = false;
    }

    public void setOnClickListener(onItemClickListener callback, int position) {
        this.mCallback = callback;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (binding) {
            return;
        }
        photo.setChecked(isChecked);
        listener.onCheckedChanged(photo, isChecked);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onItemClick(position);
        }
    }

    public interface onPhotoItemCheckedListener {
        void onCheckedChanged(PhotoItemModel photoModel, boolean isChecked);
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
