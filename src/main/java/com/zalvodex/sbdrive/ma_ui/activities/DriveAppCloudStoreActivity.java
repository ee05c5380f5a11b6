/*
 * Runs the cloud backup screen: it shows the signed-in account and the used storage, and it lets
 * the user upload or download media and contacts. Each transfer is gated by premium status, an
 * active subscription (upload only), the storage permission, an idle sync service and a set
 * passkey, and then by a multi-choice dialog of media types. For every chosen media folder it
 * starts AmazonAwsSyncService with a size-check request, and mAmazonAwsSyncServiceReceiver counts
 * the broadcast replies until every request has answered. Upload then fetches the remote folder
 * size through checkAmazonFolderSize and starts one multi-folder upload only if the local total
 * plus the remote size stays within the limit, while download starts its multi-folder transfer
 * directly. The counters and the four parallel folder and title lists are activity fields shared
 * by the request methods and the receiver, so each round resets them before sending anything.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.base.mabackup.MsDownloadContactListItemsFromStore;
import com.zalvodex.sbdrive.base.mabackup.MsUploadContactListOnStore;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.HttpPostClient;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity opened from the main screen; leaving through the Home button or Back sets
 * DriveMainApplicationActivity.isMsOpen to true before returning. The SetTextI18n suppression
 * covers the labels that setSizeAndProgress builds by joining a formatted size with a text suffix.
 */
@SuppressLint("SetTextI18n")
public class DriveAppCloudStoreActivity extends AppCompatActivity {
    //region VARIABLE & CONSTANT DECLARATION
    private String str_limit_upload = " of 10 TB used";
    /**
     * Each value has two uses: it is the action that the media-type dialog passes to
     * startChosenSync, and it is a request code that onActivityResult checks before restarting the
     * matching sync.
     */
    private final int SYNC_ACTION_UPLOAD = 123, SYNC_ACTION_DOWNLOAD = 124;
    private ActionBar driveActionBar;
    private TextView mTextviewUpgrade;
    private Button buttonGetMoreSpace, buttonSignUp;
    private RelativeLayout relativeLayoutCloudInvite;
    private ProgressBar progressLimit;
    private TextView textLimit, accountName;
    ProgressDialog pd;
    public LinearLayout layout_ad;
    /**
     * Static, and replaced by every setNotification call, so these two fields always hold the
     * manager and builder of the most recent notification posted from this screen.
     */
    public static NotificationManager driveNotifyManager;
    public static NotificationCompat.Builder driveBuilder;
    PendingIntent driveContentIntent;
    /**
     * Notification ids: MEDIA is used for the nothing-to-upload and nothing-to-download notices,
     * and CONTACTS for contact transfer notices. Posting again with the same id replaces the
     * notice already shown under that id.
     */
    public static final int NOTIFICATION_ID_MEDIA = 1012;
    public static final int NOTIFICATION_ID_CONTACTS = 1017;
    private final String STR_TAG = "CloudStoreActivity";
    /**
     * Records which button asked for the storage permission, 1 for upload and 2 for download, so
     * onRequestPermissionsResult can reopen the right dialog once the permission is granted. It
     * stays 0 until one of the buttons is pressed.
     */
    int isUpload = 0;
    private LinearLayout linearLogin, layoutSync;
    /**
     * Stops the nothing-to-upload or nothing-to-download alert from showing more than once per
     * round. uploadFiles clears it at the start of each upload, and the OK button of
     * alertForMediaDownload clears it after a download notice.
     */
    boolean isDialogOpen = false;
    boolean isLoginOpen = false;
    /**
     * drive_limit_upload is set by the receiver just before the remote size check.
     * amazonFolderSize holds the last known remote usage in bytes, read from the
     * uploaded_files_size preference or from the size endpoint.
     */
    private long drive_limit_upload, amazonFolderSize;
    /**
     * Row indexes gathered by the media-type dialog, stored as Integer objects. Row 0 is the
     * select-all row. uploadFiles and downloadFilesNew map 1 to 4 to images, videos, audios and
     * documents, and map 5 to contacts. The list is static and is rebuilt each time the dialog
     * opens.
     */
    public static ArrayList mSelectedMediaTypes;
    /**
     * Flags derived from mSelectedMediaTypes. processSyncUpload and processSyncDownload clear each
     * flag right after sending that type's size check, so a later round starts only with the types
     * chosen for it.
     */
    private boolean syncImagesUpload = false, syncVideosUpload = false, syncAudiosUpload = false, syncDocumentsUpload = false;
    private boolean syncImagesDownload = false, syncVideosDownload = false, syncAudiosDownload = false, syncDocumentsDownload = false;
    /**
     * One service Intent reused for every size-check request. Each calculate or check method
     * overwrites the remote path, title, local path and sync type before it calls startService.
     */
    Intent mainIntent;
    /**
     * totalIntent counts the size checks sent in the current round and intentCalls counts the
     * ActionComplete replies; the receiver decides once the two are equal. For example, choosing
     * images and videos gives totalIntent 3, because the videos check also sends a thumbnails
     * check.
     */
    private int totalIntent = 0, intentCalls = 0;
    /**
     * Sum, in bytes, of the local sizes reported for upload by the images, videos, audios and
     * documents checks. Thumbnail sizes are listed for upload but not added here.
     */
    private long totalSizeToProcess = 0;
    /**
     * Four parallel lists filled by the receiver in the order the replies arrive. Index i of each
     * list describes the same folder: its name, its title text, its progress text and its
     * completion text.
     */
    private ArrayList<String> folderList = new ArrayList<String>();
    private ArrayList<String> notificationTitles = new ArrayList<String>();
    private ArrayList<String> notificationProgressList = new ArrayList<String>();
    private ArrayList<String> notificationCompleteList = new ArrayList<String>();
    private RelativeLayout driveLayoutContent;
    private LinearLayout driveLayoutUpgrade;
    private Button driveButtonUpgrade;
    //endregion

    //region ACTIVITY & OPTION MENU OVERRIDDEN METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything after super runs inside one try, so a failure skips the rest of the setup for
        // this screen but does not crash it.
        super.onCreate(savedInstanceState);
        try {
            // The database is opened before anything else, because uploadFiles reads the stored
            // contact rows through SDriveDatabaseFun.
            SDriveDatabaseFun.openMsDataBase(this);
            // The locale is applied before setContentView and before the getString calls below, so
            // the layout and the texts handed to the sync service use the chosen language.
            setLocale();
            setContentView(R.layout.activity_ms_cloud_store);
            // Static fields on the sync service receive the localized titles, the application
            // context and the bucket name. These must be set before any sync request is sent from
            // this screen. The application context outlives this activity.
            AmazonAwsSyncService.Clound_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonAwsSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonAwsSyncService.context = getApplicationContext();
            AmazonAwsSyncService.BucketName = "secretbox1";
            layout_ad = findViewById(R.id.layout_ad_ms);
            // Created once and reused as the calculating-size dialog by processSyncUpload and
            // processSyncDownload. It is dismissed later by the receiver or by
            // checkAmazonFolderSize.
            pd = new ProgressDialog(this);
            initViewsValue();
            // Premium users never see the ad area; for everyone else, setUnityAds decides whether
            // the banner is shown.
            if (UtilityFun.isUserPremium(DriveAppCloudStoreActivity.this)) {
                layout_ad.setVisibility(View.GONE);
            } else {
                setUnityAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-premium user sees the banner only when the banner placement is ready at the moment of
     * the call; otherwise the ad area is hidden. The method re-checks premium status, so it can be
     * called again on its own.
     */
    public void setUnityAds() {
        if (UtilityFun.isUserPremium(DriveAppCloudStoreActivity.this)) {
            layout_ad.setVisibility(View.GONE);
        } else if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
            layout_ad.setVisibility(View.VISIBLE);
            UnityAdsUtility.showBannerAd(layout_ad, this);
        } else {
            layout_ad.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home sets isMsOpen and finishes the screen. The call to super still runs afterwards for
        // every item, including Home.
        switch (item.getItemId()) {
            case android.R.id.home:
                DriveMainApplicationActivity.isMsOpen = true;
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region IMPLEMENTED ON CLICK METHODS
    public void onClickGetMoreSpace(View v) {
        try {
            // Deep-link users go to the app-flow screen and all other users go to the upgrade
            // screen. showAlertDialogForPremium, showPremiumDialog and the upgrade button make the
            // same choice. Exceptions here are swallowed without a trace.
            if (UtilityFun.isDeeplinkUser(this)) {
                Intent intent = new Intent(this, SDriveAppFlowActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UpgradePremiumDriveActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public void onSignUp(View v) {
        try {

            // Only an active premium user reaches the login screen, opened with tab_type "1" and
            // sign-up enabled. An inactive premium user gets the recharge alert, and a free user
            // gets the upgrade prompt.
            if (UtilityFun.isUserPremium(this)) {
                if (UtilityFun.isActiveUser) {
                    Intent intent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);

                    intent.putExtra("isFree", true);
                    intent.putExtra("isAlreadyUser", true);
                    intent.putExtra("tab_type", "1");
                    intent.putExtra("disableSignup", false);
                    startActivity(intent);
                } else {
                    UtilityFun.alertRecharge(this);
                }
            } else {
                showAlertDialogForPremium();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Kept as a field so the Cancel listener can dismiss the dialog it belongs to. Each call to
     * showAlertDialogForPremium replaces it.
     */
    AlertDialog driveAlertDialog;

    /**
     * Two-button prompt: Upgrade now follows the same deep-link or upgrade-screen choice as
     * onClickGetMoreSpace, and Cancel only closes the dialog.
     */
    public void showAlertDialogForPremium() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.premium_msg));
        dialog.setPositiveButton("" + getResources().getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (UtilityFun.isDeeplinkUser(DriveAppCloudStoreActivity.this)) {
                        Intent intent = new Intent(DriveAppCloudStoreActivity.this, SDriveAppFlowActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DriveAppCloudStoreActivity.this, UpgradePremiumDriveActivity.class);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton("" + getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                driveAlertDialog.dismiss();
            }
        });
        driveAlertDialog = dialog.create();
        driveAlertDialog.show();
    }

    /**
     * The checks run in this order: premium, active subscription, storage permission, no sync
     * running, passkey set. The media-type dialog opens only if all of them pass. A free user is
     * sent down the upgrade path through onClickGetMoreSpace.
     */
    public void onUploadClick(View v) {
        // Set before any check, so that a permission prompt raised further down resumes the upload
        // in onRequestPermissionsResult.
        isUpload = 1;
        if (UtilityFun.isUserPremium(this)) {
            if (UtilityFun.isActiveUser) {
                if (hasPermissionToReadExternalStorage()) {
                    try {

                        // Any of the three running states blocks a new sync, and the toast asks
                        // the user to wait. uploadFiles repeats this check with a more specific
                        // message.
                        int runningSync = AmazonAwsSyncService.getRunningSync();
                        if (runningSync == AmazonAwsSyncService.DOWNLOAD_SYNC || runningSync == AmazonAwsSyncService.UPLOAD_SYNC || runningSync == AmazonAwsSyncService.DELETE_SYNC) {
                            Toast.makeText(DriveAppCloudStoreActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            if (checkForPassKey())
                                showOptionSelectionDialog(SYNC_ACTION_UPLOAD);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A missing permission only raises the request here; the dialog opens later,
                    // from onRequestPermissionsResult, once the permission is granted.
                    requestToReadExternalStorage();
                }
            } else {
                UtilityFun.alertRecharge(this);
            }
        } else {
            onClickGetMoreSpace(v);
        }

    }

    /**
     * Follows the same path as onUploadClick but without the premium and active-subscription
     * checks. Setting isUpload to 2 sends a later permission grant to the download dialog.
     */
    public void onDownloadClick(View v) {
        isUpload = 2;
        if (hasPermissionToReadExternalStorage()) {
            int runningSync = AmazonAwsSyncService.getRunningSync();
            if (runningSync == AmazonAwsSyncService.DOWNLOAD_SYNC || runningSync == AmazonAwsSyncService.UPLOAD_SYNC || runningSync == AmazonAwsSyncService.DELETE_SYNC) {
                Toast.makeText(DriveAppCloudStoreActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
            } else {
                try {
                    if (checkForPassKey()) {
                        showOptionSelectionDialog(SYNC_ACTION_DOWNLOAD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestToReadExternalStorage();
        }
    }

    //Checking a passcode to sync files
    private boolean checkForPassKey() {

        // Returns false when no passkey is set, after showing an alert that leads to login or
        // upgrade. An exception while checking falls through to true, so the caller goes on to
        // open the dialog.
        try {
            if (!UtilityFun.isPasskeySet(this)) {
                String msg = getString(R.string.set_passkey_alert);
                alertForSetPassKey(msg);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    //endregion

    //region ACTIVITY RESULT & ANDROID PERMISSION REQUEST OVERRIDDEN METHODS

    /**
     * Check for the permission to read external storage
     */
    private boolean hasPermissionToReadExternalStorage() {
        // Any result other than PERMISSION_DENIED counts as granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    //Request to read external storage
    private void requestToReadExternalStorage() {
        try {
            // Request code 1 is the only code that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show permission dialog to read external storage
     */
    private void showDialogPermission() {
        // Shown after a refusal and cannot be dismissed by tapping outside. OK asks for the
        // permission again, which leads back here if it is refused again; Close simply dismisses
        // the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(R.string.read_external_storage_permission);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestToReadExternalStorage();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * The OK button routes the user the same way uploadFiles does for a missing account. Active
     * premium users go to the login screen on tab_type "0", with sign-up disabled when the
     * sign_out preference is true. Inactive premium users get the recharge alert, and free users
     * get the upgrade prompt.
     */
    void alertForSetPassKey(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (UtilityFun.isUserPremium(DriveAppCloudStoreActivity.this)) {
                        if (UtilityFun.isActiveUser) {

                            if (PreferenceAppManager.getBooleanPref("sign_out", DriveAppCloudStoreActivity.this)) {
                                Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                                signUpIntent.putExtra("isFree", true);
                                signUpIntent.putExtra("isAlreadyUser", true);
                                signUpIntent.putExtra("tab_type", "0");
                                signUpIntent.putExtra("disableSignup", true);
                                startActivity(signUpIntent);
                            } else {
                                Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                                signUpIntent.putExtra("isFree", true);
                                signUpIntent.putExtra("isAlreadyUser", true);
                                signUpIntent.putExtra("tab_type", "0");
                                signUpIntent.putExtra("disableSignup", false);
                                startActivity(signUpIntent);
                            }

                        } else {
                            UtilityFun.alertRecharge(DriveAppCloudStoreActivity.this);
                        }
                    } else {
                        showAlertDialogForPremium();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        alertDialog.create().show();
    }

    /**
     * Show dialog for the options selection
     */
    private void showOptionSelectionDialog(final int syncAction) {

        // A fresh list each time, so an earlier selection never carries over. The null
        // checked-items array means the dialog opens with no row ticked.
        mSelectedMediaTypes = new ArrayList<Integer>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.multiselection_dialog_title).setMultiChoiceItems(R.array.mediatypes, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        // Ticking row 0 stores 1 to 5 and ticks rows 1 to 5, so the list holds
                        // five entries without 0. Ticking a single row while the list holds five
                        // entries rebuilds it as 0 to 5 and ticks every row. Otherwise the index
                        // is appended, and reaching five entries also appends 0 and ticks row 0:
                        // ticking rows 1 to 5 one by one ends with [1, 2, 3, 4, 5, 0]. Unticking
                        // row 0 empties the list and unticks every row.
                        try {
                            //handling the checked and unchecked state of all dialog options
                            if (isChecked) {
                                //if all option selected
                                if (which == 0) {
                                    //adding all options
                                    mSelectedMediaTypes = new ArrayList<Integer>();
                                    mSelectedMediaTypes.add(1);
                                    mSelectedMediaTypes.add(2);
                                    mSelectedMediaTypes.add(3);
                                    mSelectedMediaTypes.add(4);
                                    mSelectedMediaTypes.add(5);
                                    ((AlertDialog) dialog).getListView().setItemChecked(1, true);
                                    ((AlertDialog) dialog).getListView().setItemChecked(2, true);
                                    ((AlertDialog) dialog).getListView().setItemChecked(3, true);
                                    ((AlertDialog) dialog).getListView().setItemChecked(4, true);
                                    ((AlertDialog) dialog).getListView().setItemChecked(5, true);
                                } else {//if any one each option selected
                                    //else if previously all option selected
                                    if (mSelectedMediaTypes.size() == 5) {
                                        mSelectedMediaTypes = new ArrayList<Integer>();
                                        mSelectedMediaTypes.add(0);
                                        mSelectedMediaTypes.add(1);
                                        mSelectedMediaTypes.add(2);
                                        mSelectedMediaTypes.add(3);
                                        mSelectedMediaTypes.add(4);
                                        mSelectedMediaTypes.add(5);
                                        ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                                        ((AlertDialog) dialog).getListView().setItemChecked(1, true);
                                        ((AlertDialog) dialog).getListView().setItemChecked(2, true);
                                        ((AlertDialog) dialog).getListView().setItemChecked(3, true);
                                        ((AlertDialog) dialog).getListView().setItemChecked(4, true);
                                        ((AlertDialog) dialog).getListView().setItemChecked(5, true);
                                        //else if previously all option not selected 5.
                                    } else {
                                        //adding the selected option
                                        mSelectedMediaTypes.add(which);

                                        //if all option selected
                                        if (mSelectedMediaTypes.size() == 5) {
                                            //adding the all option
                                            mSelectedMediaTypes.add(0);
                                            ((AlertDialog) dialog).getListView().setItemChecked(0, true);
                                        }
                                    }
                                }

                            } else if (which == 0) {
                                //if all option deselected
                                //initializing selected options list
                                //setting all item to false
                                mSelectedMediaTypes = new ArrayList<Integer>();
                                ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                                ((AlertDialog) dialog).getListView().setItemChecked(1, false);
                                ((AlertDialog) dialog).getListView().setItemChecked(2, false);
                                ((AlertDialog) dialog).getListView().setItemChecked(3, false);
                                ((AlertDialog) dialog).getListView().setItemChecked(4, false);
                                ((AlertDialog) dialog).getListView().setItemChecked(5, false);

                            } else {
                                //if any one each option deselected
                                //removing all option from list
                                if (mSelectedMediaTypes.size() >= 5) {
                                    // With five or more entries, the select-all marker 0 is
                                    // dropped first. The Integer cast makes remove match by value
                                    // rather than by position; without it, remove(0) would drop
                                    // the first element. Example: unticking row 3 in [1, 2, 3, 4,
                                    // 5, 0] leaves [1, 2, 4, 5].
                                    mSelectedMediaTypes.remove((Integer) 0);
                                }
                                // Removes the unticked row's index by value. Row 0 is then
                                // unticked on screen, since not every type is selected any more.
                                mSelectedMediaTypes.remove((Integer) which);

                                //unchecking the all option
                                ((AlertDialog) dialog).getListView().setItemChecked(0, false);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                //Ok Button
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty list, for example after unticking select-all, gives a toast and
                        // no sync. Any other list starts the action the dialog was opened for.
                        if (mSelectedMediaTypes.size() == 0) {
                            Toast.makeText(DriveAppCloudStoreActivity.this, R.string.please_select_option, Toast.LENGTH_SHORT).show();
                        } else
                            startChosenSync(syncAction);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * Starts the upload or the download for the chosen sync type
     */
    private void startChosenSync(int syncAction) {
        try {

            // The syncAction captured when the dialog opened picks the direction; any other value
            // does nothing.
            if (syncAction == SYNC_ACTION_UPLOAD) {
                uploadFiles();
            } else if (syncAction == SYNC_ACTION_DOWNLOAD) {
                downloadFilesNew();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK under one of the two sync request codes restarts that sync with the stored
        // mSelectedMediaTypes, without reopening the dialog. Any other result is ignored.
        if (requestCode == SYNC_ACTION_UPLOAD) {
            if (resultCode == RESULT_OK) {
                try {
                    uploadFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SYNC_ACTION_DOWNLOAD) {

            try {
                if (resultCode == RESULT_OK) {
                    downloadFilesNew();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLoginOpen = false;
    }


    /**
     * Start uploading files to amazon
     */
    public void uploadFiles() {
        try {
            // Cleared at the start of every upload, so this round's nothing-to-upload alert can be
            // shown.
            isDialogOpen = false;
            //checking for active Internet connection
            if (UtilityFun.isOnline(this)) {


                // 0 means the service is idle. Any other value names the sync already running, and
                // the method ends with a toast that matches it.
                int runningSync = AmazonAwsSyncService.getRunningSync();
                if (runningSync != 0) {
                    if (runningSync == AmazonAwsSyncService.DOWNLOAD_SYNC) {
                        Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    } else if (runningSync == AmazonAwsSyncService.UPLOAD_SYNC) {
                        Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    } else if (runningSync == AmazonAwsSyncService.DELETE_SYNC) {
                        Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                } else {

                    //checking for user account exist or not
                    String amazonFolder = UtilityFun.getAmazonFolder(DriveAppCloudStoreActivity.this);
                    // With no remote folder the account is treated as missing. The stored
                    // credentials are cleared and the user is routed to login, registration or
                    // upgrade.
                    if (amazonFolder == null || amazonFolder.isEmpty())//user not found
                    {
                        //resting all values to default
                        PreferenceAppManager.setStringPref("password", this, "");
                        // The reset clears the stored password, the passkey flag, the phone
                        // number, the remote folder name and the cached uploaded size. With the
                        // passkey flag cleared, updateUI shows the invite layout on the next
                        // resume.
                        UtilityFun.setPassKey(this, false);
                        UtilityFun.savePhoneNumber(this, "");
                        PreferenceAppManager.setStringPref("amazon_folder", this, "");
                        PreferenceAppManager.setStringPref("uploaded_files_size", this, "");

                        // Routing follows alertForSetPassKey: the login screen for active premium
                        // users, the recharge alert for inactive ones, and the upgrade prompt for
                        // free users.
                        if (UtilityFun.isUserPremium(this)) {
                            if (UtilityFun.isActiveUser) {

                                if (PreferenceAppManager.getBooleanPref("sign_out", this)) {
                                    Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                                    signUpIntent.putExtra("isFree", true);
                                    signUpIntent.putExtra("isAlreadyUser", true);
                                    signUpIntent.putExtra("tab_type", "0");
                                    signUpIntent.putExtra("disableSignup", true);
                                    startActivity(signUpIntent);
                                } else {
                                    Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                                    signUpIntent.putExtra("isFree", true);
                                    signUpIntent.putExtra("isAlreadyUser", true);
                                    signUpIntent.putExtra("tab_type", "0");
                                    signUpIntent.putExtra("disableSignup", false);
                                    startActivity(signUpIntent);
                                }

                            } else {
                                UtilityFun.alertRecharge(this);
                            }
                        } else {
                            showAlertDialogForPremium();
                        }
                        // Returns without starting any transfer; the account folder has to be set
                        // again before the next upload.
                        return;

                    }
                    // user found
                    else {
                        //do nothing
                        amazonFolder.trim();

                    }

                    // Rows 1 to 4 only set flags, which are handled together after the loop. Row 5
                    // handles contacts immediately, outside the sync service. The select-all
                    // marker 0 matches none of the tests.
                    for (Object t : mSelectedMediaTypes) {
                        if (t.equals(1)) {
                            syncImagesUpload = true;
                        }
                        if (t.equals(2)) {
                            syncVideosUpload = true;
                        }
                        if (t.equals(3)) {
                            syncAudiosUpload = true;
                        }
                        if (t.equals(4)) {
                            syncDocumentsUpload = true;
                        }
                        if (t.equals(5)) {
                            //List of all the contacts items
                            ArrayList<PrivateContactList> listOfContacts = SDriveDatabaseFun.getMsContactDataInfo();
                            if (listOfContacts != null && listOfContacts.size() > 0) {
                                //true if any contacts item yet to upload
                                if (SDriveDatabaseFun.areMsContactDataNotUploaded()) {
                                    setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.uploading));
                                    UtilityFun.alert(this, getString(R.string.uploading_contacts), getString(R.string.uploading) + "\n" +
                                            getString(R.string.check_in_notification_bar));
                                    //uploading contact on store
                                    MsUploadContactListOnStore contacts = new MsUploadContactListOnStore(this);
                                    contacts.execute(amazonFolder);
                                } else {
                                    //already uploaded all contacts
                                    setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.contacts_already_uploaded));
                                    UtilityFun.alert(this, getString(R.string.uploading_contacts), getString(R.string.contacts_already_uploaded));
                                }
                            } else { //no entry in contact list screen
                                setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.no_contacts_to_upload));
                                UtilityFun.alert(this, getString(R.string.uploading_contacts), getString(R.string.no_contacts_to_upload));
                            }
                        }
                    }
                    // If only contacts were chosen, no size check is sent and the progress dialog
                    // never appears.
                    if (syncImagesUpload || syncVideosUpload || syncAudiosUpload || syncDocumentsUpload)
                        //processing upload sync operation here
                        processSyncUpload();

                }

            } else {
                Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the size checks of the selected media types before uploading
     */
    private void processSyncUpload() {
        try {
            // The shared dialog is configured as not cancelable, so it stays up until the receiver
            // or checkAmazonFolderSize dismisses it.
            pd.setMessage(getString(R.string.calculating_upload_size));
            pd.setCancelable(false);
            // The counters, the size and the folder lists are reset before any intent is sent,
            // so earlier rounds, even one rejected for space or ended by an error, do not affect
            // this one.
            if (pd != null)
                pd.show();
            intentCalls = 0;
            totalIntent = 0;
            totalSizeToProcess = 0;
            folderList = new ArrayList<String>();
            notificationTitles = new ArrayList<String>();
            notificationProgressList = new ArrayList<String>();
            notificationCompleteList = new ArrayList<String>();
            // mainIntent is created on first use and kept for later rounds.
            if (mainIntent == null) {
                mainIntent = new Intent(this, AmazonAwsSyncService.class);
            }

            // Each flag is cleared right after its size check is sent. Every calculate method
            // raises totalIntent before calling startService, so the count includes every request
            // sent in this round.
            if (syncImagesUpload) {
                calculateImagesSizeToUpload();
                syncImagesUpload = false;
            }

            if (syncVideosUpload) {
                calculateVideosSizeToUpload();
                syncVideosUpload = false;
            }
            if (syncAudiosUpload) {
                calculateAudiosSizeToUpload();
                syncAudiosUpload = false;
            }
            if (syncDocumentsUpload) {
                calculateDocsSizeToUpload();
                syncDocumentsUpload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one GET_TOTAL_SIZE_TO_UPLOAD request that pairs the local Images folder with the
     * account folder plus media folder 1. The receiver later classifies the reply by the remote
     * path it carries.
     */
    private void calculateImagesSizeToUpload() {
        try {
            totalIntent++;
            String imagesPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Images";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(1));
            mainIntent.putExtra("notification_title", getString(R.string.checking_images_size));
            mainIntent.putExtra("local_folder_path", imagesPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_UPLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the videos check for media folder 2 and then the thumbnails check, so choosing videos
     * raises totalIntent by two.
     */
    private void calculateVideosSizeToUpload() {
        try {
            totalIntent++;
            String videoPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Videos";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(2));
            mainIntent.putExtra("notification_title", getString(R.string.checking_videos_size));
            mainIntent.putExtra("local_folder_path", videoPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_UPLOAD);

            startService(mainIntent);

            // Thumbnails always travel with videos; no dialog row selects them on their own.
            calculateThumbnailsSizeToUpload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size check for the local Thumbnails folder against media folder 0. The receiver lists this
     * folder for upload when its size is positive but does not add it to totalSizeToProcess.
     */
    private void calculateThumbnailsSizeToUpload() {
        try {
            totalIntent++;
            String thumbnailPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Thumbnails";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(0));
            mainIntent.putExtra("notification_title", getString(R.string.checking_thumbnails_size));
            mainIntent.putExtra("local_folder_path", thumbnailPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_UPLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size check for the local Audios folder against media folder 3; it raises totalIntent by one.
     */
    private void calculateAudiosSizeToUpload() {
        try {
            totalIntent++;
            String audiosPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Audios";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(3));
            mainIntent.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntent.putExtra("local_folder_path", audiosPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_UPLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size check for the local Documents folder against media folder 4; it raises totalIntent by
     * one.
     */
    private void calculateDocsSizeToUpload() {
        try {
            totalIntent++;
            String docsPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Documents";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(4));
            mainIntent.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainIntent.putExtra("local_folder_path", docsPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_UPLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the platform AlertDialog. Its OK button clears isDialogOpen, which lets the
     * nothing-to-download alert appear again in a later round.
     */
    private void alertForMediaDownload(String title, String message) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage("" + message);
        dialog.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDialogOpen = false;
            }
        });
        android.app.AlertDialog alertD = dialog.create();

        if (alertD != null && !alertD.isShowing()) {
            alertD.show();
        }
    }


    /**
     * Start uploading multiple files to amazon
     */
    private void uploadMultiple(ArrayList<String> allMediaFolderPath, ArrayList<String> allSyncTitle, ArrayList<String> allSyncProgressTitle, ArrayList<String> allSyncCompleteTitle) {
        // Starts one UPLOAD_SYNC for every folder collected in this round. The remote root is the
        // account folder and the local root is the media directory under SDCARD_PATH. The four
        // lists travel as parallel extras, with index i describing one folder, and notification id
        // 1051 is passed along.
        try {

            Intent intent = new Intent(this, AmazonAwsSyncService.class);
            intent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this));
            intent.putExtra("notification_title", getString(R.string.uploading));
            intent.putExtra("local_folder_path", ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/");
            intent.putExtra("notification_id", 1051);

            intent.putExtra("folder_list", allMediaFolderPath);
            intent.putExtra("notificaiton_title_list", allSyncTitle);
            intent.putExtra("notification_progress_list", allSyncProgressTitle);
            intent.putExtra("notification_complete_list", allSyncCompleteTitle);

            intent.putExtra("AmazonSyncType", AmazonAwsSyncService.UPLOAD_SYNC);

            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start downloading multiple files from amazon
     */
    private void downloadMultiple(ArrayList<String> allMediaFolderPath, ArrayList<String> allSyncTitle, ArrayList<String> allSyncProgressTitle, ArrayList<String> allSyncCompleteTitle) {
        // Counterpart of uploadMultiple for DOWNLOAD_SYNC, with the same roots, the same
        // notification id and the same parallel lists.
        try {
            Intent intent = new Intent(this, AmazonAwsSyncService.class);
            intent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this));
            intent.putExtra("notification_title", getString(R.string.downloading));
            intent.putExtra("local_folder_path", ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/");
            intent.putExtra("notification_id", 1051);

            intent.putExtra("folder_list", allMediaFolderPath);
            intent.putExtra("notification_progress_list", allSyncProgressTitle);
            intent.putExtra("notification_complete_list", allSyncCompleteTitle);
            intent.putExtra("notificaiton_title_list", allSyncTitle);

            intent.putExtra("AmazonSyncType", AmazonAwsSyncService.DOWNLOAD_SYNC);

            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checking insufficient file size to back up and showing alert accordingly
     */
    private void alertNotEnoughSpace() {
        // An active premium user gets a toast asking to deselect some types, an inactive premium
        // user gets the recharge alert, and a free user gets an upgrade dialog with the limit
        // message.
        try {

            if (UtilityFun.isUserPremium(this)) {
                if (UtilityFun.isActiveUser) {
                    Toast.makeText(this, getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.deselect_type_to_upload), Toast.LENGTH_LONG).show();
                } else {
                    UtilityFun.alertRecharge(this);
                }
            } else {
                String message = getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.upgrade_account);
                showPremiumDialog(message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel passes a null listener, so that button only closes the dialog. Exceptions here are
     * dropped without a trace.
     */
    private void showPremiumDialog(final String msg) {
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(msg);
            dialog.setNegativeButton(getString(R.string.cancel_dialog), null);
            dialog.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (UtilityFun.isDeeplinkUser(DriveAppCloudStoreActivity.this)) {
                        Intent intent = new Intent(DriveAppCloudStoreActivity.this, SDriveAppFlowActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DriveAppCloudStoreActivity.this, UpgradePremiumDriveActivity.class);
                        startActivity(intent);
                    }

                }
            });
            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Follows uploadFiles step by step: the online check, the idle-service check, and the
     * account-folder check with the same reset and routing. No size limit applies to downloads.
     */
    public void downloadFilesNew() {
        try {
            if (UtilityFun.isOnline(this)) {
                int runningSync = AmazonAwsSyncService.getRunningSync();
                if (runningSync != 0) {
                    if (runningSync == AmazonAwsSyncService.DOWNLOAD_SYNC) {
                        Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    } else if (runningSync == AmazonAwsSyncService.UPLOAD_SYNC) {
                        Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    } else if (runningSync == AmazonAwsSyncService.DELETE_SYNC) {
                        Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                } else {
                    //checking for user account exist or not
                    String amazonFolder = UtilityFun.getAmazonFolder(DriveAppCloudStoreActivity.this);
                    // A missing or empty account folder resets the same stored values as
                    // uploadFiles and sends the user to login, recharge or upgrade.
                    if (amazonFolder == null || amazonFolder.isEmpty())//user not found
                    {
                        //resting all values to default
                        PreferenceAppManager.setStringPref("password", this, "");
                        UtilityFun.setPassKey(this, false);
                        UtilityFun.savePhoneNumber(this, "");
                        PreferenceAppManager.setStringPref("amazon_folder", this, "");
                        PreferenceAppManager.setStringPref("uploaded_files_size", this, "");

                        if (UtilityFun.isUserPremium(this)) {
                            if (UtilityFun.isActiveUser) {

                                if (PreferenceAppManager.getBooleanPref("sign_out", this)) {
                                    Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                                    signUpIntent.putExtra("isFree", true);
                                    signUpIntent.putExtra("isAlreadyUser", true);
                                    signUpIntent.putExtra("tab_type", "0");
                                    signUpIntent.putExtra("disableSignup", true);
                                    startActivity(signUpIntent);
                                } else {
                                    Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                                    signUpIntent.putExtra("isFree", true);
                                    signUpIntent.putExtra("isAlreadyUser", true);
                                    signUpIntent.putExtra("tab_type", "0");
                                    signUpIntent.putExtra("disableSignup", false);
                                    startActivity(signUpIntent);
                                }
                            } else {
                                UtilityFun.alertRecharge(this);
                            }
                        } else {
                            showAlertDialogForPremium();
                        }
                        // Returns before any contact or media download is started.
                        return;
                    }

                    // Row 5 starts MsDownloadContactListItemsFromStore at once, with its
                    // notification and alert, regardless of the other rows chosen.
                    for (Object t : mSelectedMediaTypes) {
                        if (t.equals(1)) {
                            syncImagesDownload = true;
                        }
                        if (t.equals(2)) {
                            syncVideosDownload = true;
                        }
                        if (t.equals(3)) {
                            syncAudiosDownload = true;
                        }
                        if (t.equals(4)) {
                            syncDocumentsDownload = true;
                        }
                        if (t.equals(5)) {
                            setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.downloading_contacts), getString(R.string.downloading));
                            UtilityFun.alert(this, getString(R.string.downloading_contacts), getString(R.string.downloading) + "\n" +
                                    getString(R.string.check_in_notification_bar));
                            new MsDownloadContactListItemsFromStore(this).execute(amazonFolder);
                        }
                    }


                    // With only contacts chosen, no size check is sent.
                    if (syncImagesDownload || syncVideosDownload || syncAudiosDownload || syncDocumentsDownload) {
                        //processing download sync operation here
                        processSyncDownload();
                    }

                }
            } else {
                Toast.makeText(DriveAppCloudStoreActivity.this, getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the size checks of the selected media types before downloading
     */
    private void processSyncDownload() {
        // Same reset as processSyncUpload except for totalSizeToProcess, which the download path
        // never reads.
        try {
            pd.setMessage(getString(R.string.calculating_download_size));
            pd.setCancelable(false);
            pd.show();
            totalIntent = 0;
            intentCalls = 0;
            folderList = new ArrayList<String>();
            notificationTitles = new ArrayList<String>();
            notificationProgressList = new ArrayList<String>();
            notificationCompleteList = new ArrayList<String>();

            if (mainIntent == null) {
                mainIntent = new Intent(this, AmazonAwsSyncService.class);
            }
            if (syncImagesDownload) {
                checkImagesSizeToDownload();
                syncImagesDownload = false;
            }

            if (syncVideosDownload) {
                checkVideosSizeToDownload();
                syncVideosDownload = false;
            }
            if (syncAudiosDownload) {
                checkAudiosSizeToDownload();
                syncAudiosDownload = false;
            }
            if (syncDocumentsDownload) {
                checkDocsSizeToDownload();
                syncDocumentsDownload = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as calculateImagesSizeToUpload but with GET_TOTAL_SIZE_TO_DOWNLOAD, and each
     * extra is also logged through AppLogs under STR_TAG.
     */
    private void checkImagesSizeToDownload() {
        try {
            totalIntent++;
            String imagesPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Images";

            AppLogs.e(STR_TAG, "imagesPath : " + imagesPath);

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(1));
            AppLogs.e(STR_TAG, "REMOTE_FOLDER_PATH : " + UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(1));

            mainIntent.putExtra("notification_title", getString(R.string.checking_images_size));
            AppLogs.e(STR_TAG, "NOTIFICATION_TITLE : " + getString(R.string.checking_images_size));

            mainIntent.putExtra("local_folder_path", imagesPath);
            AppLogs.e(STR_TAG, "LOCAL_FOLDER_PATH : " + imagesPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_DOWNLOAD);
            AppLogs.e(STR_TAG, "KEY_AMAZON_SYNC_TYPE : 9");

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the videos download check and then the thumbnails check, raising totalIntent by two.
     */
    private void checkVideosSizeToDownload() {
        try {
            totalIntent++;
            String videosPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Videos";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(2));
            mainIntent.putExtra("notification_title", getString(R.string.checking_videos_size));
            mainIntent.putExtra("local_folder_path", videosPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_DOWNLOAD);

            startService(mainIntent);
            checkThumbnailsSizeToDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download size check for the Thumbnails folder against media folder 0; it runs only from
     * checkVideosSizeToDownload.
     */
    private void checkThumbnailsSizeToDownload() {
        try {
            totalIntent++;
            String thumbnailsPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Thumbnails";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(0));
            mainIntent.putExtra("notification_title", getString(R.string.checking_thumbnails_size));
            mainIntent.putExtra("local_folder_path", thumbnailsPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_DOWNLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download size check for the Audios folder against media folder 3.
     */
    private void checkAudiosSizeToDownload() {
        try {
            totalIntent++;
            String audiosPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Audios";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(3));
            mainIntent.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntent.putExtra("local_folder_path", audiosPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_DOWNLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download size check for the Documents folder against media folder 4.
     */
    private void checkDocsSizeToDownload() {
        try {
            totalIntent++;
            String docPath = ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Documents";

            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) + UtilityFun.getMediaFolder(4));
            mainIntent.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainIntent.putExtra("local_folder_path", docPath);

            mainIntent.putExtra("AmazonSyncType", AmazonAwsSyncService.GET_TOTAL_SIZE_TO_DOWNLOAD);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a notification with the given id, title and text
     */
    public void setNotification(int id, String title, String text) {
        // Builds a new builder on each call and keeps it and the manager in the static fields. The
        // content intent wraps an empty Intent with FLAG_ONE_SHOT. From Android O a notification
        // needs a channel, so the channel id is "10001_" plus the notification id, for example
        // "10001_1017" for contacts. Creating an existing channel id again does not add a second
        // channel.
        try {
            driveContentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
            driveNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            driveBuilder = new NotificationCompat.Builder(this);
            driveBuilder.setContentTitle(title).setContentText(text).setContentIntent(driveContentIntent).setSmallIcon(R.mipmap.ic_launcher);
            String CHANNEL_ID = "10001_" + id;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                driveBuilder.setChannelId(CHANNEL_ID);
                driveNotifyManager.createNotificationChannel(mChannel);
            }
            driveNotifyManager.notify(id, driveBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. A grant reopens the dialog for the button recorded in
        // isUpload, with the passkey check first. A refusal, or a cancelled request with empty
        // results, shows the explanation dialog. With isUpload still 0, a grant does nothing.
        switch (requestCode) {
            case 1: {
                try {

                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (isUpload == 1) {
                            isUpload = 1;
                            try {
                                if (checkForPassKey()) {
                                    showOptionSelectionDialog(SYNC_ACTION_UPLOAD);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (isUpload == 2) {
                            isUpload = 2;
                            try {
                                if (checkForPassKey()) {
                                    showOptionSelectionDialog(SYNC_ACTION_DOWNLOAD);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    } else {
                        showDialogPermission();
                    }
                    return;
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, as the Home button does, so both exits flag isMsOpen.
        DriveMainApplicationActivity.isMsOpen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume. The receiver stays registered while the screen
        // is paused or stopped, so size replies that arrive while another screen is on top are
        // still counted.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonAwsSyncServiceReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A user for whom isGoogleWalletSubscribed is true, who has not signed out but has a
            // user id of 0, is sent to the login screen with isAlreadyUser false. The receiver
            // setup and updateUI below still run.
            if (UtilityFun.isGoogleWalletSubscribed(this) && !PreferenceAppManager.getBooleanPref("sign_out", this)) {
                if (UtilityFun.getUserId(this) == 0) {
                    Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                    signUpIntent.putExtra("isFree", true);
                    signUpIntent.putExtra("isAlreadyUser", false);
                    signUpIntent.putExtra("tab_type", "0");
                    signUpIntent.putExtra("disableSignup", false);
                    startActivity(signUpIntent);
                }

            }
            // Only local broadcasts with this action reach mAmazonAwsSyncServiceReceiver.
            IntentFilter intentFilter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            // avoid registering the receiver more than once on repeated resumes
            LocalBroadcastManager.getInstance(DriveAppCloudStoreActivity.this).unregisterReceiver(mAmazonAwsSyncServiceReceiver);
            LocalBroadcastManager.getInstance(DriveAppCloudStoreActivity.this).registerReceiver(mAmazonAwsSyncServiceReceiver, intentFilter);
            // Runs on every resume, so returning from the login, upgrade or permission screens
            // refreshes the layout and the size label.
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("Deprecated")
    private void setLocale() {
        try {
            // A stored language code replaces the process default locale and the base context's
            // configuration. If none is stored, the current default language is saved so the next
            // launch takes the first branch. Errors are ignored, and the system locale then stays
            // in effect.
            String language = PreferenceAppManager.getStringPref("language", this);
            if (language != null && language.length() > 0) {
                Locale myLocale = new Locale(language);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception ignored) {
        }
    }


    //endregion

    //region CUSTOM METHODS

    /**
     * Initialize views values
     */
    private void initViewsValue() {
        try {
            // The action bar is set up in its own try that catches Throwable, so a screen without
            // a support action bar still gets its views looked up below.
            driveActionBar = getSupportActionBar();
            driveActionBar.setTitle(R.string.cloud_backup_menu);
            driveActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable ignored) {

        }
        try {

            //getting views reference
            mTextviewUpgrade = findViewById(R.id.textV_upgrade_message);
            buttonGetMoreSpace = findViewById(R.id.btn_ms_get_more_space);
            buttonSignUp = findViewById(R.id.btn_ms_sign_up);
            linearLogin = findViewById(R.id.lin_lay_log_in);
            layoutSync = findViewById(R.id.lin_lay_sync);
            relativeLayoutCloudInvite = findViewById(R.id.rel_lay_cloud_invite);
            accountName = findViewById(R.id.textV_account_name);
            progressLimit = findViewById(R.id.prog_limit);
            textLimit = findViewById(R.id.textV_limit);
            driveLayoutContent = findViewById(R.id.rel_lay_contain);
            driveLayoutUpgrade = findViewById(R.id.lin_lay_upgrade);
            driveButtonUpgrade = findViewById(R.id.btn_ms_premium_features);

            // The login row opens the login screen on tab_type "0" with sign-up disabled and
            // checkLogin set to true.
            linearLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent signUpIntent = new Intent(DriveAppCloudStoreActivity.this, SDriveLogInRegisterActivity.class);
                    signUpIntent.putExtra("isFree", true);
                    signUpIntent.putExtra("isAlreadyUser", true);
                    signUpIntent.putExtra("tab_type", "0");
                    signUpIntent.putExtra("checkLogin", true);
                    signUpIntent.putExtra("disableSignup", true);
                    startActivity(signUpIntent);
                }
            });

            // The premium-features button follows the same deep-link or upgrade-screen choice as
            // onClickGetMoreSpace.
            driveButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (UtilityFun.isDeeplinkUser(DriveAppCloudStoreActivity.this)) {
                            Intent intent = new Intent(DriveAppCloudStoreActivity.this, SDriveAppFlowActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DriveAppCloudStoreActivity.this, UpgradePremiumDriveActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the UI depending on whether a passkey is set
     */
    private void updateUI() {

        try {
            // A set passkey counts as signed in: the sync controls and the account phone number
            // are shown, and the size label comes from the cached uploaded_files_size preference.
            // Without a passkey the invite layout is shown instead. A signed-out premium user sees
            // only the login row, and anyone else sees both sign-up and login.
            if (UtilityFun.isPasskeySet(DriveAppCloudStoreActivity.this)) {
                relativeLayoutCloudInvite.setVisibility(View.GONE);
                layoutSync.setVisibility(View.VISIBLE);
                buttonSignUp.setVisibility(View.GONE);
                linearLogin.setVisibility(View.GONE);
                accountName.setText(UtilityFun.getPhoneNumber(DriveAppCloudStoreActivity.this));
                str_limit_upload = " " + getString(R.string.tb_cloud_storage);

                if (UtilityFun.isUserPremium(this)) {
                    // Premium users get no get-more-space button.
                    buttonGetMoreSpace.setVisibility(View.GONE);
                } else {
                    buttonGetMoreSpace.setVisibility(View.VISIBLE);
                }
                String str_amazon_folder_size = PreferenceAppManager.getStringPref("uploaded_files_size", this);
                // A missing preference counts as 0 bytes. NumberFormatException is the only
                // exception this method catches, and it skips setSizeAndProgress, leaving the
                // label as it was.
                if (str_amazon_folder_size != null) {
                    amazonFolderSize = Long.parseLong(str_amazon_folder_size);
                } else {
                    amazonFolderSize = 0;
                }
                setSizeAndProgress();

            } else {

                relativeLayoutCloudInvite.setVisibility(View.VISIBLE);
                layoutSync.setVisibility(View.GONE);

                if (PreferenceAppManager.getBooleanPref("sign_out", this) && UtilityFun.isUserPremium(this)) {
                    buttonSignUp.setVisibility(View.GONE);
                    linearLogin.setVisibility(View.VISIBLE);
                } else {
                    buttonSignUp.setVisibility(View.VISIBLE);
                    linearLogin.setVisibility(View.VISIBLE);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void setSizeAndProgress() {
        try {
            // The percentage is the used bytes times 100, divided by 1,000,000,000,000 and
            // truncated to an int. For example, 250,000,000,000 bytes gives 25, and anything under
            // 10,000,000,000 bytes gives 0. A size of 0 shows "0 B" and leaves the progress bar
            // unchanged.
            String sizeInString = UtilityFun.getFileSize(amazonFolderSize);
            if (amazonFolderSize != 0) {
                int percentageValue;

                if (UtilityFun.isUserPremium(this)) {
                    percentageValue = (int) ((amazonFolderSize * 100) / 1000000000000L);
                } else {

                    percentageValue = (int) ((amazonFolderSize * 100) / 1000000000000L);
                }

                textLimit.setText(sizeInString + str_limit_upload);
                progressLimit.setProgress(percentageValue);
            } else {
                textLimit.setText("0 B" + str_limit_upload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region INNER CLASSES
    public class checkAmazonFolderSize extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Runs as an AsyncTask: the request goes out on a background thread, and onPostExecute
         * saves the size on the main thread. With uploadingFiles true it then decides whether the
         * upload starts; with false it refreshes the label. folderSize keeps the raw text of
         * folder_size.
         */
        String folderSize = "";
        boolean uploadingFiles;

        public checkAmazonFolderSize(boolean uploadingFiles) {
            this.uploadingFiles = uploadingFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... aurl) {
            // Builds a GET query with the bucket, the account folder, the stored language, and
            // device and subscription details, then returns the JSON parsed by
            // HttpPostClient.getJsonFromUrl. onPostExecute treats a null result as no connection.
            String strLanguage = PreferenceAppManager.getStringPref("language", DriveAppCloudStoreActivity.this);
            String strCheckUrl = "https://storage-api.example/SecretBox/Apis/gets3size" + "?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&bucketname=" + "secretbox1" + "&foldername=" + UtilityFun.getAmazonFolder(DriveAppCloudStoreActivity.this)
                    + "&language=" + strLanguage + "&version=" + "2" + "&gpsAdid=" + UtilityFun.getAdvertisingID(DriveAppCloudStoreActivity.this) + "&model=" + UtilityFun.getModel() + "&deviceId=" +
                    UtilityFun.getDeviceIdFromDevice(DriveAppCloudStoreActivity.this) + "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(DriveAppCloudStoreActivity.this) + "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(DriveAppCloudStoreActivity.this)
                    + "&isPremium=" + UtilityFun.isUserPremium(DriveAppCloudStoreActivity.this) + "&flowName=" + UtilityFun.getFlowName(DriveAppCloudStoreActivity.this) + "&isOrganic=" + UtilityFun.isOrganic(DriveAppCloudStoreActivity.this)
                    + "&isUnlocked=" + UtilityFun.getPremiumSDK(DriveAppCloudStoreActivity.this) + "&isMobSDKPremium=" + UtilityFun.isMobSDKPremium(DriveAppCloudStoreActivity.this);
            return HttpPostClient.getJsonFromUrl(strCheckUrl);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    try {

                        // A reply without folder_size keeps the earlier amazonFolderSize. A
                        // folder_size that is not a number jumps to the inner catch, which only
                        // dismisses the dialog, so no upload starts.
                        if (json.has("folder_size")) {
                            folderSize = json.getString("folder_size");
                            amazonFolderSize = Long.parseLong(folderSize);
                            PreferenceAppManager.setStringPref("uploaded_files_size", DriveAppCloudStoreActivity.this, folderSize);
                        }
                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        // Example with the limit at 1,000,000,000,000 bytes: a remote size of
                        // 950,000,000,000 plus a local size of 60,000,000,000 gives
                        // 1,010,000,000,000, which is over the limit, so alertNotEnoughSpace runs.
                        // With 900,000,000,000 remote the total is 960,000,000,000 and the upload
                        // starts. A total exactly equal to the limit still uploads.
                        if (uploadingFiles) {
                            //checking if all files can be sync or not
                            if ((totalSizeToProcess + amazonFolderSize) > drive_limit_upload) {
                                alertNotEnoughSpace();
                            } else {
                                //Start uploading all files here
                                UtilityFun.alert(DriveAppCloudStoreActivity.this, "", getString(R.string.uploading) + "\n" + getString(R.string.check_in_notification_bar) + "\n\n" + getString(R.string.upload_download_note));
                                uploadMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
                            }
                        } else {
                            // After an upload completes, only the size label is redrawn with the
                            // fetched value.
                            setSizeAndProgress();
                        }

                    } catch (Exception ignored) {

                        try {
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null reply dismisses the dialog and shows the no-connection alert; neither
                    // the upload nor the label update happens.
                    try {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        UtilityFun.alert(DriveAppCloudStoreActivity.this, getString(R.string.error), getString(R.string.no_internet_cnx_found));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    super.onPostExecute(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * All round decisions happen here, one broadcast at a time. ActionComplete and ActionError are
     * the only extras that change state or the screen.
     */
    BroadcastReceiver mAmazonAwsSyncServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("ActionProgress")) {
                    intent.getIntExtra("ActionProgress", 0);
                }

                if (intent.hasExtra("ActionFiles")) {
                    intent.getIntExtra("ActionFiles", 0);
                }

                if (intent.hasExtra("ActionComplete")) {

                    // Every ActionComplete adds to intentCalls before its sync type is checked,
                    // including the completion of an actual upload or download. Those extra counts
                    // are cleared by the reset at the start of the next round.
                    intentCalls++;
                    // size_to_process defaults to 0 when it is absent, and the branches below
                    // treat 0 as nothing to transfer.
                    long local_file_size = intent.getLongExtra("size_to_process", 0);
                    String remote_folder_path = intent.getStringExtra("remote_folder_path");

                    if (intent.getIntExtra("AmazonSyncType", 0) == AmazonAwsSyncService.GET_TOTAL_SIZE_TO_UPLOAD) {


                        // The reply is matched to a folder by the name its remote path contains,
                        // tested in the order Images, Videos, Thumbnails, Audios, Documents, and
                        // the first match wins. Only a positive size adds an entry to all four
                        // lists at once.
                        if (remote_folder_path.contains("Images")) {
                            if (local_file_size > 0) {
                                folderList.add("Images");
                                notificationTitles.add(getString(R.string.uploading_images));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_images_successfully));
                                totalSizeToProcess = totalSizeToProcess + local_file_size;
                            }
                        } else if (remote_folder_path.contains("Videos")) {
                            if (local_file_size > 0) {
                                folderList.add("Videos");
                                notificationTitles.add(getString(R.string.uploading_videos));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_videos_successfully));
                                totalSizeToProcess = totalSizeToProcess + local_file_size;
                            }
                        } else if (remote_folder_path.contains("Thumbnails")) {
                            // Thumbnails are listed for upload but their size is not added to
                            // totalSizeToProcess, so they never count toward the limit.
                            if (local_file_size > 0) {
                                folderList.add("Thumbnails");
                                notificationTitles.add(getString(R.string.uploading_thumbnails));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_thumbnails_successfully));
                            }
                        } else if (remote_folder_path.contains("Audios")) {
                            if (local_file_size > 0) {
                                folderList.add("Audios");
                                notificationTitles.add(getString(R.string.uploading_audios));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_audios_successfully));
                                totalSizeToProcess = totalSizeToProcess + local_file_size;
                            }
                        } else if (remote_folder_path.contains("Documents")) {
                            if (local_file_size > 0) {
                                folderList.add("Documents");
                                notificationTitles.add(getString(R.string.uploading_docs));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_docs_successfully));
                                totalSizeToProcess = totalSizeToProcess + local_file_size;
                            }
                        }

                        // When every reply is in and no folder has data, the dialog is dismissed,
                        // the nothing-to-upload alert is shown once per round through
                        // isDialogOpen, and the notice is posted under NOTIFICATION_ID_MEDIA.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            intentCalls = 0;
                            if (pd != null && pd.isShowing())
                                pd.dismiss();

                            if (!isDialogOpen) {
                                isDialogOpen = true;
                                UtilityFun.alert(DriveAppCloudStoreActivity.this, "", getString(R.string.no_media_to_upload));
                            }

                            setNotification(NOTIFICATION_ID_MEDIA, getString(R.string.no_media_to_upload), "");

                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            // When every reply is in and at least one folder has data, the remote
                            // size check decides whether the upload runs. Without a connection the
                            // round ends with a toast.
                            intentCalls = 0;

                            if (UtilityFun.isUserPremium(DriveAppCloudStoreActivity.this)) {
                                // The limit is 1,000,000,000,000 bytes for premium and free users
                                // alike, the same divisor that setSizeAndProgress uses for the
                                // percentage.
                                drive_limit_upload = 1000000000000L;
                            } else {
                                drive_limit_upload = 1000000000000L;
                            }

                            //check amazon folder size and upload only if the total stays within the upload limit.
                            if (UtilityFun.isOnline(DriveAppCloudStoreActivity.this)) {
                                new DriveAppCloudStoreActivity.checkAmazonFolderSize(true).execute();
                            } else {
                                Toast.makeText(DriveAppCloudStoreActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (intent.getIntExtra("AmazonSyncType", 0) == AmazonAwsSyncService.GET_TOTAL_SIZE_TO_DOWNLOAD) {

                        // Download only tests whether each size is positive: sizes are not summed
                        // and no limit applies.
                        if (remote_folder_path.contains("Images")) {
                            if (local_file_size > 0) {
                                folderList.add("Images");
                                notificationTitles.add(getString(R.string.downloading_images));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_images_successfully));
                            }
                        } else if (remote_folder_path.contains("Videos")) {
                            if (local_file_size > 0) {
                                folderList.add("Videos");
                                notificationTitles.add(getString(R.string.downloading_videos));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_videos_successfully));
                            }
                        } else if (remote_folder_path.contains("Thumbnails")) {
                            if (local_file_size > 0) {
                                folderList.add("Thumbnails");
                                notificationTitles.add(getString(R.string.downloading_thumbnails));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.downloaded_thumbnails_successfully));
                            }
                        } else if (remote_folder_path.contains("Audios")) {
                            if (local_file_size > 0) {
                                folderList.add("Audios");
                                notificationTitles.add(getString(R.string.downloading_audios));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_audios_successfully));
                            }
                        } else if (remote_folder_path.contains("Documents")) {
                            if (local_file_size > 0) {
                                folderList.add("Documents");
                                notificationTitles.add(getString(R.string.downloading_docs));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_docs_successfully));
                            }
                        }

                        // No folder with data: the nothing-to-download alert appears once through
                        // isDialogOpen, the notice is posted under NOTIFICATION_ID_MEDIA, and the
                        // counter is reset.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            if (!isDialogOpen) {
                                isDialogOpen = true;
                                alertForMediaDownload("", getString(R.string.no_media_to_download));
                            }
                            setNotification(NOTIFICATION_ID_MEDIA, getString(R.string.no_media_to_download), "");
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            intentCalls = 0;
                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            // Every reply is in and at least one folder has data, so the transfer
                            // starts at once with the collected lists.
                            intentCalls = 0;
                            if (pd != null && pd.isShowing())
                                pd.dismiss();

                            UtilityFun.alert(DriveAppCloudStoreActivity.this, "", getString(R.string.downloading) + "\n" + getString(R.string.check_in_notification_bar));
                            downloadMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
                        }
                    } else if (intent.getIntExtra("AmazonSyncType", 0) == AmazonAwsSyncService.UPLOAD_SYNC) {

                        //resetting lists for future use
                        folderList = new ArrayList<String>();
                        // Upload finished: the lists are replaced with fresh ones and, when
                        // online, the remote size is fetched again to refresh the label.
                        notificationTitles = new ArrayList<String>();
                        notificationProgressList = new ArrayList<String>();
                        notificationCompleteList = new ArrayList<String>();
                        if (UtilityFun.isOnline(DriveAppCloudStoreActivity.this)) {
                            new DriveAppCloudStoreActivity.checkAmazonFolderSize(false).execute();
                        }
                    } else if (intent.getIntExtra("AmazonSyncType", 0) == AmazonAwsSyncService.DOWNLOAD_SYNC) {
                        //resetting lists for future use
                        folderList = new ArrayList<String>();
                        // Download finished: the lists are replaced, then
                        // UtilityFun.encryptFileFromGivenDirectory runs on the four local media
                        // folders with the numbers 1 to 4, the same numbers getMediaFolder
                        // receives for these folders in the size checks. The Thumbnails folder is
                        // not passed.
                        notificationTitles = new ArrayList<String>();
                        notificationProgressList = new ArrayList<String>();
                        notificationCompleteList = new ArrayList<String>();

                        UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Images", 1, DriveAppCloudStoreActivity.this);
                        UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Videos", 2, DriveAppCloudStoreActivity.this);
                        UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Audios", 3, DriveAppCloudStoreActivity.this);
                        UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/" + "SecretBox" + "/" + "Documents", 4, DriveAppCloudStoreActivity.this);

                    }
                }

                // An error dismisses the progress dialog if it is showing.
                if (intent.hasExtra("ActionError")) {
                    intent.getStringExtra("ActionError");
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    //endregion
}
