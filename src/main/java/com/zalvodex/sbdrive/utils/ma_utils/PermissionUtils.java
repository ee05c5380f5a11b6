package com.zalvodex.sbdrive.utils.ma_utils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;

/**
 * Remembers that the user refused a permission, so that a later refusal the system no longer asks
 * about ("never ask again") can be told apart from a permission that was simply never asked.
 */
public class PermissionUtils {

    /**
     * True when the permission was refused before and the system would no longer explain it, i.e.
     * the user chose "never ask again" and a request would not show the system dialog.
     */
    public static boolean neverAskAgainSelected(Activity activity, String permission) {
        return PreferenceAppManager.getBooleanPref(PreferenceAppManager.KEY_PERMISSION_DENY + permission, activity)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Records that the user refused the permission.
     */
    public static void setShouldShowStatus(Activity activity, String permission) {
        PreferenceAppManager.setBooleanPref(PreferenceAppManager.KEY_PERMISSION_DENY + permission, activity, true);
    }
}
