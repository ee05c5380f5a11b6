package com.zalvodex.sbdrive.utils.ma_utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log where every level is gated by the single AllowAppLogs flag.
 */
public class AppLogs {

    // Enables or disables all logging through this class
    public static boolean AllowAppLogs = true;

    /**
     * Logs at error level, and only when AllowAppLogs is true.
     */
    public static void e(String TAG, String message) {
        // Log Level Error
        if (AllowAppLogs)
            Log.e(TAG, message);
    }

    /**
     * Logs at debug level, and only when AllowAppLogs is true.
     */
    public static void d(String TAG, String message) {
        if (AllowAppLogs)
            Log.d(TAG, message);
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void v(String tag, String message) {
        // Setting AllowAppLogs to false silences this and every other method here, including wtf.
        if (AllowAppLogs)
            Log.v(tag, message);
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void i(String tag, String message) {
        if (AllowAppLogs)
            Log.i(tag, message);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void w(String tag, String message) {
        if (AllowAppLogs)
            Log.w(tag, message);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * {@link android.os.DropBoxManager} and/or the process may be terminated
     * immediately with an error dialog.
     *
     * @param tag     Used to identify the source of a log message.
     * @param message The message you would like logged.
     */
    public static void wtf(String tag, String message) {
        // When AllowAppLogs is false, even this assert-level report is skipped, so no system-side
        // handling happens either.
        if (AllowAppLogs)
            Log.wtf(tag, message);
    }
}
