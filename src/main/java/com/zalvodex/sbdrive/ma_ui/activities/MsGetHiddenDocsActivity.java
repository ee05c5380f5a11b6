/*
 * Lists the documents stored under SDCARD_PATH + "/SecretBox/Documents" and lets the user add,
 * restore or delete them. Adding a file runs a file picker for pdf and office files, then encrypts
 * a copy into that folder under an "SBE_" prefix. getHiddenDocuments is the single refresh path:
 * it passes the folder through encryptFileFromGivenDirectory, re-reads the static driveDocuments
 * list and rebuilds the adapter, and add, restore and delete all end by calling it. Edit mode
 * lives in the global ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING flag and switches menu items 0,
 * 1 and 2, the floating add menu and the select-all button. Cloud deletion is a two-step exchange
 * with AmazonAwsSyncService: size requests go out as sync type 11, replies arrive through a local
 * broadcast receiver, and once every reply is counted a type 4 delete request is started.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.choosemediafile.CustomMaterialFilePicker;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.CategoryAdapterMasterInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.adapter.HiddenMsFileDocAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.github.clans.fab.FloatingActionMenu;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MsGetHiddenDocsActivity extends AppCompatActivity implements CategoryAdapterMasterInterface {

    /**
     * Tag used for this screen's AppLogs output.
     */
    private static final String STR_TAG = "GetHiddenDocumentActivity";
    /**
     * Request code handed to the file picker in chooseFile and matched in onActivityResult to
     * recognise the picked file.
     */
    private final int PICK_DOCUMENT_REQUEST_CODE = 104;
    /**
     * Shared between deleteSelectedFiles, which shows it while sizes are requested, and the
     * receiver, which dismisses it on completion or error.
     */
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives this activity instance. getHiddenDocuments replaces the whole list
     * object, which is why loadGridList builds a fresh adapter each time instead of reusing the
     * old one.
     */
    public static ArrayList<SecretFileData> driveDocuments;
    private FloatingActionMenu menuAdd;
    /**
     * Value that toggle writes into every item's checked flag (true: the next press selects all);
     * toggle then flips it, and onCategoryItemClicked sets it from the adapter's report.
     */
    private boolean selectAllToggle = true;
    private RelativeLayout relLayoutEmpty;
    private Menu driveMenu;
    private ListView driveLv;
    private Button btnSelectAll;
    private ActionBar driveActionBar;
    /**
     * Number of size requests sent in the current round; calculateDocumentsSizeToDelete raises it
     * before each startService.
     */
    private int intTotalIntent = 0;
    /**
     * Number of completion replies counted by the receiver; when it equals intTotalIntent the
     * round is finished and it is reset to zero.
     */
    private int intentCalls = 0;
    private File externalStorage;
    private File alarmsFolder;
    private static final String ALARMS_EXTERNAL_STORAGE_FOLDER = "Alarms";
    private HiddenMsFileDocAdapter hiddenMsFileDocAdapter;
    /**
     * Set to this activity in onCreate and handed to the adapter, so row clicks come back through
     * onCategoryItemClicked.
     */
    CategoryAdapterMasterInterface categoryAdapterMasterInterface;
    /**
     * Container for the Unity banner; hidden for premium users or when no banner is ready.
     */
    public LinearLayout drive_layout_ad;
    /**
     * Holds the most recent size request built by calculateDocumentsSizeToDelete.
     */
    Intent mainDataIntent;

    /**
     * These accumulators are fields of the receiver and last as long as the activity; the code
     * here only appends to them, and they are handed to deleteMultiple once every pending reply
     * has come in.
     */
    BroadcastReceiver mAmazonAwsSyncServiceReceiver = new BroadcastReceiver() {
        long totalSizeToProcess = 0L;
        ArrayList<String> folderList = new ArrayList<>();
        ArrayList<String> notificationTitles = new ArrayList<>();
        ArrayList<String> notificationProgressList = new ArrayList<>();
        ArrayList<String> notificationCompleteList = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Progress and file counts are only logged; the screen does not show them.
                if (intent.hasExtra("ActionProgress")) {
                    AppLogs.e(STR_TAG, "Progress : " + intent.getIntExtra("ActionProgress", 0));
                }
                if (intent.hasExtra("ActionFiles")) {
                    AppLogs.e(STR_TAG, "Files : " + intent.getIntExtra("ActionFiles", 0));
                }
                // Every completion reply counts toward intentCalls, whatever its sync type, before
                // the type check below.
                if (intent.hasExtra("ActionComplete")) {
                    intentCalls++;
                    long sizeToProcess = intent.getLongExtra("size_to_process", 0L);
                    String remoteFolderPath = intent.getStringExtra("remote_folder_path");
                    // Only replies to the type 11 size requests take part in queueing. Example: a
                    // reply whose remote path contains "Documents" with size_to_process 2048 adds
                    // "Documents" plus its three notification texts and raises totalSizeToProcess
                    // by 2048. A size of 0 is only logged.
                    if (intent.getIntExtra("AmazonSyncType", 0) == 11) {
                        if (remoteFolderPath.contains("Documents")) {
                            if (sizeToProcess > 0L) {
                                AppLogs.e("Result", "delete" + intent.getStringExtra("remote_folder_path"));
                                folderList.add("Documents");
                                notificationTitles.add(getString(R.string.deleting_docs_from_cloud));
                                notificationProgressList.add("Processing");
                                notificationCompleteList.add(getString(R.string.deleted_docs_successfully));
                                totalSizeToProcess += sizeToProcess;
                            } else {
                                AppLogs.e("Result", "all Documents are already synced deleted");
                            }
                        }
                        // once every size request has answered, either report nothing to do or start the cloud delete
                        if (intentCalls == intTotalIntent && folderList.size() == 0) {
                            // Reset so the next round counts its replies from zero.
                            intentCalls = 0;
                            Toast.makeText(MsGetHiddenDocsActivity.this, getString(R.string.no_docs_to_delete), Toast.LENGTH_LONG).show();
                            AppLogs.e("Nothing to delete", "Nothing to delete from cloud");
                            progressDialog.dismiss();
                        } else if (intentCalls == intTotalIntent && folderList.size() > 0) {
                            intentCalls = 0;
                            progressDialog.dismiss();
                            deleteMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
                        }
                    }
                    // Completion details are logged for every sync type, including those that skip
                    // the branch above.
                    AppLogs.e(STR_TAG, "Completed : " + intent.getIntExtra("AmazonSyncType", 0));
                    AppLogs.e(STR_TAG, "Completed : " + intent.getStringExtra("remote_folder_path"));
                    AppLogs.e(STR_TAG, "size to process in main: " + intent.getLongExtra("size_to_process", 0L));
                }
                // An error reply dismisses the dialog but leaves intentCalls and intTotalIntent as
                // they were.
                if (intent.hasExtra("ActionError")) {
                    AppLogs.e(STR_TAG, "Error : " + intent.getStringExtra("ActionError"));
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before setContentView so the inflated layout and the strings
        // fetched below use the chosen language. The editing flag is global, so it is cleared
        // here. AmazonAwsSyncService reads its messages, context and bucket name from static
        // fields, so they are set before any service call. progressDialog is created here because
        // the receiver may dismiss it at any later time.
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.activity_get_hidden_document_ms);
            drive_layout_ad = findViewById(R.id.layout_ad_ms);
            ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING = false;
            categoryAdapterMasterInterface = this;
            AmazonAwsSyncService.Clound_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonAwsSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonAwsSyncService.context = getApplicationContext();
            AmazonAwsSyncService.BucketName = "secretbox1";
            progressDialog = new ProgressDialog(MsGetHiddenDocsActivity.this);
            if (UtilityFun.isUserPremium(MsGetHiddenDocsActivity.this)) {
                drive_layout_ad.setVisibility(View.GONE);
            } else {
                setUnityAds();
            }
            initViews();
            // Temporary documents folder, removed again in onDestroy.
            UtilityFun.createDirectories("/SecretBox/.temp/Documents");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the "language" preference to the base context's resources and as the default Locale.
     * Example: a stored "fr" becomes Locale("fr"). When nothing is stored, the current default
     * locale string is saved, so later calls take the first branch. Any exception is silently
     * ignored.
     */
    private void setLocale() {
        try {

            String language = PreferenceAppManager.getStringPref("language", MsGetHiddenDocsActivity.this);
            AppLogs.e(STR_TAG, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(STR_TAG, "setLocale: else: ");
                String defaultLanguage = Locale.getDefault().getLanguage();
                PreferenceAppManager.setStringPref("language", MsGetHiddenDocsActivity.this, defaultLanguage);
            }

        } catch (Exception e) {
        }
    }

    /**
     * The regex only accepts names ending in .pdf, .doc, .docx, .xls, .xlsx, .ppt or .pptx,
     * compared case-sensitively. So "plan.pdf" matches, while "PLAN.PDF" and "plan.txt" do not.
     * Directories are not filtered, so the user can still browse folders. The chosen path returns
     * through onActivityResult under PICK_DOCUMENT_REQUEST_CODE.
     */
    private void chooseFile() {
        try {
            new CustomMaterialFilePicker().withActivity(this).withCloseMenu(false).withHiddenFiles(true).withFilter(Pattern.compile(".*\\.(pdf|doc|docx|xls|xlsx|ppt|pptx)$")).withFilterDirectories(false).withTitle(getString(R.string.file_chooser)).withRequestCode(PICK_DOCUMENT_REQUEST_CODE).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks premium status again because this method is public and may be called outside
     * onCreate. For free users the banner appears only when UnityAds reports bannerId ready;
     * otherwise the container is hidden and nothing here retries.
     */
    public void setUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            drive_layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                drive_layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(drive_layout_ad, this);
            } else {
                drive_layout_ad.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the temporary folder created in onCreate and drops the receiver registration
        // made in onResume.
        try {
            UtilityFun.deleteTempDirectory("/SecretBox/.temp/Documents");
            LocalBroadcastManager.getInstance(MsGetHiddenDocsActivity.this).unregisterReceiver(mAmazonAwsSyncServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The receiver stays registered until onDestroy, so service replies are still handled
            // while the activity is paused.
            IntentFilter filters = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            LocalBroadcastManager.getInstance(MsGetHiddenDocsActivity.this).registerReceiver(mAmazonAwsSyncServiceReceiver, filters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // driveMenu is stored for later visibility changes; until this runs it is null, which
            // getHiddenDocuments checks for. Item 0 is shown only when documents exist, while
            // items 1 and 2 keep their resource visibility until edit mode changes them.
            getMenuInflater().inflate(R.menu.ms_multimedia_menu, menu);
            this.driveMenu = menu;
            if (driveDocuments != null && driveDocuments.size() > 0) {
                driveMenu.getItem(0).setVisible(true);
            } else {
                driveMenu.getItem(0).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // In edit mode the home button only leaves edit mode; otherwise it marks
            // DriveMainApplicationActivity.isMsOpen and finishes, as onBackPressed does.
            if (item.getItemId() == android.R.id.home) {
                if (ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING) {
                    closeClickOnActionbar();
                } else {
                    DriveMainApplicationActivity.isMsOpen = true;
                    finish();
                }
            }
            if (item.getItemId() == R.id.action_restore) {
                actionBarRestoreClick();
            }
            if (item.getItemId() == R.id.action_delete) {
                actionbarDeleteClick();
            }
            // Editing is refused while getRunningSync returns 3, 2 or 4, the values
            // deleteSelectedFiles reports as a running download, upload and delete.
            if (item.getItemId() == R.id.action_edit) {
                int syncingType = AmazonAwsSyncService.getRunningSync();
                AppLogs.e(STR_TAG, "checkUserStatus syncingType : " + syncingType);
                if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                    Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                } else {
                    // Entering edit mode hides item 0, shows items 1 and 2, hides the add menu and
                    // shows the select-all button. The adapter is then notified so the rows redraw
                    // for the new global flag.
                    ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING = true;
                    try {
                        driveMenu.getItem(0).setVisible(false);
                        driveMenu.getItem(1).setVisible(true);
                        driveMenu.getItem(2).setVisible(true);
                        menuAdd.showMenuButton(false);
                        menuAdd.setVisibility(View.GONE);
                        btnSelectAll.setVisibility(View.VISIBLE);
                        modifyActionBar(R.string.select_files, R.drawable.ic_appbar_close, true);
                        btnSelectAll.setText(getString(R.string.select_all));

                    } catch (Exception exception) {
                        AppLogs.e(STR_TAG, "Hide Action bar item: " + exception.toString());
                    }
                    try {
                        hiddenMsFileDocAdapter.notifyDataSetChanged();
                    } catch (Exception exception) {
                        AppLogs.e(STR_TAG, "onOptionsItemSelected Edit" + exception.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reverses the edit-mode changes from onOptionsItemSelected: the next select-all press selects
     * again, and setFilesUnSelected clears every item's check. Any exception, such as a null
     * driveMenu, is ignored and leaves the rest undone.
     */
    private void closeClickOnActionbar() {
        try {
            btnSelectAll.setVisibility(View.GONE);
            driveMenu.getItem(0).setVisible(true);
            driveMenu.getItem(1).setVisible(false);
            driveMenu.getItem(2).setVisible(false);
            menuAdd.showMenuButton(true);
            menuAdd.setVisibility(View.VISIBLE);
            ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING = false;
            modifyActionBar(R.string.files_menu, R.drawable.ic_appbar_back, true);
            selectAllToggle = true;
            setFilesUnSelected();
            hiddenMsFileDocAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and only for the picker's request code; super is
        // called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_DOCUMENT_REQUEST_CODE:
                    String resultFilepath;
                    try {
                        resultFilepath = data.getStringExtra("result_file_path");
                        if (resultFilepath != null) {
                            Log.e("Filename", "");
                            // The file name is everything after the last '/'. Example:
                            // "/storage/emulated/0/Download/plan.pdf" gives "plan.pdf". With no
                            // '/', lastIndexOf returns -1 and the whole string is used.
                            int index = resultFilepath.lastIndexOf("/");
                            String filename = resultFilepath.substring(index + 1);

                            makePrivate(resultFilepath, filename);
                        }
                        // Free users get a video ad after any successful picker result, even when
                        // no path came back.
                        if (!UtilityFun.isUserPremium(MsGetHiddenDocsActivity.this)) {
                            UnityAdsUtility.showVideoAd(MsGetHiddenDocsActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Encrypts the picked file into SDCARD_PATH + "/SecretBox/Documents" under an "SBE_" prefix.
     * Example: plan.pdf is stored as SBE_plan.pdf, or as SBE_1_plan.pdf when a plan.pdf is already
     * hidden. Encryption failures are only logged, and the
     * list is refreshed either way.
     */
    private void makePrivate(String resultFilepath, String filename) {
        try {
            String newFileName = UtilityFun.getHiddenName(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents", filename);
            Log.e("New FileNAme", "" + newFileName);
            File mfilepath = new File(resultFilepath);
            long fileSize = mfilepath.length();
            String filesize = String.valueOf(fileSize);
            SecretFileData.getCalculatedSize(filesize);
            UtilityFun.createDirectories("/SecretBox/Documents");
            try {
                UtilityFun.cryptoEncryption(resultFilepath, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + newFileName, MsGetHiddenDocsActivity.this);
            } catch (Exception e) {
                AppLogs.e(STR_TAG, "makePrivate Exception: " + e.toString());
            }
            getHiddenDocuments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every item's checked flag; a null list is skipped.
     */
    private void setFilesUnSelected() {
        if (driveDocuments != null) {
            for (int i = 0; i < driveDocuments.size(); i++) {
                driveDocuments.get(i).setChecked(false);
            }
        }
    }

    /**
     * Applies the current flag to every item first and only then flips it, so the flag always
     * holds the value the next press will apply. Example: with the flag true, a press checks every
     * item, sets the flag to false and shows deselect_all with the all_selected title. The next
     * press unchecks every item and flips the flag back.
     */
    private void toggle() {
        try {
            if (driveDocuments != null) {
                for (int i = 0; i < driveDocuments.size(); i++) {
                    driveDocuments.get(i).setChecked(selectAllToggle);
                }
            }
            if (selectAllToggle) {
                selectAllToggle = false;
                btnSelectAll.setText(getString(R.string.deselect_all));
                try {
                    driveActionBar.setTitle(R.string.all_selected);
                } catch (Throwable ignored) {

                }

            } else {
                selectAllToggle = true;
                btnSelectAll.setText(getString(R.string.select_all));
                try {
                    driveActionBar.setTitle(R.string.select_files);
                } catch (Throwable ignored) {

                }

            }
            // The null check covers a press before any list has been loaded.
            if (hiddenMsFileDocAdapter != null) {

                hiddenMsFileDocAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // The action bar is set up in its own try, so a missing bar does not stop the view
            // wiring below.
            driveActionBar = getSupportActionBar();
            driveActionBar.setElevation(0.0F);
            modifyActionBar(R.string.files, R.drawable.ic_appbar_back, true);
            driveActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable ignored) {

        }
        try {
            menuAdd = findViewById(R.id.fl_action_menu_add);
            relLayoutEmpty = findViewById(R.id.rel_lay_empty);
            driveLv = findViewById(R.id.lV_document_list);
            btnSelectAll = findViewById(R.id.btn_ms_select_all_files);
            // The ListView shows relLayoutEmpty in its place whenever its adapter is empty.
            driveLv.setEmptyView(relLayoutEmpty);
            menuAdd.setClosedOnTouchOutside(true);
            menuAdd.showMenuButton(true);
            menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // pickAfterPermission 1 records that the add button asked for the picker, so
                    // onRequestPermissionsResult opens it once permission is granted.
                    pickAfterPermission = 1;
                    if (hasPermissionToReadExternalStorage()) {
                        int syncingType = AmazonAwsSyncService.getRunningSync();
                        AppLogs.e(STR_TAG, "checkUserStatus syncingType : " + syncingType);
                        if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                            Toast.makeText(MsGetHiddenDocsActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            chooseFile();
                        }
                    } else {
                        requestToReadExternalStorage();
                    }
                }
            });
            btnSelectAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    toggle();
                }
            });

            // The initial list loads now when both storage permissions are held, else once they are
            // granted. pickAfterPermission 0 means a grant from this request will not open the
            // picker.
            if (hasPermissionToReadExternalStorage()) {
                pickAfterPermission = 0;
                getHiddenDocuments();
            } else {
                requestToReadExternalStorage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * homeEnabled drives both setHomeButtonEnabled and setDisplayHomeAsUpEnabled. Throwables, such as
     * a null action bar, are ignored.
     */
    private void modifyActionBar(int titleRes, int iconRes, boolean homeEnabled) {
        try {
            driveActionBar.setTitle(titleRes);
            driveActionBar.setHomeAsUpIndicator(iconRes);
            driveActionBar.setHomeButtonEnabled(homeEnabled);
            driveActionBar.setDisplayHomeAsUpEnabled(homeEnabled);

        } catch (Throwable ignored) {

        }
    }

    /**
     * Builds a new adapter over whatever list object driveDocuments currently refers to, since
     * getHiddenDocuments replaces that object on every refresh.
     */
    private void loadGridList() {
        try {
            hiddenMsFileDocAdapter = new HiddenMsFileDocAdapter(MsGetHiddenDocsActivity.this, driveDocuments, categoryAdapterMasterInterface);
            driveLv.setAdapter(hiddenMsFileDocAdapter);
            hiddenMsFileDocAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "loadGridList : " + e.toString());
        }
    }

    private void actionBarRestoreClick() {
        try {
            // The confirmation dialog opens only when at least one item is checked; the scan stops
            // at the first one. An empty or null list is only logged.
            if (driveDocuments != null && driveDocuments.size() > 0) {
                boolean anySelected = false;
                for (int i = 0; i < driveDocuments.size(); i++) {
                    if (driveDocuments.get(i).isChecked()) {
                        anySelected = true;
                        break;
                    }
                }
                if (anySelected) {
                    openDialogForRestore();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_file_to_restore), Toast.LENGTH_LONG).show();
                }
            } else {
                AppLogs.e(STR_TAG, "mDocumentsarray: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The negative button does nothing beyond the dialog's own dismissal; only the positive button
     * starts restoreSelectedFiles.
     */
    private void openDialogForRestore() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.restore_files_dialog_title));
        builder.setMessage(getResources().getString(R.string.restore_files_dialog_confirmation_message));
        builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                restoreSelectedFiles();
            }
        });
        builder.create().show();
    }

    private void restoreSelectedFiles() {

        // Runs the restore off the UI thread behind a non-cancelable dialog. count becomes 1 at
        // the first checked item and serves as an "anything selected" flag.
        // updatedDocumentsAfterRestore collects the items to keep: every unchecked item plus any
        // checked item whose decryption threw.
        new AsyncTask<Void, Void, Boolean>() {

            ProgressDialog pd;
            ArrayList<SecretFileData> updatedDocumentsAfterRestore;
            int count = 0;

            protected void onPreExecute() {
                pd = new ProgressDialog(MsGetHiddenDocsActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();
            }

            protected Boolean doInBackground(Void... params) {
                try {
                    if (driveDocuments != null && driveDocuments.size() > 0) {
                        updatedDocumentsAfterRestore = new ArrayList<SecretFileData>();
                        String savePath;
                        // The public Documents folder is created only on KitKat and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            new File(ApplicationGlobFile.SDCARD_PATH + "/" + Environment.DIRECTORY_DOCUMENTS).mkdirs();
                        }

                        for (int i = 0; i < driveDocuments.size(); i++) {
                            if (driveDocuments.get(i).isChecked()) {
                                count = 1;
                                savePath = driveDocuments.get(i).getFullUrl();
                                AppLogs.e(STR_TAG, "savePathBeforeFixing: " + savePath);
                                // The restore path is getFullUrl with a leading "SBE_" removed
                                // from the name. Example: ".../Documents/SBE_plan.pdf" becomes
                                // ".../Documents/plan.pdf", because substring(4) drops exactly
                                // those four characters. Names without the prefix are kept
                                // unchanged.
                                String urlWithoutFileName = savePath.substring(0, savePath.lastIndexOf('/') + 1);
                                AppLogs.e(STR_TAG, "urlWithoutFileName: " + urlWithoutFileName);
                                String fileName = savePath.substring(savePath.lastIndexOf('/') + 1);
                                AppLogs.e(STR_TAG, "fileName: " + fileName);
                                if (fileName.startsWith("SBE_")) {
                                    fileName = fileName.substring(4);
                                }
                                AppLogs.e(STR_TAG, "new file name: " + fileName);
                                savePath = urlWithoutFileName + fileName;

                                AppLogs.e(STR_TAG, "savePath: " + savePath);

                                // The stored file's path is built from getNewFilename under the
                                // SecretBox documents folder, and it is passed to cryptoDecryption
                                // after savePath.
                                String decryptedUrl = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + driveDocuments.get(i).getNewFilename();

                                try {
                                    UtilityFun.cryptoDecryption(savePath, decryptedUrl, MsGetHiddenDocsActivity.this);
                                } catch (Exception e) {
                                    updatedDocumentsAfterRestore.add(driveDocuments.get(i));
                                    AppLogs.e(STR_TAG, "onEditCancelClick Utility.cryptoDecryption Exception: " + e.toString());
                                }

                                // The media scan on savePath runs for every checked item,
                                // including those whose decryption threw.
                                MediaScannerConnection.scanFile(MsGetHiddenDocsActivity.this, new String[]{savePath}, null, null);
                            } else {
                                updatedDocumentsAfterRestore.add(driveDocuments.get(i));
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                // Exceptions inside the loop are swallowed, and the method returns null in every
                // case; onPostExecute does not use the result.
                return null;
            }

            protected void onPostExecute(Boolean success) {
                try {
                    pd.dismiss();
                    UtilityFun.GalleryRefresh(MsGetHiddenDocsActivity.this);
                    // When anything was selected, edit mode is left and the list is first replaced
                    // with the kept items. getHiddenDocuments then re-reads the folder, so the
                    // final list reflects what is on disk.
                    if (count > 0) {
                        btnSelectAll.setVisibility(View.GONE);
                        driveMenu.getItem(0).setVisible(true);
                        driveMenu.getItem(1).setVisible(false);
                        driveMenu.getItem(2).setVisible(false);
                        menuAdd.showMenuButton(true);
                        menuAdd.setVisibility(View.VISIBLE);
                        ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING = false;
                        modifyActionBar(R.string.files, R.drawable.ic_appbar_back, true);
                        driveDocuments.clear();
                        driveDocuments.addAll(updatedDocumentsAfterRestore);
                        hiddenMsFileDocAdapter.notifyDataSetChanged();
                        getHiddenDocuments();
                    } else {
                        Toast.makeText(MsGetHiddenDocsActivity.this, getString(R.string.please_select_file_to_restore), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
                super.onPostExecute(success);
            }
        }.execute();
    }

    private void actionbarDeleteClick() {
        try {
            AppLogs.e(STR_TAG, "actionbarDeleteClick ");
            // Nothing happens beyond a log line when the list is null or empty. Otherwise the same
            // "any item checked" scan as restore decides between the dialog and a toast.
            if (driveDocuments == null || driveDocuments.size() <= 0) {
                AppLogs.e(STR_TAG, "mHidefileArray: null ");
                return;
            }
            boolean anySelected = false;
            for (int i = 0; i < driveDocuments.size(); i++) {
                if (driveDocuments.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
            AppLogs.e(STR_TAG, "anySelected: " + anySelected);
            if (anySelected) {
                deleteConfirmation();
            } else {
                Toast.makeText(MsGetHiddenDocsActivity.this, getString(R.string.please_select_file_to_delete), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With cloudDeletion set, nothing is deleted while any sync is running, and the toast names a
     * download for 3, an upload for 2 and a delete for 4.
     */
    private void deleteSelectedFiles(boolean cloudDeletion) {
        try {
            int syncingType = AmazonAwsSyncService.getRunningSync();
            if (cloudDeletion && syncingType != 0) {
                AppLogs.e(STR_TAG, "Cloud sync already running");
                if (syncingType == 3) {
                    Toast.makeText(MsGetHiddenDocsActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == 2) {
                    Toast.makeText(MsGetHiddenDocsActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == 4) {
                    Toast.makeText(MsGetHiddenDocsActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                return;
            }
            try {

                if (driveDocuments != null && driveDocuments.size() > 0) {
                    boolean flag = false;
                    int i = 0;
                    while (i < driveDocuments.size()) {
                        if (driveDocuments.get(i).isChecked()) {
                            // Each checked item's stored file is deleted by getNewFilename. On
                            // success with cloudDeletion set, the counters are reset and a size
                            // request is sent, so the receiver's count starts from this request.
                            boolean isdeleted = UtilityFun.deleteFile(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + driveDocuments.get(i).getNewFilename());
                            if (isdeleted) {
                                if (cloudDeletion) {
                                    progressDialog.setMessage(getString(R.string.calculating_delete_size));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    intentCalls = 0;
                                    intTotalIntent = 0;
                                    calculateDocumentsSizeToDelete();
                                }

                            } else {
                                Toast.makeText(MsGetHiddenDocsActivity.this, getString(R.string.file_not_deleted), Toast.LENGTH_SHORT).show();
                            }
                            // flag is set for every checked item, whether or not its deletion
                            // succeeded, so edit mode is left and the list reloaded either way.
                            flag = true;
                        }
                        i++;
                    }
                    if (flag) {
                        try {
                            btnSelectAll.setVisibility(View.GONE);
                            driveMenu.getItem(0).setVisible(true);
                            driveMenu.getItem(1).setVisible(false);
                            driveMenu.getItem(2).setVisible(false);
                            menuAdd.showMenuButton(true);
                            menuAdd.setVisibility(View.VISIBLE);
                            ApplicationGlobFile.IS_HIDE_DOCUMENT_EDITING = false;
                            modifyActionBar(R.string.files, R.drawable.ic_appbar_back, true);
                            getHiddenDocuments();
                        } catch (Exception exception) {
                            AppLogs.e(STR_TAG, "deleteSelectedFiles Deletefiles Error : " + exception.toString());
                        }
                    } else {
                        Toast.makeText(MsGetHiddenDocsActivity.this, getString(R.string.please_select_file_to_delete), Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                // Inner failures end the method silently; the outer catch only covers
                // Resources.NotFoundException from the string lookups.
                return;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * intTotalIntent is raised before startService, so the receiver knows how many replies to wait
     * for. The request is sync type 11 for the remote folder getAmazonFolder + getMediaFolder(4),
     * paired with the local documents folder.
     */
    private void calculateDocumentsSizeToDelete() {
        try {
            intTotalIntent++;

            String localSyncFolder = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents";
            mainDataIntent = new Intent(MsGetHiddenDocsActivity.this, AmazonAwsSyncService.class);
            mainDataIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(4));
            mainDataIntent.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainDataIntent.putExtra("local_folder_path", localSyncFolder);
            mainDataIntent.putExtra("AmazonSyncType", 11);
            startService(mainDataIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one type 4 request for every queued folder. The remote path is the account root from
     * getAmazonFolder and the local path is the SecretBox root. The four lists are parallel: index
     * i in each describes the same folder.
     */
    private void deleteMultiple(ArrayList<String> folderList, ArrayList<String> notificationTitles, ArrayList<String> notificationProgressList, ArrayList<String> notificationCompleteList) {
        try {

            Intent mainDataIntent = new Intent(MsGetHiddenDocsActivity.this, AmazonAwsSyncService.class);
            mainDataIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this));
            mainDataIntent.putExtra("notification_title", getString(R.string.deleting_docs_from_cloud));
            mainDataIntent.putExtra("local_folder_path", ApplicationGlobFile.SDCARD_PATH + "/SecretBox/");
            mainDataIntent.putExtra("notification_id", 1051);
            mainDataIntent.putExtra("folder_list", folderList);
            mainDataIntent.putExtra("notificaiton_title_list", notificationTitles);
            mainDataIntent.putExtra("notification_progress_list", notificationProgressList);
            mainDataIntent.putExtra("notification_complete_list", notificationCompleteList);
            mainDataIntent.putExtra("AmazonSyncType", 4);
            MsGetHiddenDocsActivity.this.startService(mainDataIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thin wrapper that logs any exception thrown while building the dialog.
     */
    private void deleteConfirmation() {
        try {
            if (UtilityFun.getAmazonFolder(this).isEmpty()) {
                openDeleteLocally();
            } else {
                openDeleteDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a cloud account: "locally" removes the files on the device only, "completely" from the
     * cloud backup too.
     */
    private void openDeleteDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MsGetHiddenDocsActivity.this);
        builder.setMessage(getResources().getString(R.string.delete_backup_confirmation));
        builder.setNegativeButton(getString(R.string.locally), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteSelectedFiles(false);
            }
        });
        builder.setPositiveButton(getString(R.string.Completely), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteSelectedFiles(true);
            }
        });
        builder.create().show();
    }

    /**
     * The positive button passes false, so this dialog removes local files only and never takes
     * the cloud-deletion path.
     */
    private void openDeleteLocally() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MsGetHiddenDocsActivity.this);
        builder.setTitle(getResources().getString(R.string.delete_files_dialog_title));
        builder.setMessage(getResources().getString(R.string.delete_files_dialog_confirmation_message));
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteSelectedFiles(false);
            }
        });
        builder.create().show();
    }

    /**
     * Re-encrypts the folder with type 4 through encryptFileFromGivenDirectory, then lists it into
     * a new driveDocuments object. A non-empty list rebuilds the adapter and shows menu item 0; an
     * empty one hides the ListView and shows the empty layout. The driveMenu null checks cover
     * calls made before onCreateOptionsMenu. Exceptions are dropped, leaving the previous display.
     */
    private void getHiddenDocuments() {
        try {

            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents", 4, MsGetHiddenDocsActivity.this);
            driveDocuments = UtilityFun.listArrayFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents", 4);

            if (driveDocuments != null && driveDocuments.size() > 0) {
                loadGridList();
                relLayoutEmpty.setVisibility(View.GONE);
                if (driveMenu != null) {
                    if (driveMenu.getItem(0) != null)
                        driveMenu.getItem(0).setVisible(true);
                }
            } else {
                driveLv.setVisibility(View.GONE);
                relLayoutEmpty.setVisibility(View.VISIBLE);
                if (driveMenu != null) {
                    if (driveMenu.getItem(0) != null)
                        driveMenu.getItem(0).setVisible(false);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Both read and write external storage must be granted; either one missing counts as no
     * permission.
     */
    private boolean hasPermissionToReadExternalStorage() {
        int readResult = ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int writeResult = ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return writeResult == PERMISSION_GRANTED && readResult == PERMISSION_GRANTED;
    }

    private void requestToReadExternalStorage() {
        try {
            // Request code 1 is the only code onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 while an add-button press waits on the permission result, 0 otherwise;
     * onRequestPermissionsResult resets it after use.
     */
    int pickAfterPermission;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogs.e(STR_TAG, "onRequestPermissionsResult");
        if (requestCode != 1) {
            return;
        }
        try {

            // Only the first result, READ_EXTERNAL_STORAGE, is checked. An empty result array
            // counts as a denial and shows the explanation dialog.
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // success
                getHiddenDocuments();
                if (pickAfterPermission == 1) {
                    pickAfterPermission = 0;
                    int syncingType = AmazonAwsSyncService.getRunningSync();
                    AppLogs.e(STR_TAG, "checkUserStatus syncingType : " + syncingType);
                    if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                        Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                    } else {
                        chooseFile();
                    }
                }
            } else {
                showDialogPermission();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showDialogPermission() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MsGetHiddenDocsActivity.this);
        // Not cancelable, so the user must pick OK, which requests the permissions again, or
        // close.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.read_external_storage_permission);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestToReadExternalStorage();
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }

    /**
     * Sets DriveMainApplicationActivity.isMsOpen just as the home button does, but it leaves the
     * activity even in edit mode instead of only ending edit mode.
     */
    public void onBackPressed() {
        super.onBackPressed();
        DriveMainApplicationActivity.isMsOpen = true;
    }

    @Override
    public void onCategoryItemClicked(Context context, int position, boolean isSelectedAll) {
        AppLogs.e(STR_TAG, "CategoryItemClicked :" + isSelectedAll);
        selectAllToggle = isSelectedAll;
        if (isSelectedAll) {
            toggle();
        } else {
            selectAllToggle = true;
            btnSelectAll.setText(getString(R.string.select_all));
            try {
                driveActionBar.setTitle(R.string.select_files);
            } catch (Throwable ignored) {

            }
        }
    }
}
