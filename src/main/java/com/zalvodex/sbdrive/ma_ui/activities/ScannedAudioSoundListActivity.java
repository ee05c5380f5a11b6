/*
 * Lists the device's audio files so the user can tick some and move them into the app's hidden
 * audio folder. onCreate applies the saved language, sets up the action bar and list, creates the
 * SecretBox/Audios directory under ApplicationGlobFile.SDCARD_PATH, and loads audios from
 * SecretFileData.getGalleryAudios into the list adapter, whose checked flags drive the hide step.
 * The "hide" item in the action bar first makes sure at least one entry is ticked. It then
 * encrypts each ticked file into that folder under an "SBE_" name, drops it from the media scanner
 * and closes the screen. A Unity banner is shown only to non-premium users when it is ready.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.adapter.MasterScannedAudioSoundAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ScannedAudioSoundListActivity extends AppCompatActivity {

    private static final String STR_TAG = "ScannedSoundActivity";
    private ListView listViewAudio;
    private TextView tVNoGroup;
    @Nullable
    private ActionBar actionBar;
    /**
     * Destination folder for encrypted files, set in initDataGlobal before the list loads and
     * before any hide can run.
     */
    private String strCustomPath;
    private LinearLayout drive_layout_ad;
    /**
     * Null until the gallery query runs; the hide action treats null and empty the same way and
     * does nothing.
     */
    @Nullable
    private ArrayList<SecretFileData> galleryAudios;
    /**
     * Public and static, and replaced each time the options menu is created.
     */
    public static TextView tvHide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setDriveLocale();
            setContentView(R.layout.activity_ms_scanned_sound);
            drive_layout_ad = (LinearLayout) findViewById(R.id.layout_ad_ms);
            AppLogs.e(STR_TAG, "ScannedSoundActivity");
            initDataGlobal();
            if (UtilityFun.isUserPremium(this)) {
                drive_layout_ad.setVisibility(View.GONE);
            } else {
                setDriveUnityAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Encrypts every checked audio into the hidden folder and removes it from the media store
    private void hideDriveAudios() {
        try {
            // A missing or empty list skips everything, including the gallery refresh and finish.
            if (galleryAudios != null && galleryAudios.size() > 0) {
                for (int i = 0; i < galleryAudios.size(); i++) {
                    if (galleryAudios.get(i).isChecked()) {
                        String file_path = galleryAudios.get(i).getFullUrl();
                        // Target name is the original file name with an "SBE_" prefix, so song.mp3
                        // becomes SBE_song.mp3 in the hidden audio folder; if that name is taken
                        // (a song.mp3 from another folder), a number is added: SBE_1_song.mp3.
                        String new_name = UtilityFun.getHiddenName(strCustomPath, galleryAudios.get(i).getFilename());
                        try {
                            // A failure on one file is logged and shown and the loop moves on; that
                            // entry is still unticked below. Encryption deletes the original only
                            // once it is hidden, so an original still there was not hidden.
                            UtilityFun.cryptoEncryption(file_path, strCustomPath + "/" + new_name, ScannedAudioSoundListActivity.this);
                            if (new File(file_path).exists()) {
                                throw new IOException("not hidden: " + file_path);
                            }
                            UtilityFun.removeAudioFromMediaScanner(this, file_path);
                        } catch (Exception e) {
                            AppLogs.e(STR_TAG, "cryptoEncryption Exception: " + e.toString());
                            Toast.makeText(this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_LONG).show();
                        }
                        galleryAudios.get(i).setChecked(false);
                    }
                }
                // Refresh and finish run once after the whole loop, so the screen closes even if
                // some files failed.
                UtilityFun.GalleryRefresh(this);
                finish();
            }

        } catch (Exception e) {
        }
    }

    private void setDriveLocale() {
        AppLogs.e(STR_TAG, "setLocale: ");
        try {
            String language = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(STR_TAG, "setLocale: language: " + language);
            // A non-empty saved language is applied before the layout is inflated; otherwise the
            // device default is saved for later screens.
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(STR_TAG, "setLocale: else: ");
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    public void setDriveUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            drive_layout_ad.setVisibility(View.GONE);
        } else {
            // Shows the banner only when its placement is already loaded; otherwise the ad area is
            // collapsed.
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

    private void loadGalleryAudios(@NonNull String sdCardPath) {
        try {
            // Queries the gallery again on each call; a non-empty result switches from the empty
            // label to the list.
            galleryAudios = SecretFileData.getGalleryAudios(this);
            if (galleryAudios != null && galleryAudios.size() > 0) {
                showAudioList();
            } else {
                // When no audio is found, the list stays hidden and the empty-state text is shown.
                listViewAudio.setVisibility(View.GONE);
                tVNoGroup.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "Process Image Error : " + e.toString());
        }
    }

    private void showAudioList() {
        try {
            listViewAudio.setVisibility(View.VISIBLE);
            tVNoGroup.setVisibility(View.GONE);
            listViewAudio.setAdapter(new MasterScannedAudioSoundAdapter(this, galleryAudios));
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "Load Grid List : " + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            tvHide = new TextView(this);
            tvHide.setText(getString(R.string.hide));
            tvHide.setTextColor(getResources().getColor(R.color.white));
            tvHide.setPadding(0, 0, 25, 0);
            tvHide.setTypeface(null, Typeface.BOLD);
            tvHide.setTextSize(18);
            // A custom TextView serves as the action view, so taps arrive through its own click
            // listener rather than onOptionsItemSelected.
            menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.hide).setActionView(tvHide).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            tvHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = false;
                    // Scans only until the first ticked entry, since one is enough to go ahead.
                    if (galleryAudios != null && galleryAudios.size() > 0) {
                        for (int i = 0; i < galleryAudios.size(); i++) {
                            if (galleryAudios.get(i).isChecked()) {
                                isChecked = true;
                                break;
                            }
                        }
                    }
                    if (isChecked) {
                        hideDriveAudios();
                    } else {
                        Toast.makeText(ScannedAudioSoundListActivity.this, getString(R.string.please_select_audio_to_hide), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initDataGlobal closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        try {
            // Asks the gallery to refresh each time the screen returns; any failure is ignored so
            // super.onResume is still reached.
            UtilityFun.GalleryRefresh(this);
        } catch (Exception e) {
        }
        super.onResume();
    }

    private void initDataGlobal() {

        try {
            // Kept in its own try so a missing action bar does not stop the list setup below.
            actionBar = getSupportActionBar();
            actionBar.setTitle(R.string.select_audios);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }
        try {
            listViewAudio = (ListView) findViewById(R.id.lV_audio_list);
            tVNoGroup = (TextView) findViewById(R.id.tV_no_group);
            // Starts in the empty state; loadGalleryAudios switches to the list when audios are
            // found.
            listViewAudio.setVisibility(View.GONE);
            tVNoGroup.setVisibility(View.VISIBLE);

            ApplicationGlobFile.imageTypes = getResources().getStringArray(R.array.image);
            strCustomPath = ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios";
            // Creates the folder before anything can be encrypted into it.
            UtilityFun.createDirectories("/SecretBox/Audios");
            loadGalleryAudios(ApplicationGlobFile.SDCARD_PATH);
        } catch (Exception e) {

        }
    }

}
