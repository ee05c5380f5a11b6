package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The full-screen picture of one slideshow page.
 */
public class ScaleImgView extends ImageView {

    public ScaleImgView(Context context) {
        super(context);
    }
}
