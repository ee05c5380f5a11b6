/*
 * Shows the images held in MultiMediaPicturesTabActivity.mHideImagesList in a swipeable
 * ViewPager, starting at the index passed as the "position" extra, with an "n of total" counter
 * and an optional timed slideshow. onCreate applies the saved language, builds the views, reads
 * the start index into ApplicationGlobFile.IMAGE_CURRENT_POSITION and then binds the adapter. The
 * play button flips isSlideShowStarted and schedules a Runnable on a main-thread Handler that
 * re-posts itself every 4000 ms, and onPause clears the flag and the pending callbacks. A banner
 * ad is shown only to non-premium users when Unity Ads reports it ready.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.SecretFileData;
import com.zalvodex.sbdrive.ma_ui.adapter.ImgMasterPicSlideShowAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class SDriveImgSlideShowActivity extends AppCompatActivity {
    @Nullable
    private static TextView textviewNumber;
    private static final String TAG = "SlideShowOfImagesActivity";
    /**
     * Set by the play button; the Runnable keeps re-posting itself while this is false but only
     * moves the pager while it is true.
     */
    private boolean isSlideShowStarted = false;
    @Nullable
    private static ArrayList<SecretFileData> driveSecretImageList;
    private Handler handler = new Handler();
    /**
     * Index the Runnable moves to next; it is re-read from the pager only when it is 0, so manual
     * swipes are not followed once the slideshow has stepped forward.
     */
    private int position;
    private LinearLayout layout_ad;
    private ImageView driveImageViewBack;
    private ImageView driveImageViewPlay;
    private ViewPager viewPager;

    // Advances the pager every 4 seconds while the slideshow is running
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isSlideShowStarted) {
                    // Zero means no step has been taken yet or a wrap just happened, so the next
                    // step starts from the page the user is on.
                    if (position == 0) {
                        position = viewPager.getCurrentItem();
                    }
                    // Example with 3 images: from page 2 the count becomes 3; on the next tick 3
                    // is greater than 2, so it wraps to 0 and the pager goes back to the first
                    // image.
                    if (position > driveSecretImageList.size() - 1) {
                        position = 0;
                    } else if (position < driveSecretImageList.size()) {
                        position = position + 1;
                    }

                    try {
                        viewPager.setCurrentItem(position, true);
                    } catch (final Exception e) {
                        AppLogs.e(TAG, "Error : " + e.getMessage());
                    }
                }
                // Re-posted on every tick, even while stopped, so the chain ends only when
                // removeCallbacks runs.
                handler.postDelayed(runnable, 4000);
            } catch (final Exception e) {
                e.printStackTrace();
            }


        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while images are shown; cleared again in onStop and onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // Must run before setContentView so the inflated layout picks up strings in the saved
            // language.
            setLocale();
            setContentView(R.layout.activity_ms_slides_show_of_imgs);
            initViews();
            if (UtilityFun.isUserPremium(this)) {
                layout_ad.setVisibility(View.GONE);
            } else {
                setUnityAds();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void readStartPosition() {
        try {
            final Intent intent = getIntent();
            // Without the extra, the global keeps whatever index it already held, and the pager
            // opens there.
            if (intent.hasExtra("position")) {
                ApplicationGlobFile.IMAGE_CURRENT_POSITION = intent.getIntExtra("position", 0);
            }
        } catch (final Exception e) {

        }
    }

    private void setLocale() {
        try {
            final String language = PreferenceAppManager.getStringPref("language", this);
            // A non-empty saved code is applied to this activity's resources; otherwise the
            // current default locale is stored so later screens find a value.
            if (language != null && language.length() > 0) {
                final Locale locale = new Locale(language);
                Locale.setDefault(locale);
                final Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext()
                        .getResources()
                        .updateConfiguration(config, getBaseContext()
                                .getResources()
                                .getDisplayMetrics());
            } else {
                PreferenceAppManager.setStringPref("language", this, Locale
                        .getDefault()
                        .getLanguage());
            }
        } catch (final Exception e) {
        }
    }

    private void initViews() {
        try {
            SDriveDatabaseFun.openMsDataBase(this);
            driveSecretImageList = MultiMediaPicturesTabActivity.mHideImagesList;
            viewPager = (ViewPager) findViewById(R.id.viewpagerData);
            driveImageViewPlay = (ImageView) findViewById(R.id.imgV_play);
            driveImageViewBack = (ImageView) findViewById(R.id.imgV_back);
            textviewNumber = (TextView) findViewById(R.id.tV_number);
            layout_ad = findViewById(R.id.layout_ad_ms);
            // Reads the start index first, because loadSlideShow uses it for both the counter and
            // the first page shown.
            readStartPosition();
            loadSlideShow();
            driveImageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View view) {
                    finish();
                }
            });
            driveImageViewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View view) {
                    try {
                        if (isSlideShowStarted) {
                            // Stopping only clears the flag; the Runnable keeps ticking without
                            // moving the pager.
                            isSlideShowStarted = false;
                            driveImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_play));
                        } else {
                            isSlideShowStarted = true;
                            // Removing pending callbacks before posting keeps a single 4-second
                            // chain alive when play is pressed again.
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 4000);
                            driveImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_stop));
                        }
                    } catch (final Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (final Exception e) {
        }
    }

    public void setUnityAds() {
        // Premium users never see the banner; others see it only when the banner placement is
        // already loaded, otherwise the space is collapsed.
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

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Clearing the flag here means onResume finds it false, so the slideshow stays stopped,
            // showing the play icon, until play is pressed again.
            isSlideShowStarted = false;
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            driveImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_play));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isSlideShowStarted) {
                handler.postDelayed(runnable, 4000);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void loadSlideShow() {
        try {
            // The adapter receives the shared list itself, so its page count matches the total
            // shown in the counter.
            viewPager.setAdapter(new ImgMasterPicSlideShowAdapter(this, driveSecretImageList));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Pages are 0-based and the counter is 1-based: selecting page 0 of 5 shows "1
                    // of 5".
                    textviewNumber.setText((position + 1) + " of " + driveSecretImageList.size());
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });
            // Set directly so the counter is right for the starting page without relying on the
            // listener.
            textviewNumber.setText((ApplicationGlobFile.IMAGE_CURRENT_POSITION + 1) + " of " + driveSecretImageList.size());
            viewPager.setCurrentItem(ApplicationGlobFile.IMAGE_CURRENT_POSITION);
        } catch (final Exception e) {
        }
    }
}
