package com.zalvodex.imageselector.utility;

import android.util.Log;

/** The library's log. */
public class Logcat {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
