/*
 * Runs the launch screen. It applies the saved locale, binds the in-app billing service to record
 * whether a subscription is owned, and then decides when to leave. A launch with deep-link data,
 * or any launch after the first, goes straight to startDriveHomeActivity. A first launch polls on
 * a scheduled executor every 500 ms until a deep-link user appears or about six seconds pass.
 * startDriveHomeActivity stores advertising identifiers and calls doNavigateToHome, which checks
 * connectivity and routes to an upgrade, unlock or flow screen, or to navigateToNext; that
 * prepares storage and crypto, may run a two-step async migration, and ends in
 * doCheckForLoginOrMenu.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.vending.billing.IInAppBillingService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_interfaces.UserMsVerificationLoginInterface;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.AppMigrator;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SplashSDriveUIActivity extends AppCompatActivity implements UserMsVerificationLoginInterface {

    /**
     * Class Variables
     */
    private static final String STR_TAG = "SplashUIActivity";
    /**
     * Set in onCreate and cleared before the login screen opens or when this instance is
     * destroyed, so getInstance can return null.
     */
    public static SplashSDriveUIActivity splashSDriveUIActivity;
    /**
     * Cleared whenever a deep-link launch skips the first-launch wait.
     */
    public boolean isShowNative = true;
    /**
     * Counts runs of the polling task. At one run per 500 ms starting at once, it reaches 12 on
     * the twelfth run, about 5.5 seconds after start.
     */
    int second = 0;
    /**
     * Created only on a first launch in performApp, so it may be null in onDestroy; the try blocks
     * around shutdown absorb that case.
     */
    ScheduledExecutorService driveScheduleTaskExecutor;
    private TextView driveTextViewVersion;
    /**
     * Non-null only between connecting and disconnecting, and onDestroy uses it to decide whether
     * to unbind.
     */
    IInAppBillingService iInAppBillingService;
    ServiceConnection driveServiceConn;

    /**
     * Runs on an executor thread, so navigation is posted back with runOnUiThread. Shutting the
     * executor down stops further periodic runs, so this task starts the home path only once.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            second++;
            AppLogs.e("seconds ", String.valueOf(second));
            if (UtilityFun.isDeeplinkUser(SplashSDriveUIActivity.this)) {
                try {
                    driveScheduleTaskExecutor.shutdown();
                } catch (Exception ignore) {
                }
                isShowNative = false;
                runOnUiThread(() -> startDriveHomeActivity());
            } else if (second >= 12) {
                try {
                    driveScheduleTaskExecutor.shutdown();
                } catch (Exception ignore) {
                }
                // Marks that the first launch has finished, so later launches skip this wait in
                // performApp.
                if (!UtilityFun.isSecondTime(SplashSDriveUIActivity.this)) {
                    UtilityFun.setSecondTime(SplashSDriveUIActivity.this, true);
                }
                runOnUiThread(() -> startDriveHomeActivity());
            }
        }
    };

    public SplashSDriveUIActivity() {
        // The connection is built in the constructor so callByServiceGoogle can bind it during
        // onCreate.
        driveServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                iInAppBillingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iInAppBillingService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Queries billing API version 3 for this package's owned subscriptions,
                    // passing no continuation token.
                    Bundle querySkus = iInAppBillingService.getPurchases(3, getPackageName(), "subs", null);
                    ArrayList<String> ownerItem = querySkus.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    // Any non-empty item list counts as subscribed: the preference is set and the
                    // process-wide active-user flag is raised. An empty or missing list clears the
                    // preference but leaves isActiveUser as it was.
                    if (ownerItem != null && ownerItem.size() > 0) {
                        if (!UtilityFun.isGoogleWalletSubscribed(SplashSDriveUIActivity.this)) {
                            UtilityFun.setGoogleWalletSubscibe(SplashSDriveUIActivity.this, true);
                        }
                        UtilityFun.isActiveUser = true;
                    } else {
                        UtilityFun.setGoogleWalletSubscibe(SplashSDriveUIActivity.this, false);
                    }

                } catch (Exception e) {
                    AppLogs.e(STR_TAG, "onServiceConnected error while query subscription");
                }
            }
        };
    }

    /**
     * This method is used to navigate to Home
     */
    public void doNavigateToHome() {
        // Without a connection it only shows an alert through alertForFinish and routes nowhere.
        // Deep-link users with in-app purchase enabled who are not premium get the upgrade screen,
        // and this activity is not finished on that path.
        if (UtilityFun.isOnline(this)) {
            AppLogs.e(STR_TAG, "navigateToHome :" + UtilityFun.isDeeplinkUser(this));
            if (UtilityFun.isDeeplinkUser(this) && UtilityFun.getInAppPurchase(this) && !UtilityFun.isUserPremium(this)) {
                Intent mIntent = new Intent(this, UpgradePremiumDriveActivity.class);
                mIntent.putExtra("from", ApplicationGlobFile.FROM_SPLASH);
                startActivity(mIntent);

            } else if (UtilityFun.isDeeplinkUser(this)) {
                // Unlock users go through navigateToNext once, recorded by setUnlockSecondTime,
                // and every later launch opens the unlock flow instead. Other deep-link users open
                // the flow activity.
                if (UtilityFun.isUnlockUser(this)) {
                    if (!UtilityFun.isUnlockSecondTime(this)) {
                        UtilityFun.setUnlockSecondTime(this, true);

                        navigateToNext();
                    } else {
                        Intent mIntent = new Intent(this, UnLockDriveAppFlowActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                } else {

                    Intent mIntent = new Intent(this, SDriveAppFlowActivity.class);
                    startActivity(mIntent);
                    finish();
                }

            } else {
                // Users without a deep link always take the storage and crypto setup path.
                navigateToNext();
            }
        } else {
            UtilityFun.alertForFinish(this, getString(R.string.app_name), getString(R.string.no_internet_cnx_found));
        }
    }

    /**
     * Applies a stored language code to the default locale and this activity's resources before
     * setContentView, so the layout inflates in that language. With nothing stored, it saves the
     * first two characters of the device locale, e.g. "en_US" becomes "en". If that throws, the
     * catch stores getLanguage() instead.
     */
    private void doSetLocale() {
        try {
            String mLang = PreferenceAppManager.getStringPref("language", this);
            if (mLang != null && mLang.length() > 0) {

                Locale locale = new Locale(mLang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                String language = Locale.getDefault().toString().substring(0, 2);
                PreferenceAppManager.setStringPref("language", this, language);
            }
        } catch (Exception e) {
            PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
        }
    }

    /**
     * Opens the login screen when a passkey is set for a premium user, otherwise the main screen.
     */
    public void doCheckForLoginOrMenu() {
        // Files already in the four media folders are encrypted before any next screen opens.
        doMakeSureFilesAreEncrypted();
        // The login screen is chosen only when a passkey is set and the user is premium; otherwise
        // the main screen opens.
        if (!checkLoginDataExist()) {
            Intent intent = new Intent(SplashSDriveUIActivity.this, DriveMainApplicationActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The static flag prevents a second login screen from opening. If the flag is already
            // set, nothing starts and this screen stays open. onCreate resets the flag to false.
            if (!SDriveAppLogInMainActivity.isOpenDriveBaseLogin) {
                splashSDriveUIActivity = null;
                Intent mainIntent = new Intent(SplashSDriveUIActivity.this, SDriveAppLogInMainActivity.class);
                SDriveAppLogInMainActivity.isOpenDriveBaseLogin = true;
                startActivity(mainIntent);
                finish();
            }
        }

    }

    /**
     * Binds with auto-create to the store's billing service by explicit package, and the result
     * arrives later in driveServiceConn. A failure to bind is ignored, leaving the subscription
     * preference unchanged.
     */
    private void callByServiceGoogle() {
        try {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, driveServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * Method used to execute when activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points here, so an older instance's
        // destroy does not drop a newer one.
        if (splashSDriveUIActivity == this) {
            splashSDriveUIActivity = null;
        }
        try {
            if (iInAppBillingService != null) {
                unbindService(driveServiceConn);
            }
        } catch (Exception e) {
        }
        try {
            // Stops the polling task if the screen is left before it finishes.
            driveScheduleTaskExecutor.shutdown();
        } catch (Exception ignore) {
        }
    }

    /**
     * Return current activity instance.
     */
    public static SplashSDriveUIActivity getInstance() {
        return splashSDriveUIActivity;
    }

    /**
     * Verification callback. Only a successful result continues to the login-or-menu decision; a
     * failure leaves the screen as it is.
     */
    @Override
    public void isVerificationSucceedOrNot(boolean isVerify) {
        if (isVerify) {
            doCheckForLoginOrMenu();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch data.
        setIntent(intent);
    }

    private void navigateToNext() {
        try {
            UtilityFun.createDirectories("/SecretBox/Images");
            UtilityFun.createDirectories("/SecretBox/Videos");
            UtilityFun.createDirectories("/SecretBox/Thumbnails");
            UtilityFun.createDirectories("/SecretBox/Audios");
            UtilityFun.createDirectories("/SecretBox/.temp/Audios");
            UtilityFun.createDirectories("/SecretBox/Documents");

            // The key and IV are loaded before initializeCrypto, and all three run before
            // doCheckForLoginOrMenu encrypts files. Any exception in this block is only printed,
            // and no next screen is opened.
            UtilityFun.loadSecretKey(this);
            UtilityFun.loadIv(this);
            UtilityFun.initializeCrypto(this);
            // When migration is needed, the decision is deferred: MigrationProcessInfo then
            // RecoverFileInfo run first, and RecoverFileInfo calls doCheckForLoginOrMenu.
            if (AppMigrator.isMigrationNeeded()) {
                new MigrationProcessInfo().execute();
            } else {
                doCheckForLoginOrMenu();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void doMakeSureFilesAreEncrypted() {
        try {
            // Each folder is passed with its own media type constant. All four share one try, so a
            // failure skips the remaining folders.
            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/" + "Images", ApplicationGlobFile.IMAGE, this);
            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/" + "Videos", ApplicationGlobFile.VIDEO, this);
            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/" + "Audios", ApplicationGlobFile.AUDIO, this);
            UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/" + "Documents", ApplicationGlobFile.DOCUMENT, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A relaunch that only brings an existing task to the front finishes this copy at
            // once, before the locale, layout or billing bind run.
            if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
            doSetLocale();
            setContentView(R.layout.activity_startup_ui_ms);
            // Published before any routing so other screens can reach this instance, and the two
            // static flags are reset for a fresh launch.
            splashSDriveUIActivity = SplashSDriveUIActivity.this;
            DriveMainApplicationActivity.isMsOpen = false;
            SDriveAppLogInMainActivity.isOpenDriveBaseLogin = false;
            try {
                driveTextViewVersion = findViewById(R.id.tV_app_version);
                driveTextViewVersion.setText("V 1.0");
            } catch (Exception e) {
            }
            callByServiceGoogle();
            //Adjust code start
            try {
                // Launch data marks an Adjust deep link: its parameters are processed and the wait
                // is skipped. If processing or navigation throws, the normal performApp path runs
                // instead. Notification extras are handled on every path.
                Uri data = getIntent().getData();

                if (data != null) {

                    AppLogs.e(STR_TAG, "data :" + data.toString());

                    try {
                        UtilityFun.processAdjustParams(this, data);
                        isShowNative = false;
                        startDriveHomeActivity();
                        setNotifInfo();
                    } catch (Exception ne) {
                        AppLogs.e(STR_TAG, "data exception:" + ne.toString());
                        performApp();
                        setNotifInfo();
                    }

                } else {
                    performApp();
                    setNotifInfo();
                }
            } catch (Exception e) {
                performApp();
                setNotifInfo();
            }
            //Adjust code end
        } catch (Exception ex) {
            AppLogs.e(STR_TAG, "onCreate Exception: " + ex.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Also returns false when either check throws.
     */
    private boolean checkLoginDataExist() {
        boolean result = false;
        try {
            if (UtilityFun.isPasskeySet(this) && UtilityFun.isUserPremium(this))
                result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Acts only when the extra action_id equals "1", ignoring case. A non-empty "link" is opened
     * first, and an empty "link" falls back to a non-empty "deeplink"; with no "link" key,
     * "deeplink" is used. Each target goes to the browser package set on the intent, and an
     * ActivityNotFoundException retries with an intent any app can handle.
     */
    private void setNotifInfo() {
        Bundle objBundle = getIntent().getExtras();
        Intent intent;
        if (objBundle != null) {
            if (objBundle.containsKey("action_id") && objBundle.getString("action_id").equalsIgnoreCase("1")) {
                if (objBundle.containsKey("link")) {
                    if (!objBundle.getString("link").isEmpty()) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(objBundle.getString("link")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome is probably not installed
                            // Opens with other apps
                            Intent intentTemp = new Intent(Intent.ACTION_VIEW);
                            intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            intentTemp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentTemp.setData(Uri.parse(objBundle.getString("link")));
                            startActivity(intentTemp);
                        }
                    } else if (!objBundle.getString("deeplink", "").isEmpty()) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(objBundle.getString("deeplink")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome is probably not installed
                            // Opens with other apps
                            Intent intentTemp = new Intent(Intent.ACTION_VIEW);
                            intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            intentTemp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentTemp.setData(Uri.parse(objBundle.getString("deeplink")));
                            startActivity(intentTemp);
                        }
                    }
                } else if (objBundle.containsKey("deeplink")) {
                    if (!objBundle.getString("deeplink").isEmpty()) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(objBundle.getString("deeplink")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome is probably not installed
                            // Opens with other apps
                            Intent intentTemp = new Intent(Intent.ACTION_VIEW);
                            intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            intentTemp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentTemp.setData(Uri.parse(objBundle.getString("deeplink")));
                            startActivity(intentTemp);
                        }
                    }
                }
            }
        }
    }

    public void performApp() {
        // A first launch, judged by isSecondTime, starts the polling task at a fixed 500 ms rate
        // with no initial delay. Later launches navigate at once, clearing the native flag for
        // deep-link users.
        AppLogs.e(STR_TAG, "performApp");
        if (!UtilityFun.isSecondTime(this)) {
            driveScheduleTaskExecutor = Executors.newScheduledThreadPool(5);

            // This schedule a runnable task every 500 milliseconds
            driveScheduleTaskExecutor.scheduleAtFixedRate(runnable, 0, 500, TimeUnit.MILLISECONDS);

        } else {
            if (UtilityFun.isDeeplinkUser(SplashSDriveUIActivity.this)) {
                isShowNative = false;
            }
            startDriveHomeActivity();
        }
    }

    /**
     * Start app home activity
     */
    private void startDriveHomeActivity() {
        try {
            // Adjust's adid may not be ready yet; any exception is ignored and the stored value
            // stays as it was.
            UtilityFun.setAdjustId(this, Adjust.getAdid());
        } catch (Exception ignore) {

        }

        // The advertising ID arrives through a callback, so it may be stored after the code below
        // has already run.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                UtilityFun.setAdvertisingID(SplashSDriveUIActivity.this, googleAdId);
            }
        });
        try {
            // Both branches call doNavigateToHome without waiting for the callback; the else
            // branch only issues one more ID request.
            if (UtilityFun.getAdvertisingID(this) != null && !UtilityFun.getAdvertisingID(this).equals("")) {
                doNavigateToHome();
            } else {
                Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String googleAdId) {
                        UtilityFun.setAdvertisingID(SplashSDriveUIActivity.this, googleAdId);
                    }
                });
                doNavigateToHome();
            }
        } catch (Exception e) {
            AppLogs.e(STR_TAG, "error: " + e.toString());
        }
    }


    /**
     * Shows a non-cancellable dialog. In onPostExecute it removes the old directories and
     * continues to doCheckForLoginOrMenu; the background step returns null.
     */
    private class RecoverFileInfo extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SplashSDriveUIActivity.this);
            pd.setTitle(getString(R.string.please_wait));
            pd.setMessage(getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result)

        {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    // Errors here are logged but do not stop doCheckForLoginOrMenu from running.
                    AppMigrator.removeOldDirectories();
                } catch (Exception ex) {
                    AppLogs.e(STR_TAG, "error: " + ex.toString());
                }
                doCheckForLoginOrMenu();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * First step of the migration chain started by navigateToNext. Its onPostExecute starts
     * RecoverFileInfo.
     */
    public class MigrationProcessInfo extends AsyncTask<Void, Integer, Void> {

        Context mContext;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SplashSDriveUIActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();
            // The context is captured on the UI thread before doInBackground uses it.
            mContext = SplashSDriveUIActivity.this;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Deletes the whole SecretBox tree under the storage path, including the folders
            // navigateToNext just created, before AppMigrator.Move runs.
            UtilityFun.deleteDirectory(new File(ApplicationGlobFile.SDCARD_PATH + "/SecretBox"));
            AppMigrator.Move(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)

        {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Recovery starts only after the migration dialog is dismissed, so the two dialogs
                // never show together.
                new RecoverFileInfo().execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


}
