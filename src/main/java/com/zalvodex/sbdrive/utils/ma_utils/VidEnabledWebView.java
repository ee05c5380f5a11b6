package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's WebView, declared in its layout; its VidEnabledWebChromeClient plays a page's video full screen.
 */
public class VidEnabledWebView extends WebView {

    public VidEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
