/*
 * The multimedia area's videos tab: a list of the videos kept in the app's private Videos folder,
 * each with its thumbnail (SecretBox/Thumbnails, decrypted into SecretBox/.temp/Thumbnails), size
 * and duration. A tap plays the video through the adapter; the add button opens the video picker,
 * whose picks are hidden as SBE_<name> with a thumbnail. Edit mode
 * (ApplicationGlobFile.IS_HIDE_VIDEO_EDITING) ticks videos to restore to Movies or delete. The
 * sibling tabs are MultiMediaVideosTabActivity and MultiMediaAudioTabsActivity.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.imgui.VideoItemSelectorActivity;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.CategoryAdapterMasterInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.adapter.HiddenMsVideoImageAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.github.clans.fab.FloatingActionMenu;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class MultiMediaVideosTabActivity extends AppCompatActivity implements CategoryAdapterMasterInterface {

    private RelativeLayout relativeLayoutTabImages, relativeLayoutTabAudios, relativeLayoutEmpty;
    private ActionBar mActionBar;
    private ListView listView;
    private FloatingActionMenu menuAddMedia;
    private Menu mMenu;
    private Button buttonSelectAll;
    private HiddenMsVideoImageAdapter adapterHiddenVideos;
    public LinearLayout layout_ad;
    public static ArrayList<SecretFileData> mHideVideosList;
    private boolean selectAllToggle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.activity_ms_videos_tabs);
            layout_ad = (LinearLayout) findViewById(R.id.layout_ad_ms);
            ApplicationGlobFile.IS_HIDE_VIDEO_EDITING = false;
            UtilityFun.createDirectories("/SecretBox/.temp/Videos");
            UtilityFun.createDirectories("/SecretBox/.temp/Thumbnails");

            initGlobal();

            if (UtilityFun.isUserPremium(this)) {
                layout_ad.setVisibility(View.GONE);
            } else {
                setUnityAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(layout_ad, this);
            } else {
                layout_ad.setVisibility(View.GONE);
            }
        }
    }

    private void setLocale() {
        try {
            String current = PreferenceAppManager.getStringPref("language", MultiMediaVideosTabActivity.this);
            if (current != null && current.length() > 0) {
                Locale locale = new Locale(current);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", MultiMediaVideosTabActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initGlobal() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

            relativeLayoutTabImages = (RelativeLayout) findViewById(R.id.rel_lay_pictures_tab);
            relativeLayoutTabAudios = (RelativeLayout) findViewById(R.id.rel_lay_audios_tab);
            listView = (ListView) findViewById(R.id.lV_video_list);
            relativeLayoutEmpty = (RelativeLayout) findViewById(R.id.rel_lay_empty);
            listView.setVisibility(View.GONE);
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            menuAddMedia = (FloatingActionMenu) findViewById(R.id.fl_action_menu_add);
            buttonSelectAll = (Button) findViewById(R.id.btn_ms_select_all_files);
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
                    if (hasPermissionToReadExternalStorage()) {
                        openPicker();
                    } else {
                        requestToReadExternalStorage();
                    }
                }
            });

            relativeLayoutTabImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MultiMediaVideosTabActivity.this, MultiMediaPicturesTabActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            relativeLayoutTabAudios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MultiMediaVideosTabActivity.this, MultiMediaAudioTabsActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            loadHiddenVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the video picker unless a cloud sync of type 2, 3 or 4 is running.
     */
    private void openPicker() {
        int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
        if (mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4) {
            Toast.makeText(MultiMediaVideosTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
        } else {
            startActivityForResult(new Intent(MultiMediaVideosTabActivity.this, VideoItemSelectorActivity.class), 101);
        }
    }

    /**
     * The picker's result: each picked file is encrypted into the Videos folder as SBE_<name>, or
     * SBE_1_<name> and so on when that name is already hidden (which deletes the original),
     * and dropped from the device's media index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            ArrayList<PhotoItemModel> picked = (ArrayList<PhotoItemModel>) data.getExtras().getSerializable("videos");
            for (PhotoItemModel item : picked) {
                String path = item.getOriginalPath();
                String hiddenName = UtilityFun.getHiddenName(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos", path.substring(path.lastIndexOf('/') + 1));
                // The list shows SecretBox/Thumbnails/<hidden name>.png, made from the video before it
                // is encrypted.
                String thumbnail = hiddenName.substring(0, hiddenName.lastIndexOf('.')) + ".png";
                UtilityFun.SaveThumbnailFromVideo(path, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumbnail);
                UtilityFun.cryptoEncryption(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumbnail,
                        ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + thumbnail, this);
                UtilityFun.cryptoEncryption(path, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + hiddenName, this);
                UtilityFun.removeVideoFromMediaScanner(this, path);
            }
            UtilityFun.GalleryRefresh(this);
            loadHiddenVideos();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            UtilityFun.deleteTempDirectory("/SecretBox/.temp/Videos");
            UtilityFun.deleteTempDirectory("/SecretBox/.temp/Thumbnails");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DriveMainApplicationActivity.isMsOpen = true;
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ms_multimedia_menu, menu);
        mMenu = menu;
        mMenu.getItem(0).setVisible(mHideVideosList != null && mHideVideosList.size() > 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                if (ApplicationGlobFile.IS_HIDE_VIDEO_EDITING) {
                    showBrowseMode();
                } else {
                    DriveMainApplicationActivity.isMsOpen = true;
                    finish();
                }
            }
            if (id == R.id.action_restore) {
                if (anyChecked()) {
                    openConfirmDialog(R.string.restore_videos_dialog_title, R.string.restore_videos_dialog_confirmation_message, R.string.cancel_dialog, true);
                } else {
                    Toast.makeText(this, getString(R.string.please_select_video_to_restore), Toast.LENGTH_LONG).show();
                }
            }
            if (id == R.id.action_delete) {
                if (anyChecked()) {
                    openConfirmDialog(R.string.delete_videos_dialog_title, R.string.delete_videos_dialog_confirmation_message, R.string.no, false);
                } else {
                    Toast.makeText(this, getString(R.string.please_select_video_to_delete), Toast.LENGTH_LONG).show();
                }
            }
            if (id == R.id.action_edit) {
                int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
                // No editing while a cloud sync of type 2, 3 or 4 runs.
                if (!(mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4)) {
                    ApplicationGlobFile.IS_HIDE_VIDEO_EDITING = true;
                    mMenu.getItem(0).setVisible(false);
                    mMenu.getItem(1).setVisible(true);
                    mMenu.getItem(2).setVisible(true);
                    menuAddMedia.showMenuButton(false);
                    menuAddMedia.setVisibility(View.GONE);
                    buttonSelectAll.setVisibility(View.VISIBLE);
                    buttonSelectAll.setText(getString(R.string.select_all));
                    selectAllToggle = true;
                    modifyActionBar(R.string.select_videos, R.drawable.ic_appbar_close, true);
                    if (adapterHiddenVideos != null)
                        adapterHiddenVideos.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    private void modifyActionBar(int title, int icon, boolean isShow) {
        mActionBar.setTitle(title);
        mActionBar.setHomeAsUpIndicator(icon);
        mActionBar.setHomeButtonEnabled(isShow);
        mActionBar.setDisplayHomeAsUpEnabled(isShow);
    }

    private boolean anyChecked() {
        if (mHideVideosList != null) {
            for (SecretFileData video : mHideVideosList) {
                if (video.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Select-all button: applies selectAllToggle to every video, then flips it.
     */
    private void toggle() {
        try {
            if (mHideVideosList != null) {
                for (SecretFileData video : mHideVideosList) {
                    video.setChecked(selectAllToggle);
                }
            }
            if (selectAllToggle) {
                selectAllToggle = false;
                buttonSelectAll.setText(getString(R.string.deselect_all));
                mActionBar.setTitle(R.string.all_selected);
            } else {
                selectAllToggle = true;
                buttonSelectAll.setText(getString(R.string.select_all));
                mActionBar.setTitle(R.string.select_videos);
            }
            if (adapterHiddenVideos != null)
                adapterHiddenVideos.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves edit mode with every tick cleared.
     */
    private void showBrowseMode() {
        try {
            buttonSelectAll.setVisibility(View.GONE);
            mMenu.getItem(0).setVisible(true);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
            menuAddMedia.showMenuButton(true);
            menuAddMedia.setVisibility(View.VISIBLE);
            ApplicationGlobFile.IS_HIDE_VIDEO_EDITING = false;
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
            for (SecretFileData video : mHideVideosList) {
                video.setChecked(false);
            }
            adapterHiddenVideos.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void openConfirmDialog(int title, int message, int negative, final boolean restore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MultiMediaVideosTabActivity.this);
        builder.setTitle(getString(title));
        builder.setMessage(getString(message));
        builder.setNegativeButton(getString(negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (restore) {
                    restoreSelectedFiles();
                } else {
                    deleteSelectedFiles();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Decrypts each ticked video back to the Movies folder (the SBE_ prefix dropped) on a
     * background thread, then rescans.
     */
    private void restoreSelectedFiles() {
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(MultiMediaVideosTabActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    for (SecretFileData video : mHideVideosList) {
                        if (video.isChecked()) {
                            String filepath = video.getFullUrl();
                            String folderPath = filepath.substring(0, filepath.lastIndexOf('/') + 1);
                            String fileName = filepath.substring(filepath.lastIndexOf('/') + 1);
                            if (fileName.startsWith("SBE_")) {
                                fileName = fileName.substring(4);
                            }
                            filepath = folderPath + fileName;
                            UtilityFun.cryptoDecryption(filepath, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + video.getNewFilename(), MultiMediaVideosTabActivity.this);
                            MediaScannerConnection.scanFile(MultiMediaVideosTabActivity.this, new String[]{filepath}, null, null);
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                try {
                    pd.dismiss();
                    UtilityFun.GalleryRefresh(MultiMediaVideosTabActivity.this);
                    showBrowseMode();
                    loadHiddenVideos();
                } catch (Exception e) {
                }
                super.onPostExecute(aBoolean);
            }
        }.execute();
    }

    /**
     * Deletes the ticked videos from the Videos folder, then rescans.
     */
    private void deleteSelectedFiles() {
        try {
            for (SecretFileData video : mHideVideosList) {
                if (video.isChecked()) {
                    if (!UtilityFun.deleteFile(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + video.getNewFilename())) {
                        Toast.makeText(this, getString(R.string.video_not_deleted), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            showBrowseMode();
            loadHiddenVideos();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the list from disk: encrypts what is not yet encrypted in the Videos folder,
     * decrypts the videos and their thumbnails into .temp (the list reads each one's duration and
     * thumbnail there) and lists the folder.
     */
    private void loadHiddenVideos() {
        try {
            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos", 2, this);
            UtilityFun.decryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails", "/SecretBox/.temp/Thumbnails", 0, this);
            UtilityFun.decryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos", "/SecretBox/.temp/Videos", 2, this);
            mHideVideosList = SecretFileData.getSortedList(UtilityFun
                    .listArrayFileFromGivenDirectory_Video(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos", 2, this, "/SecretBox/.temp/Videos", "/SecretBox/Videos"));

            if (mHideVideosList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                relativeLayoutEmpty.setVisibility(View.GONE);
                adapterHiddenVideos = new HiddenMsVideoImageAdapter(MultiMediaVideosTabActivity.this, mHideVideosList, this);
                listView.setAdapter(adapterHiddenVideos);
                if (mMenu != null)
                    mMenu.getItem(0).setVisible(true);
            } else {
                listView.setVisibility(View.GONE);
                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                if (mMenu != null)
                    mMenu.getItem(0).setVisible(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called by the adapter when a row's tick changes: all ticked reads "deselect all", else
     * "select all".
     */
    @Override
    public void onCategoryItemClicked(Context context, int id, boolean allChecked) {
        selectAllToggle = allChecked;
        if (selectAllToggle) {
            toggle();
        } else {
            selectAllToggle = true;
            buttonSelectAll.setText(getString(R.string.select_all));
            mActionBar.setTitle(R.string.select_videos);
        }
    }

    private boolean hasPermissionToReadExternalStorage() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
    }

    private void requestToReadExternalStorage() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPicker();
        } else if (requestCode == 1) {
            Toast.makeText(this, R.string.read_external_storage_permission, Toast.LENGTH_LONG).show();
        }
    }
}
