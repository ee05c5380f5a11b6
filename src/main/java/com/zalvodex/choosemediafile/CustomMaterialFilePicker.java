package com.zalvodex.choosemediafile;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

/**
 * Builder that opens the file-browsing screen (CustomFilePickerActivity) for a result; the chosen file's
 * path comes back to the activity's onActivityResult as RESULT_OK with the String extra "result_file_path".
 */
public class CustomMaterialFilePicker {

    private Activity activity;
    private final Intent intent = new Intent();
    private int requestCode;

    public CustomMaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Whether the screen offers a menu item that closes it without a choice. */
    public CustomMaterialFilePicker withCloseMenu(boolean closeMenu) {
        intent.putExtra(CustomFilePickerActivity.ARG_CLOSE_MENU, closeMenu);
        return this;
    }

    /** Whether files and folders whose names start with '.' are listed. */
    public CustomMaterialFilePicker withHiddenFiles(boolean show) {
        intent.putExtra(CustomFilePickerActivity.ARG_SHOW_HIDDEN, show);
        return this;
    }

    /** Only files whose names match the pattern are listed. */
    public CustomMaterialFilePicker withFilter(Pattern pattern) {
        intent.putExtra(CustomFilePickerActivity.ARG_FILTER, pattern);
        return this;
    }

    /** Whether folders must match the filter too (otherwise every folder is listed, to browse). */
    public CustomMaterialFilePicker withFilterDirectories(boolean filter) {
        intent.putExtra(CustomFilePickerActivity.ARG_FILTER_DIRECTORIES, filter);
        return this;
    }

    public CustomMaterialFilePicker withTitle(String title) {
        intent.putExtra(CustomFilePickerActivity.ARG_TITLE, title);
        return this;
    }

    public CustomMaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        intent.setClass(activity, CustomFilePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
