/*
 * The multimedia area's pictures tab: a grid of the pictures kept in the app's private Images
 * folder, shown from decrypted copies in SecretBox/.temp/Images. A tap opens the slideshow at that
 * picture; the add button opens the photo picker, whose picks are hidden as SBE_<name>. Edit mode
 * (ApplicationGlobFile.IS_HIDE_IMAGE_EDITING) ticks pictures to restore to Pictures or delete. The
 * sibling tabs are MultiMediaVideosTabActivity and MultiMediaAudioTabsActivity.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.imageselector.imgmodel.PhotoItemModel;
import com.zalvodex.imageselector.imgui.ImageSelectorActivity;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.adapter.HiddenMsPicturesDataAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.github.clans.fab.FloatingActionMenu;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class MultiMediaPicturesTabActivity extends AppCompatActivity {

    private RelativeLayout relativeLayoutTabVideos, relativeLayoutTabAudios, relativeLayoutEmpty;
    private ActionBar mActionBar;
    private GridView gridView;
    private FloatingActionMenu menuAddMedia;
    private Menu mMenu;
    private Button buttonSelectAll;
    private HiddenMsPicturesDataAdapter adapterHiddenPictures;
    public LinearLayout layout_ad;
    /**
     * The hidden pictures, in grid order; the slideshow (SDriveImgSlideShowActivity) shows this list.
     */
    public static ArrayList<SecretFileData> mHideImagesList;
    private boolean selectAllToggle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.activity_ms_pictures_tabs);
            layout_ad = (LinearLayout) findViewById(R.id.layout_ad_ms);
            ApplicationGlobFile.IS_HIDE_IMAGE_EDITING = false;
            UtilityFun.createDirectories("/SecretBox/.temp/Images");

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
            String current = PreferenceAppManager.getStringPref("language", MultiMediaPicturesTabActivity.this);
            if (current != null && current.length() > 0) {
                Locale locale = new Locale(current);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", MultiMediaPicturesTabActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initGlobal() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

            relativeLayoutTabVideos = (RelativeLayout) findViewById(R.id.rel_lay_videos_tab);
            relativeLayoutTabAudios = (RelativeLayout) findViewById(R.id.rel_lay_audios_tab);
            gridView = (GridView) findViewById(R.id.gV_pictures);
            relativeLayoutEmpty = (RelativeLayout) findViewById(R.id.rel_lay_empty);
            gridView.setVisibility(View.GONE);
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

            // The adapter takes no listener, so the grid handles its own taps: a tick while
            // editing, else the slideshow from the tapped picture.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ApplicationGlobFile.IS_HIDE_IMAGE_EDITING) {
                        mHideImagesList.get(position).setChecked(!mHideImagesList.get(position).isChecked());
                        boolean allChecked = true;
                        for (SecretFileData image : mHideImagesList) {
                            allChecked &= image.isChecked();
                        }
                        if (allChecked) {
                            selectAllToggle = true;
                            toggle();
                        } else {
                            selectAllToggle = true;
                            buttonSelectAll.setText(getString(R.string.select_all));
                            mActionBar.setTitle(R.string.select_images);
                            adapterHiddenPictures.notifyDataSetChanged();
                        }
                    } else {
                        Intent intent = new Intent(MultiMediaPicturesTabActivity.this, SDriveImgSlideShowActivity.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            });

            relativeLayoutTabVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MultiMediaPicturesTabActivity.this, MultiMediaVideosTabActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            relativeLayoutTabAudios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MultiMediaPicturesTabActivity.this, MultiMediaAudioTabsActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            loadHiddenPictures();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo picker unless a cloud sync of type 2, 3 or 4 is running.
     */
    private void openPicker() {
        int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
        if (mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4) {
            Toast.makeText(MultiMediaPicturesTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
        } else {
            startActivityForResult(new Intent(MultiMediaPicturesTabActivity.this, ImageSelectorActivity.class), 101);
        }
    }

    /**
     * The picker's result: each picked file is encrypted into the Images folder as SBE_<name>, or
     * SBE_1_<name> and so on when that name is already hidden (which deletes the original),
     * and dropped from the device's media index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            ArrayList<PhotoItemModel> picked = (ArrayList<PhotoItemModel>) data.getExtras().getSerializable("photos");
            for (PhotoItemModel item : picked) {
                String path = item.getOriginalPath();
                String hiddenName = UtilityFun.getHiddenName(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images", path.substring(path.lastIndexOf('/') + 1));
                UtilityFun.cryptoEncryption(path, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images/" + hiddenName, this);
                UtilityFun.removeImagesFromMediaScanner(this, path);
            }
            UtilityFun.GalleryRefresh(this);
            loadHiddenPictures();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            UtilityFun.deleteTempDirectory("/SecretBox/.temp/Images");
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
        mMenu.getItem(0).setVisible(mHideImagesList != null && mHideImagesList.size() > 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                if (ApplicationGlobFile.IS_HIDE_IMAGE_EDITING) {
                    showBrowseMode();
                } else {
                    DriveMainApplicationActivity.isMsOpen = true;
                    finish();
                }
            }
            if (id == R.id.action_restore) {
                if (anyChecked()) {
                    openConfirmDialog(R.string.restore_images_dialog_title, R.string.restore_images_dialog_confirmation_message, R.string.cancel_dialog, true);
                } else {
                    Toast.makeText(this, getString(R.string.please_select_image_to_restore), Toast.LENGTH_LONG).show();
                }
            }
            if (id == R.id.action_delete) {
                if (anyChecked()) {
                    openConfirmDialog(R.string.delete_images_dialog_title, R.string.delete_images_dialog_confirmation_message, R.string.no, false);
                } else {
                    Toast.makeText(this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
                }
            }
            if (id == R.id.action_edit) {
                int mAmazonSyncType = AmazonAwsSyncService.getRunningSync();
                // No editing while a cloud sync of type 2, 3 or 4 runs.
                if (!(mAmazonSyncType == 3 || mAmazonSyncType == 2 || mAmazonSyncType == 4)) {
                    ApplicationGlobFile.IS_HIDE_IMAGE_EDITING = true;
                    mMenu.getItem(0).setVisible(false);
                    mMenu.getItem(1).setVisible(true);
                    mMenu.getItem(2).setVisible(true);
                    menuAddMedia.showMenuButton(false);
                    menuAddMedia.setVisibility(View.GONE);
                    buttonSelectAll.setVisibility(View.VISIBLE);
                    buttonSelectAll.setText(getString(R.string.select_all));
                    selectAllToggle = true;
                    modifyActionBar(R.string.select_images, R.drawable.ic_appbar_close, true);
                    if (adapterHiddenPictures != null)
                        adapterHiddenPictures.notifyDataSetChanged();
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
        if (mHideImagesList != null) {
            for (SecretFileData image : mHideImagesList) {
                if (image.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Select-all button: applies selectAllToggle to every picture, then flips it.
     */
    private void toggle() {
        try {
            if (mHideImagesList != null) {
                for (SecretFileData image : mHideImagesList) {
                    image.setChecked(selectAllToggle);
                }
            }
            if (selectAllToggle) {
                selectAllToggle = false;
                buttonSelectAll.setText(getString(R.string.deselect_all));
                mActionBar.setTitle(R.string.all_selected);
            } else {
                selectAllToggle = true;
                buttonSelectAll.setText(getString(R.string.select_all));
                mActionBar.setTitle(R.string.select_images);
            }
            if (adapterHiddenPictures != null)
                adapterHiddenPictures.notifyDataSetChanged();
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
            ApplicationGlobFile.IS_HIDE_IMAGE_EDITING = false;
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
            for (SecretFileData image : mHideImagesList) {
                image.setChecked(false);
            }
            adapterHiddenPictures.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void openConfirmDialog(int title, int message, int negative, final boolean restore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MultiMediaPicturesTabActivity.this);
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
     * Decrypts each ticked picture back to the Pictures folder (the SBE_ prefix dropped) on a
     * background thread, then rescans.
     */
    private void restoreSelectedFiles() {
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(MultiMediaPicturesTabActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    for (SecretFileData image : mHideImagesList) {
                        if (image.isChecked()) {
                            String filepath = image.getFullUrl();
                            String folderPath = filepath.substring(0, filepath.lastIndexOf('/') + 1);
                            String fileName = filepath.substring(filepath.lastIndexOf('/') + 1);
                            if (fileName.startsWith("SBE_")) {
                                fileName = fileName.substring(4);
                            }
                            filepath = folderPath + fileName;
                            UtilityFun.cryptoDecryption(filepath, ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images/" + image.getNewFilename(), MultiMediaPicturesTabActivity.this);
                            MediaScannerConnection.scanFile(MultiMediaPicturesTabActivity.this, new String[]{filepath}, null, null);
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
                    UtilityFun.GalleryRefresh(MultiMediaPicturesTabActivity.this);
                    showBrowseMode();
                    loadHiddenPictures();
                } catch (Exception e) {
                }
                super.onPostExecute(aBoolean);
            }
        }.execute();
    }

    /**
     * Deletes the ticked pictures from the Images folder, then rescans.
     */
    private void deleteSelectedFiles() {
        try {
            for (SecretFileData image : mHideImagesList) {
                if (image.isChecked()) {
                    if (!UtilityFun.deleteFile(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images/" + image.getNewFilename())) {
                        Toast.makeText(this, getString(R.string.image_not_deleted), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            showBrowseMode();
            loadHiddenPictures();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the grid from disk: encrypts what is not yet encrypted in the Images folder, lists
     * it, and decrypts every picture into .temp/Images, where the grid and the slideshow read them.
     */
    private void loadHiddenPictures() {
        try {
            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images", 1, this);
            mHideImagesList = SecretFileData.getSortedList(UtilityFun
                    .listArrayFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images", 1));
            UtilityFun.decryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images", "/SecretBox/.temp/Images", 1, this);

            if (mHideImagesList.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                relativeLayoutEmpty.setVisibility(View.GONE);
                int itemHeight = getResources().getDisplayMetrics().widthPixels / 3;
                adapterHiddenPictures = new HiddenMsPicturesDataAdapter(MultiMediaPicturesTabActivity.this, mHideImagesList, 3, itemHeight);
                gridView.setAdapter(adapterHiddenPictures);
                if (mMenu != null)
                    mMenu.getItem(0).setVisible(true);
            } else {
                gridView.setVisibility(View.GONE);
                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                if (mMenu != null)
                    mMenu.getItem(0).setVisible(false);
            }
        } catch (Exception e) {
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
