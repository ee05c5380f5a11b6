/*
 * Shows a premium upgrade screen with an auto-advancing four-page feature carousel, dot
 * indicators, a banner ad for non-premium users, and an upgrade button that starts a subscription
 * purchase through the Play in-app billing service. onCreate binds that service asynchronously.
 * When it connects, the owned subscriptions are checked, the stored subscribed flag is synced, and
 * the screen closes if a subscription is found that was not yet recorded. The button launches the
 * buy intent, and onActivityResult records the outcome, reports an Adjust event and may open
 * login. onDestroy stops the page timer and unbinds the service.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.IInAppBillingService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.google.android.gms.wallet.PaymentData;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UpgradePremiumDriveActivity extends AppCompatActivity {

    /**
     * Request code passed to startIntentSenderForResult; onActivityResult only handles results
     * that carry this code.
     */
    private final int GOOGLE_BILLING_CODE = 1001;
    private LinearLayout mDriveLayoutDots;
    private DriveViewPagerAdapter mDriveViewPagerAdapter;
    private Button btnUpgrade;
    private TextView mDriveTextViewDescription;
    private ImageView mImgViewTitle;
    private TextView mDriveTextTitle;
    private TextView[] dotLists;
    /**
     * Origin code from the "from" extra; it stays 0 when the extra is absent and is compared with
     * ApplicationGlobFile.FROM_SPLASH in onBackPressed.
     */
    private int from;
    /**
     * Index of the next page the timer will show; it is incremented after each move and wraps back
     * to 0 once it reaches 4.
     */
    int crntPage = 0;
    private ViewPager mDriveViewPager;
    private int[] layoutLists;
    /**
     * Stays null until onServiceConnected runs and becomes null again on disconnect, so callers
     * check it before use.
     */
    IInAppBillingService mDriveService;
    private static final String TAG = "AppUpgradeActivity";
    public LinearLayout driv_layout_ad;
    private Timer pageTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView so the inflated layout and its strings
            // resolve in the saved language.
            setDriveLocale();
            setContentView(R.layout.activity_drive_upgrade_feature);

            // Binds explicitly to the Play Store package. The binding completes later on
            // mDriveServiceConn, so mDriveService is still null when onCreate returns.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mDriveServiceConn, Context.BIND_AUTO_CREATE);
            // Must run before doAddBottomDots, which reads layoutLists and mDriveLayoutDots set up
            // here.
            initGlobalInfos();
            doAddBottomDots(0);
            if (getIntent().hasExtra("from")) {
                Bundle extras = getIntent().getExtras();
                from = extras.getInt("from");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the billing binder and reconciles the locally stored subscription flag with what
     * the store reports.
     */
    ServiceConnection mDriveServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDriveService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogs.e(TAG, "onServiceConnected: ");
            mDriveService = IInAppBillingService.Stub.asInterface(service);

            try {

                // Queries API version 3 for items of type "subs" with a null continuation token,
                // so only the first page of owned subscriptions is read.
                Bundle ownedItems = mDriveService.getPurchases(3, getPackageName(), "subs", null);
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                // An empty or missing list clears the flag. A non-empty list sets the flag only if
                // it was not already set, then marks the user active and closes the screen. If the
                // flag is already set, nothing changes and the screen stays open.
                if (ownedSkus == null || ownedSkus.size() <= 0) {
                    UtilityFun.setGoogleWalletSubscibe(UpgradePremiumDriveActivity.this, false);

                } else if (!UtilityFun.isGoogleWalletSubscribed(UpgradePremiumDriveActivity.this)) {
                    UtilityFun.setGoogleWalletSubscibe(UpgradePremiumDriveActivity.this, true);
                    UtilityFun.isActiveUser=true;
                    finish();
                }
            } catch (Exception ignore) {
                AppLogs.e(TAG, "onServiceConnected error while query subscription");

            }
        }
    };

    /**
     * If the service is already bound, the buy flow starts at once. Otherwise it is retried once
     * after 1000 ms on the main thread, giving the asynchronous binding time to finish.
     */
    private void launchingGoogleWalletInfo() {
        try {
            AppLogs.e(TAG, "launchingGoogleWallet: ");
            if (mDriveService != null) {
                AppLogs.e(TAG, "showGoogleWallet: ");
                doShowGoogleWallet();
            } else {
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        doShowGoogleWallet();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved "language" preference to the base context. When nothing is stored, the
     * device's current language is saved instead, so later launches apply that value.
     */
    private void setDriveLocale() {
        AppLogs.e(TAG, "setLocale: ");
        try {
            String lang = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + lang);
            if (lang != null && lang.length() > 0) {

                Locale myLocale = new Locale(lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                String language = Locale.getDefault().getLanguage();
                PreferenceAppManager.setStringPref("language", this, language);
            }
        } catch (Exception except) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes this activity. When it was opened from the splash
        // screen, the home screen is also launched so the user leaves the app instead of returning
        // to the splash screen.
        if (from == ApplicationGlobFile.FROM_SPLASH) {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Requests a buy intent for the subscription ID. The request and the bundle read are in
     * separate try blocks, so a failed request is logged on its own before the read is attempted.
     */
    private void doShowGoogleWallet() {
        Bundle buyIntentBundle = null;

        try {

            buyIntentBundle = mDriveService.getBuyIntent(3, getPackageName(), UtilityFun.GOOGLE_WALLET_SUBSCRIPTION_ID, "subs", null);


        } catch (Exception e) {
            AppLogs.e(TAG, "showGoogleWallet: error :" + e.toString());
            e.printStackTrace();
        }
        try {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
            innerHandleSuccessResult(responseCode, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void innerHandleSuccessResult(int responseCode, PendingIntent pendingIntent) throws IntentSender.SendIntentException {
        // A response code of 0 means the store accepted the request; any other code does nothing.
        // The purchase UI reports back through onActivityResult under GOOGLE_BILLING_CODE.
        if (responseCode == 0) {
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), GOOGLE_BILLING_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

            } catch (IntentSender.SendIntentException e) {
                AppLogs.e(TAG, "SendIntentException: error :" + e.toString());
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        // Premium status can change while the screen is in the background, for example after the
        // purchase flow, so button visibility is recomputed each time the screen resumes.
        super.onResume();

        if (UtilityFun.isUserPremium(this)) {
            btnUpgrade.setVisibility(View.GONE);
        } else {
            btnUpgrade.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String link = "";


        if (requestCode == GOOGLE_BILLING_CODE) {
            try {
                // link stays an empty string when no referring link is stored, and that empty
                // string is what gets sent to Adjust.
                if (UtilityFun.getReferringLink(this) != null) {
                    link = UtilityFun.getReferringLink(this);
                    AppLogs.e(TAG, "link :" + link);
                }


                // RESULT_OK marks the purchase as successful. Tracking sits in its own try block
                // so that a failure while reading PaymentData cannot skip the login redirect or
                // finish().
                if (resultCode == RESULT_OK) {
                    UtilityFun.setGoogleWalletSubscibe(this, true);
                    UtilityFun.isActiveUser = true;
                    try {
                        PaymentData paymentData = PaymentData.getFromIntent(intent);
                        AdjustEvent event = new AdjustEvent("google_wallet_purchase_success");
                        event.addCallbackParameter("referringLink", link);
                        event.addCallbackParameter("transactionId", paymentData.getGoogleTransactionId());
                        event.addCallbackParameter("isDeeplink",UtilityFun.getInAppPurchase(this).toString());
                        Adjust.trackEvent(event);
                    } catch (Exception e) {
                        AppLogs.e(TAG, "Exception :" + e.toString());
                    }

                    // A user id of 0 is treated as not logged in, so the login/register screen
                    // opens on its register tab with sign-up enabled before this screen closes.
                    if (UtilityFun.getUserId(this) == 0) {
                        PreferenceAppManager.setBooleanPref("sign_out", this, false);
                        Intent intentLog = new Intent(this, SDriveLogInRegisterActivity.class);
                        intentLog.putExtra("isFree", true);
                        intentLog.putExtra("isAlreadyUser", false);
                        intentLog.putExtra("tab_type", "1");
                        intentLog.putExtra("disableSignup", false);
                        startActivity(intentLog);
                    }

                    finish();
                }

                // 0 equals RESULT_CANCELED. Any other result code leaves the subscription state
                // untouched.
                if (resultCode == 0) {
                    AppLogs.e(TAG, "Result: Payment Unsuccessful");
                    UtilityFun.setGoogleWalletSubscibe(this, false);
                    UtilityFun.isActiveUser = false;
                    try {
                        AdjustEvent event = new AdjustEvent("google_wallet_purchase_failed");
                        event.addCallbackParameter("referringLink", link);
                        event.addCallbackParameter("error", "Payment unsuccessful");
                        event.addCallbackParameter("isDeeplink",UtilityFun.getInAppPurchase(this).toString());
                        Adjust.trackEvent(event);
                    } catch (Exception e) {
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Premium users never see the banner. Otherwise it is shown only when the Unity Ads banner
     * placement reports ready, and it stays hidden if not ready, with no retry from this method.
     */
    public void setUnityAdsInfo() {
        if (UtilityFun.isUserPremium(this)) {
            driv_layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                driv_layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(driv_layout_ad, this);
            } else {
                driv_layout_ad.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling the timer stops it from posting page changes to a screen that is being
        // destroyed.
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        // The service is unbound only while a connection is held, using mDriveService being
        // non-null as the marker.
        if (mDriveService != null) {

            unbindService(mDriveServiceConn);
        }
        super.onDestroy();
    }

    private void initGlobalInfos() {
        btnUpgrade = findViewById(R.id.btn_ms_purchase);
        mDriveLayoutDots = findViewById(R.id.lin_lay_dots);
        mDriveViewPager = findViewById(R.id.viewpagerData);
        driv_layout_ad = findViewById(R.id.layout_ad_ms);
        if (!UtilityFun.isUserPremium(this)) {
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }
        // Four identical layouts are used. The array length sets both the page count and the dot
        // count, and the adapter fills in each page's content by position.
        layoutLists = new int[]{
                R.layout.layout_update_pager_new,
                R.layout.layout_update_pager_new,
                R.layout.layout_update_pager_new,
                R.layout.layout_update_pager_new
        };
        mDriveViewPagerAdapter = new DriveViewPagerAdapter(this);
        mDriveViewPager.setAdapter(mDriveViewPagerAdapter);
        mDriveViewPager.addOnPageChangeListener(viewPagerPChangeListener);

        // Auto-advances the feature pages, wrapping back to the first one
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // Trace: the first tick shows page 0 and crntPage becomes 1, and so on until the
                // fourth tick shows page 3 and leaves crntPage at 4. The fifth tick resets it to 0
                // and shows page 0 again.
                if (crntPage == 4) {
                    crntPage = 0;
                }
                mDriveViewPager.setCurrentItem(crntPage++, true);
            }
        };
        // TimerTask runs on a background thread, so each tick posts to a Handler created on the
        // main thread to change pages there. The first tick runs after 500 ms, then every 3000 ms.
        pageTimer = new Timer();
        pageTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 3000);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    launchingGoogleWalletInfo();

                } catch (Exception except) {
                    except.printStackTrace();
                }

            }
        });
        if (UtilityFun.isUserPremium(this)) {
            driv_layout_ad.setVisibility(View.GONE);
        } else {
            setUnityAdsInfo();
        }


    }

    /**
     * Only page selection matters here: each selected page redraws the dots with that page
     * highlighted.
     */
    ViewPager.OnPageChangeListener viewPagerPChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(final int currentPosition) {
            doAddBottomDots(currentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };


    /**
     * Rebuilds every dot on each call rather than recolouring existing ones. currentPosition must
     * lie between 0 and layoutLists.length - 1, and onCreate passes 0 for the first page.
     */
    private void doAddBottomDots(int currentPosition) {
        dotLists = new TextView[layoutLists.length];
        mDriveLayoutDots.removeAllViews();
        for (int dotPosition = 0; dotPosition < dotLists.length; dotPosition++) {
            dotLists[dotPosition] = new TextView(this);
            // Each dot is an HTML bullet entity rendered as large text, coloured by setTextColor.
            dotLists[dotPosition].setText(Html.fromHtml("&#8226;"));
            dotLists[dotPosition].setTextSize(35);
            dotLists[dotPosition].setTextColor(getResources().getColor(R.color.feature_detail));
            mDriveLayoutDots.addView(dotLists[dotPosition]);
        }
        if (dotLists.length > 0) {
            dotLists[currentPosition].setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Inflates one page per position and uses the inflated View itself as the page key.
     */
    public class DriveViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private Context mContext;

        public DriveViewPagerAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The activity-level title, description and image fields are overwritten on every
            // call, so afterwards they hold the views of the most recently instantiated page.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layoutLists[position], container, false);
            container.addView(view);
            mDriveTextViewDescription = view.findViewById(R.id.tV_description);
            mDriveTextTitle = view.findViewById(R.id.tV_title);
            mImgViewTitle = view.findViewById(R.id.imgV_title);

            // Position picks the icon and texts. Positions outside 0–3 would keep the layout's
            // default content, but getCount limits positions to the four entries.
            if (position == 0) {

                mImgViewTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_app_icon));
                mDriveTextViewDescription.setText(getString(R.string.hide_icon_detail));
                mDriveTextTitle.setText(getString(R.string.hide_icon));
            } else if (position == 1) {

                mImgViewTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_browser));
                mDriveTextViewDescription.setText(getString(R.string.unlimited_storage_detail));
                mDriveTextTitle.setText(getString(R.string.unlimited_storage));
            } else if (position == 2) {

                mImgViewTitle.setImageDrawable(getResources().getDrawable(R.drawable.multimedia));
                mDriveTextViewDescription.setText(getString(R.string.capture_camera_detail));
                mDriveTextTitle.setText(getString(R.string.capture_camera));
            } else if (position == 3) {

                mImgViewTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_cloud));
                mDriveTextViewDescription.setText(getString(R.string.cloud_backup_detail));
                mDriveTextTitle.setText(getString(R.string.cloud_backup));
            }


            return view;
        }

        @Override
        public int getCount() {
            return layoutLists.length;
        }

        /**
         * instantiateItem returns the page view as its key, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
