package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a picture file of the device's storage in an ImageView; the default image when the file cannot be read.
 */
public class SDPicLoader {

    private final int defaultImage;

    public SDPicLoader(Context context, int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void load(String path, ImageView imageView, Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultImage);
        }
    }
}
