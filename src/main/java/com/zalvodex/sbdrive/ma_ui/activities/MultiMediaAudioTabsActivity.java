/*
 * Screen that lists the audio files kept in the app's private audio folder and lets the user hide
 * new ones, restore them or delete them. loadHiddenAudios encrypts the folder's contents and
 * rebuilds the static mHideAudiosList. loadList then binds that list to a fresh
 * HiddenMsAudioSoundAdapter. Edit mode is driven by the global
 * ApplicationGlobFile.IS_HIDE_AUDIO_EDITING flag, the three options-menu items and the per-item
 * checked state. Restore runs in an AsyncTask. Deleting from the cloud takes two steps through
 * AmazonAwsSyncService: a size check (type 11) whose completion broadcasts reach
 * mAmazonAwsSyncServiceReceiver, which may then send a delete request (type 4).
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.app.AlertDialog;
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
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.CategoryAdapterMasterInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.adapter.HiddenMsAudioSoundAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.github.clans.fab.FloatingActionMenu;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives per-item check changes from the adapter through
 * CategoryAdapterMasterInterface.onCategoryItemClicked, so list taps can update the select-all
 * button and the action bar title.
 */
public class MultiMediaAudioTabsActivity extends AppCompatActivity implements CategoryAdapterMasterInterface {

    private RelativeLayout relativeLayoutTabImages, relativeLayoutTabVideos, relativeLayoutEmpty;
    private  static final String TAG = "SoundTabsActivity";
    private ActionBar mActionBar;
    private ListView listView;
    private FloatingActionMenu menuAddMedia;
    private Menu mMenu;
    private Button buttonSelectAll;
    private  HiddenMsAudioSoundAdapter adapterHiddenSound;
    /**
     * Holds this activity as the listener handed to each new adapter built in loadList.
     */
    CategoryAdapterMasterInterface adaptersCategoryListener;
    public LinearLayout layout_ad;
    /**
     * Static, so it outlives this instance and is read by every method here; loadHiddenAudios
     * replaces the reference each time it runs, while restore edits it in place.
     */
    public static ArrayList<SecretFileData> mHideAudiosList;
    /**
     * Set just before opening the audio picker, so onResume knows to rescan the folder once when
     * the user returns.
     */
    private boolean isFromAudioActivity = false;
    /**
     * Direction of the next select-all press: true checks every item and shows "deselect all",
     * false clears the checks; toggle flips it after each use.
     */
    private boolean selectAllToggle = true;
    /**
     * Last service request built by checkAudiosSizeToDelete.
     */
    Intent mainIntent;
    /**
     * Shared progress dialog for the cloud size check, shown in deleteSelectedFiles and dismissed
     * by the broadcast receiver; the restore task uses its own dialog instead.
     */
    ProgressDialog pd;
    /**
     * Size-check requests sent (totalIntent) and completion broadcasts received (intentCalls); the
     * receiver acts only when the two counts are equal.
     */
    private int totalIntent = 0;
    private int intentCalls = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Runs before setContentView so the layout's strings are inflated in the stored
            // language.
            setLocale();
            setContentView(R.layout.activity_ms_sound_tabs);
            layout_ad = (LinearLayout) findViewById(R.id.layout_ad_ms);
            adaptersCategoryListener = this;

            isFromAudioActivity = false;
            // Every visit starts outside edit mode, because the flag is global and may still be
            // set from an earlier screen.
            ApplicationGlobFile.IS_HIDE_AUDIO_EDITING = false;

            String audiosTempFolder = "/SecretBox/.temp/Audios";
            // Working folder for this screen's audio; loadHiddenAudios passes it to the
            // listing call and onDestroy deletes it.
            UtilityFun.createDirectories(audiosTempFolder);


            // The sync service reads these static fields for its notification texts, its context
            // and its bucket, so they must be set before any request is started from here.
            AmazonAwsSyncService.Clound_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonAwsSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonAwsSyncService.context = getApplicationContext();
            AmazonAwsSyncService.BucketName = "secretbox1";

            // Created once here so the size check and the receiver share the same dialog instance.
            pd = new ProgressDialog(MultiMediaAudioTabsActivity.this);

            initGlobal();

            // Premium users never see the ad strip; everyone else goes through setUnityAds, which
            // checks premium status again.
            if( UtilityFun.isUserPremium( this ) ){
                layout_ad.setVisibility(View.GONE);
            }else {
                setUnityAds();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner only when Unity Ads reports the banner placement ready; otherwise the strip
     * stays hidden and nothing is retried from this class.
     */
    public void setUnityAds(){
        if( UtilityFun.isUserPremium( this )){
            layout_ad.setVisibility( View.GONE );
        }else {
            if (UnityAds.isReady( UnityAdsUtility.bannerId)) {
                layout_ad.setVisibility( View.VISIBLE );
                UnityAdsUtility.showBannerAd(layout_ad, this);
            } else {
                layout_ad.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Applies the saved "language" preference to the base context resources. On first run nothing
     * is saved, so the current default locale's string (for example "en_US") is stored and used
     * from then on.
     */
    private void setLocale() {
        try {

            String current = PreferenceAppManager.getStringPref("language", MultiMediaAudioTabsActivity.this);

            // A null or empty preference means no language has been chosen yet.
            if (current != null && current.length() > 0) {
                Locale locale = new Locale(current);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", MultiMediaAudioTabsActivity.this, Locale.getDefault().getLanguage());
            }

        } catch (Exception e) {
        }
    }

    /**
     * Wires up the views and listeners, then loads the list. The list starts hidden behind the
     * empty view until loadHiddenAudios finds files.
     */
    private void initGlobal() {
        try {
            mActionBar = getSupportActionBar();
            // Zero elevation removes the shadow under the bar.
            mActionBar.setElevation(0);
            modifyActionBar(R.string.multimedia_menu,
                    R.drawable.ic_appbar_back, true);

            relativeLayoutTabImages = (RelativeLayout) findViewById(R.id.rel_lay_pictures_tab);
            relativeLayoutTabVideos = (RelativeLayout) findViewById(R.id.rel_lay_videos_tab);
            listView = (ListView) findViewById(R.id.lV_audio_list);
            relativeLayoutEmpty = (RelativeLayout) findViewById(R.id.rel_lay_empty);
            listView.setVisibility(View.GONE);
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            menuAddMedia = (FloatingActionMenu) findViewById(R.id.fl_action_menu_add);
            buttonSelectAll = (Button) findViewById(R.id.btn_ms_select_all_files);
            // The add button is shown animated and closes when the user touches outside it.
            menuAddMedia.setClosedOnTouchOutside(true);
            menuAddMedia.showMenuButton(true);


            buttonSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggle();
                }
            });

            menuAddMedia.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker needs read access to external storage. Without it a permission
                    // request is made, and onRequestPermissionsResult repeats this same branch
                    // once the permission is granted.
                    if( hasPermissionToReadExternalStorage() ){

                        int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
                        // Sync types 2, 3 and 4 are the running states that block adding; any
                        // other value lets the picker open.
                        if( mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4) {
                            // a cloud sync is currently running, you can't add new audio at this point
                            Toast.makeText(MultiMediaAudioTabsActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        }else {
                            // Flag set before leaving, so onResume rescans the folder for newly
                            // hidden files.
                            isFromAudioActivity = true;
                            startActivity(new Intent(MultiMediaAudioTabsActivity.this, ScannedAudioSoundListActivity.class));
                        }
                    }else{
                        requestToReadExternalStorage();
                    }

                }
            });

            relativeLayoutTabImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab switch: opens the sibling tab with no transition and finishes this one,
                    // so tabs replace each other instead of stacking on the back stack.
                    Intent intent = new Intent(MultiMediaAudioTabsActivity.this, MultiMediaPicturesTabActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            relativeLayoutTabVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MultiMediaAudioTabsActivity.this, MultiMediaVideosTabActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            // First scan of the folder. The options menu may not exist yet, which is why
            // onCreateOptionsMenu sets item 0's visibility again on its own.
            loadHiddenAudios();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the temporary audio folder that onCreate made.
            UtilityFun.deleteTempDirectory("/SecretBox/.temp/Audios");

            // Pairs with the registration in onResume.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonAwsSyncServiceReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets this flag on DriveMainApplicationActivity before closing, the same as the
        // action-bar home path when not editing.
        DriveMainApplicationActivity.isMsOpen = true;
        finish();
    }

    @Override
    protected void onResume() {
        try {
            // The receiver listens only for local broadcasts carrying this action string, which
            // the sync service is expected to send.
            IntentFilter mFilter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonAwsSyncServiceReceiver, mFilter);
        }catch( Exception e ){
            // If registration fails, the lifecycle call still completes but the rescan below is
            // skipped.
            e.printStackTrace();
            super.onResume();
            return;
        }
        try {
            // Rescans only after returning from the audio picker; the flag is cleared first so
            // that later resumes do not rescan.
            if (isFromAudioActivity) {
                isFromAudioActivity = false;
                loadHiddenAudios();
            }
        }catch (Exception e){
        }
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ms_multimedia_menu, menu);
        mMenu = menu;
        // The edit item is shown only when there is something to edit.
        if( mHideAudiosList != null && mHideAudiosList.size() > 0 ){
            mMenu.getItem(0).setVisible(true);
        }else{
            mMenu.getItem(0).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // While editing, the home button acts as "close edit mode" (actionBarCloseClick);
            // otherwise it leaves the screen.
            if( id == android.R.id.home ){
                if (ApplicationGlobFile.IS_HIDE_AUDIO_EDITING) {
                    actionBarCloseClick();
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
            if (item.getItemId() == R.id.action_edit) {
                try {
                    // Editing is blocked while a sync of type 2, 3 or 4 runs; in that case the tap
                    // does nothing and shows no message.
                    int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
                    if( mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4) {
                        // a cloud sync is currently running, you can't edit at this point
                    }else{
                        // Enters edit mode: the edit item (0) hides, items 1 and 2 appear, the add
                        // button is hidden, the select-all button is shown and the bar shows a
                        // close icon.
                        ApplicationGlobFile.IS_HIDE_AUDIO_EDITING = true;
                        try {

                            mMenu.getItem(0).setVisible(false);
                            mMenu.getItem(1).setVisible(true);
                            mMenu.getItem(2).setVisible(true);
                            menuAddMedia.showMenuButton(false);
                            menuAddMedia.setVisibility(View.GONE);
                            buttonSelectAll.setVisibility(View.VISIBLE);
                            modifyActionBar( R.string.select_audios,
                                    R.drawable.ic_appbar_close, true );
                            buttonSelectAll.setText(getString(R.string.select_all));

                        } catch (Exception e) {

                        }
                        try {
                            // Redraws rows so the adapter can show the selection state under the
                            // new global editing flag.
                            adapterHiddenSound.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears every item's check mark; used when leaving edit mode so no stale selection carries
     * over.
     */
    private void setAudioUnSelected(){
        if( mHideAudiosList != null ) {
            for (int arrCount = 0; arrCount < mHideAudiosList.size(); arrCount++) {
                mHideAudiosList.get(arrCount).setChecked(false);
            }
        }
    }

    /**
     * Sets the title and home icon together and turns the home button on or off.
     */
    private void modifyActionBar( int title, int icon, boolean isShow ){
        mActionBar.setTitle(title);
        mActionBar.setHomeAsUpIndicator(icon);
        mActionBar.setHomeButtonEnabled(isShow);
        mActionBar.setDisplayHomeAsUpEnabled(isShow);
    }

    /**
     * Select-all button handler. It applies the current selectAllToggle value to every item, then
     * flips it. Example: the first press checks all items and changes the label to "deselect all";
     * the second press clears them all and restores "select all".
     */
    private void toggle() {
        try{
            if( mHideAudiosList != null ) {
                for (int arrCount = 0; arrCount < mHideAudiosList.size(); arrCount++) {
                    mHideAudiosList.get(arrCount).setChecked(selectAllToggle);
                }
            }
            if (selectAllToggle) {
                selectAllToggle = false;
                buttonSelectAll.setText(getString(R.string.deselect_all));
                mActionBar.setTitle(R.string.all_selected);
            } else {
                selectAllToggle = true;
                buttonSelectAll.setText(getString(R.string.select_all));
                mActionBar.setTitle(R.string.select_audios);
            }
            // Null check because the adapter exists only after loadList has run on a non-empty
            // list.
            if( adapterHiddenSound != null )
                adapterHiddenSound.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves edit mode and restores the browse state that the edit action changed, then clears all
     * checks and redraws.
     */
    private void actionBarCloseClick(){

        try {
            buttonSelectAll.setVisibility(View.GONE);
            mMenu.getItem(0).setVisible(true);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
            menuAddMedia.showMenuButton(true);
            menuAddMedia.setVisibility(View.VISIBLE);
            ApplicationGlobFile.IS_HIDE_AUDIO_EDITING = false;
            modifyActionBar( R.string.multimedia_menu,
                    R.drawable.ic_appbar_back, true );
            setAudioUnSelected();
            adapterHiddenSound.notifyDataSetChanged();
        } catch (Exception e ) {

        }

    }

    /**
     * Opens the restore confirmation only if at least one item is checked. An empty or null list
     * does nothing, with no message.
     */
    private void actionBarRestoreClick() {
        try {
            if( mHideAudiosList != null && mHideAudiosList.size() > 0 ) {
                boolean isAudioChecked = false;
                for (int i = 0; i < mHideAudiosList.size(); i++) {
                    if (mHideAudiosList.get(i).isChecked()) {
                        isAudioChecked = true;
                        break;
                    }
                }

                if (isAudioChecked) {
                    openRestoreDialog();
                } else {
                    Toast.makeText(MultiMediaAudioTabsActivity.this, getString(R.string.please_select_audio_to_restore), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MultiMediaAudioTabsActivity.this);
        builder.setTitle(getResources().getString(R.string.restore_audios_dialog_title));
        builder.setMessage(getResources().getString(R.string.restore_audios_dialog_confirmation_message));
        builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Only "yes" starts the restore; cancel just closes the dialog.
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreSelectedFiles();
            }
        });
        builder.create().show();
    }

    /**
     * Decrypts each checked file back into the audio folder on a background thread. Unchecked
     * files, and checked files whose decryption throws, are collected in
     * updatedAudiosAfterRestore. After the work ends, the UI thread swaps that collection into
     * mHideAudiosList.
     */
    private void restoreSelectedFiles() {
        new AsyncTask<Void, Void, Boolean>() {
            // Own dialog, separate from the activity's pd, so the restore does not touch the
            // size-check dialog.
            ProgressDialog pd;
            ArrayList<SecretFileData> updatedAudiosAfterRestore;
            // Becomes 1 when any item is checked; onPostExecute uses it to choose between
            // resetting the screen and showing the "select audio" message.
            int count = 0;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(MultiMediaAudioTabsActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    if( mHideAudiosList != null && mHideAudiosList.size() > 0 ) {
                        updatedAudiosAfterRestore = new ArrayList<SecretFileData>();
                        for (int i = 0; i < mHideAudiosList.size(); i++) {
                            if (mHideAudiosList.get(i).isChecked()) {
                                // Set for every checked item, even if decryption later fails.
                                count = 1;
                                String filepath = mHideAudiosList.get(i).getFullUrl();
                                // Drops an "SBE_" prefix from the stored file name to get the
                                // source path. Example: "/a/b/SBE_x.mp3" splits into "/a/b/" and
                                // "SBE_x.mp3", giving "/a/b/x.mp3". The destination is the audio
                                // folder plus getNewFilename.
                                String folderPath = filepath.substring(0, filepath.lastIndexOf('/') + 1);
                                String fileName = filepath.substring(filepath.lastIndexOf('/') + 1);
                                if (fileName.startsWith("SBE_")) {
                                    fileName = fileName.substring(4);
                                }
                                filepath = folderPath + fileName;
                                String newPath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + mHideAudiosList.get(i).getNewFilename();

                                try{
                                    // A failing decryption keeps the item in the list that will be
                                    // shown again, so it stays visible.
                                    UtilityFun.cryptoDecryption( filepath, newPath, MultiMediaAudioTabsActivity.this );
                                }catch (Exception e){
                                    updatedAudiosAfterRestore.add(mHideAudiosList.get(i));
                                }
                                String[] paths = new String[1];
                                paths[0] = filepath;
                                // Tells the media scanner about the source path so the system
                                // media index picks up the change.
                                MediaScannerConnection.scanFile(MultiMediaAudioTabsActivity.this, paths, null, null);
                            } else {
                                // Unchecked items are carried over unchanged.
                                updatedAudiosAfterRestore.add(mHideAudiosList.get(i));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                try {

                    // Dismisses the task's own dialog and asks the gallery to refresh after the
                    // files changed.
                    pd.dismiss();
                    UtilityFun.GalleryRefresh(MultiMediaAudioTabsActivity.this);


                    // At least one item was restored: leave edit mode the same way
                    // actionBarCloseClick does.
                    if (count > 0 ) {
                        buttonSelectAll.setVisibility(View.GONE);
                        mMenu.getItem(0).setVisible(true);
                        mMenu.getItem(1).setVisible(false);
                        mMenu.getItem(2).setVisible(false);
                        menuAddMedia.showMenuButton(true);
                        menuAddMedia.setVisibility(View.VISIBLE);
                        ApplicationGlobFile.IS_HIDE_AUDIO_EDITING = false;
                        modifyActionBar( R.string.multimedia_menu,
                                R.drawable.ic_appbar_back, true );
                        // Refills the static list in place with the survivors, then rescans the
                        // folder, which builds a new list and adapter from what is on disk.
                        mHideAudiosList.clear();
                        mHideAudiosList.addAll(updatedAudiosAfterRestore);
                        adapterHiddenSound.notifyDataSetChanged();
                        loadHiddenAudios();
                    } else {
                        Toast.makeText(MultiMediaAudioTabsActivity.this, getString(R.string.please_select_audio_to_restore), Toast.LENGTH_LONG).show();
                    }

                } catch( Exception e ) {

                }
                super.onPostExecute(aBoolean);
            }
        }.execute();
    }

    /**
     * Builds a new adapter on each call because loadHiddenAudios replaces the list reference,
     * and an older adapter would keep pointing at the previous list.
     */
    private void loadList(){
        try{
            listView.setVisibility(View.VISIBLE);
            relativeLayoutEmpty.setVisibility(View.GONE);
            adapterHiddenSound = new HiddenMsAudioSoundAdapter(MultiMediaAudioTabsActivity.this, mHideAudiosList, adaptersCategoryListener );
            listView.setAdapter(adapterHiddenSound);
        }catch (Exception e){

        }
    }

    /**
     * Same check-then-confirm flow as restore, using the local delete confirmation.
     */
    private void actionbarDeleteClick() {
        try {
            if( mHideAudiosList != null && mHideAudiosList.size() > 0 ) {
                boolean isAudioChecked = false;
                for (int i = 0; i < mHideAudiosList.size(); i++) {
                    if (mHideAudiosList.get(i).isChecked()) {
                        isAudioChecked = true;
                        break;
                    }
                }

                if (isAudioChecked) {
                    deleteConfirmation();
                } else {
                    Toast.makeText(MultiMediaAudioTabsActivity.this, getString(R.string.please_select_audio_to_delete), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes the checked files from the audio folder. With isCompletelyDelete, it also starts a
     * cloud size check, but only when no sync is running; a running sync of type 3, 2 or 4 gets
     * its own "already running" message, and any other non-zero type is refused with no message.
     */
    private void deleteSelectedFiles( boolean isCompletelyDelete ){
        try {
            int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
            if (isCompletelyDelete && mAmazonSyncType != 0) {
                if (mAmazonSyncType == 3) {
                    Toast.makeText(MultiMediaAudioTabsActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if( mAmazonSyncType == 2) {
                    Toast.makeText(MultiMediaAudioTabsActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if( mAmazonSyncType == 4){
                    Toast.makeText(MultiMediaAudioTabsActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }else {
                try {
                    // Callers from the dialogs always pass a selection, but an empty or null list
                    // is still ignored here.
                    if( mHideAudiosList != null && mHideAudiosList.size() > 0 ) {

                        boolean deleted = false;
                        for (int i = 0; i < mHideAudiosList.size(); i++) {
                            if (mHideAudiosList.get(i).isChecked()) {
                                // The local copy is looked up by getNewFilename in the audio
                                // folder, not by the item's full path.
                                String filepath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + mHideAudiosList.get(i).getNewFilename();
                                if (UtilityFun.deleteFile(filepath)) {

                                    // For a complete delete, each successfully removed file resets
                                    // both counters and sends one size check. Example with two
                                    // checked files: each pass sets totalIntent back to 0 and then
                                    // to 1, so the receiver acts on the first completion broadcast
                                    // it sees.
                                    if (isCompletelyDelete) {
                                        pd.setMessage(getString(R.string.calculating_delete_size));
                                        pd.setCancelable(false);
                                        pd.show();

                                        intentCalls = 0;
                                        totalIntent = 0;

                                        checkAudiosSizeToDelete();
                                    }
                                } else {
                                    Toast.makeText(MultiMediaAudioTabsActivity.this, getString(R.string.audio_not_deleted), Toast.LENGTH_SHORT).show();
                                }
                                // Marked even when the file could not be removed, so the screen
                                // still leaves edit mode and rescans.
                                deleted = true;
                            }
                        }
                        // Any checked item leads back to browse mode, and a rescan then shows what
                        // is actually left on disk.
                        if (deleted) {
                            buttonSelectAll.setVisibility(View.GONE);
                            mMenu.getItem(0).setVisible(true);
                            mMenu.getItem(1).setVisible(false);
                            mMenu.getItem(2).setVisible(false);
                            menuAddMedia.showMenuButton(true);
                            menuAddMedia.setVisibility(View.VISIBLE);
                            ApplicationGlobFile.IS_HIDE_AUDIO_EDITING = false;
                            modifyActionBar( R.string.multimedia_menu,
                                    R.drawable.ic_appbar_back, true );
                            loadHiddenAudios();
                        } else {
                            Toast.makeText(MultiMediaAudioTabsActivity.this, getString(R.string.please_select_audio_to_delete), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }catch ( Resources.NotFoundException e ){
            e.printStackTrace();
        }
    }

    /**
     * Asks the sync service for the size of the remote audio folder (type 11). The answer arrives
     * later as an "ActionComplete" broadcast handled by mAmazonAwsSyncServiceReceiver.
     */
    private void checkAudiosSizeToDelete() {
        try{
            // Counted before sending, so the receiver can compare completions against requests.
            totalIntent++;
            String local_folder_path = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios";
            mainIntent = new Intent(this, AmazonAwsSyncService.class);
            mainIntent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this) +
                    UtilityFun.getMediaFolder(3) );
            mainIntent.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntent.putExtra("local_folder_path", local_folder_path );
            // 11 is the request type that the receiver matches when the completion comes back.
            mainIntent.putExtra("AmazonSyncType", 11);
            startService(mainIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends one delete request (type 4) for the collected folder names, with matching per-folder
     * notification texts.
     */
    private void deleteMultiple( ArrayList<String> folderList, ArrayList<String> notificationTitles,
                                 ArrayList<String> notificationProgressList, ArrayList<String> notificationCompleteList ){

        try {
            Intent main_intent = new Intent(this, AmazonAwsSyncService.class);
            main_intent.putExtra("remote_folder_path", UtilityFun.getAmazonFolder(this));
            main_intent.putExtra("notification_title", getString(R.string.deleting_audios_from_cloud));
            main_intent.putExtra("local_folder_path", ApplicationGlobFile.SDCARD_PATH + "/SecretBox/");
            // The four lists travel in parallel: entry i of each belongs to folder i.
            main_intent.putExtra("notification_id", 1051);
            main_intent.putExtra("folder_list", folderList );
            main_intent.putExtra("notificaiton_title_list", notificationTitles );
            main_intent.putExtra("notification_progress_list", notificationProgressList );
            main_intent.putExtra("notification_complete_list", notificationCompleteList );
            main_intent.putExtra("AmazonSyncType", 4);

            startService(main_intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a cloud account, openDeleteDialog offers the local/complete choice; otherwise the delete
     * is local only.
     */
    private void deleteConfirmation(){
        if (UtilityFun.getAmazonFolder(this).isEmpty()) {
            openDeleteLocally();
        } else {
            openDeleteDialog();
        }
    }

    /**
     * Confirms a local-only delete; "yes" removes only the files on the device.
     */
    private void openDeleteLocally() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MultiMediaAudioTabsActivity.this);
        builder.setTitle(getResources().getString(R.string.delete_audios_dialog_title));
        builder.setMessage(getResources().getString(R.string.delete_audios_dialog_confirmation_message));
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles( false );
            }
        });
        builder.create().show();
    }

    /**
     * Lets the user pick a local-only delete (negative button) or a complete delete that also
     * removes the cloud copy (positive button).
     */
    private void openDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MultiMediaAudioTabsActivity.this);
        builder.setMessage(getResources().getString(R.string.delete_backup_confirmation));
        builder.setNegativeButton(getString(R.string.locally), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles( false );
            }
        });
        builder.setPositiveButton(getString(R.string.Completely), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles( true );
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds the list from disk. It first runs the encryption step over the audio folder (type
     * 3), then reads the folder through the temp and relative paths, sorts the result, and
     * switches between the list and the empty view. Exceptions are swallowed, so a failure leaves
     * the previous screen state.
     */
    private void loadHiddenAudios(){

        try {
            UtilityFun.encryptFileFromGivenDirectory( ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios", 3, this);

            mHideAudiosList = UtilityFun
                    .listArrayFileFromGivenDirectory_Video(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios", 3, this, "/SecretBox/.temp/Audios", "/SecretBox/Audios");
            // The sorted result replaces the reference again, so any adapter built before this
            // call no longer holds this list.
            mHideAudiosList = SecretFileData.getSortedList(mHideAudiosList);

            if( mHideAudiosList != null && mHideAudiosList.size() > 0 ){
                loadList();
                relativeLayoutEmpty.setVisibility(View.GONE);
                // The menu can be null when this runs from onCreate, before onCreateOptionsMenu.
                if( mMenu != null && mMenu.getItem(0) != null )
                    mMenu.getItem(0).setVisible(true);
            }else{
                // Nothing to show: hide the list, show the empty view and hide the edit item.
                listView.setVisibility(View.GONE);
                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                mMenu.getItem(0).setVisible(false);
            }
        }catch (Exception e){
        }
    }

    /**
     * True for any result other than PERMISSION_DENIED, which means the permission is granted.
     */
    private boolean hasPermissionToReadExternalStorage() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }
    private void requestToReadExternalStorage(){
        try {
            // Request code 1 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter when a row's check changes, with true only when every row is now
     * checked. Then selectAllToggle is set true and toggle runs, which leaves every item checked and
     * switches the button to "deselect all". Otherwise the button and title go back to the "select
     * all" state and no other item changes.
     */
    @Override
    public void onCategoryItemClicked(Context context, int id, boolean allChecked) {

        selectAllToggle = allChecked;
        if( selectAllToggle ){
            toggle();
        }else{
            // Resets so the next button press checks everything again.
            selectAllToggle = true;
            buttonSelectAll.setText(getString(R.string.select_all));
            try {
                mActionBar.setTitle(R.string.select_audios);
            }
            catch (Throwable ignored)
            {

            }
        }
    }

    /**
     * Handles the result of requestToReadExternalStorage. A grant repeats the add-button flow; a
     * denial or an empty result explains the need in showDialogPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1 : {
                try {
                    if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
                            // Same blocking sync types as the add button: 2, 3 and 4.
                            if (mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4) {
                                // a cloud sync is currently running, you can't add new audio at this point
                                Toast.makeText(MultiMediaAudioTabsActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                            } else {
                                isFromAudioActivity = true;
                                startActivity(new Intent(MultiMediaAudioTabsActivity.this, ScannedAudioSoundListActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showDialogPermission();
                    }
                }catch ( Resources.NotFoundException e ){
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void showDialogPermission(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder( MultiMediaAudioTabsActivity.this );
        // Not cancelable, so the user must choose to ask again or close.
        builder.setCancelable(false);
        builder.setMessage( R.string.read_external_storage_permission );
        builder.setPositiveButton( getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // "OK" asks for the permission again, which can bring this dialog back if it is
                // denied again.
                requestToReadExternalStorage();
            }
        });
        builder.setNegativeButton( getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Collects the results of the size checks. The four lists and the total live in this receiver
     * instance and are never cleared here, so they build up over every check made while the
     * activity lives.
     */
    BroadcastReceiver mAmazonAwsSyncServiceReceiver = new BroadcastReceiver() {

        // Sum of the remote sizes reported above zero; only added to here.
        long totalSizeToProcess = 0L;
        ArrayList<String> folderList = new ArrayList<>();
        ArrayList<String> notificationTitles = new ArrayList<>();
        ArrayList<String> notificationProgressList = new ArrayList<>();
        ArrayList<String> notificationCompleteList = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("ActionProgress")) {
                    // These progress values are read but not used.
                    intent.getIntExtra("ActionProgress", 0);
                }
                if (intent.hasExtra("ActionFiles")) {
                    intent.getIntExtra("ActionFiles", 0);
                }
                if (intent.hasExtra("ActionComplete")) {
                    // Every completion counts toward matching totalIntent, whatever its sync type.
                    intentCalls++;
                    long totalFolderSize = intent.getLongExtra("size_to_process", 0);
                    String remoteFolderPath = intent.getStringExtra("remote_folder_path");
                    int mAmazonSyncType = intent.getIntExtra("AmazonSyncType", 0);

                    // Only completions of the size check (type 11) lead to a delete decision.
                    if( mAmazonSyncType == 11 ) {

                        // A folder is queued for deletion only when its remote path contains
                        // "Audios" and the reported size is above zero. Example: a reported size
                        // of 0 adds nothing, which leads to the "no audios to delete" message.
                        if (remoteFolderPath.contains("Audios")) {
                            if (totalFolderSize > 0) {
                                folderList.add("Audios");
                                notificationTitles.add(getString(R.string.deleting_audios_from_cloud));
                                notificationProgressList.add("Processing");
                                notificationCompleteList.add(getString(R.string.deleted_audios_successfully));
                                totalSizeToProcess = totalSizeToProcess + totalFolderSize;
                            }
                        }

                        // All requested checks have answered and nothing is queued: tell the user
                        // and close the dialog.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            intentCalls = 0;
                            Toast.makeText(MultiMediaAudioTabsActivity.this, getString(R.string.no_audios_to_delete), Toast.LENGTH_LONG).show();
                            pd.dismiss();
                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            intentCalls = 0;
                            pd.dismiss();
                            deleteMultiple(folderList, notificationTitles,
                                    notificationProgressList, notificationCompleteList);
                        }
                    }
                }
                // Any error broadcast closes the size-check dialog, leaving the counters and lists
                // as they are.
                if (intent.hasExtra("ActionError")) {
                    pd.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
