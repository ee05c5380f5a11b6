/*
 * Loads a subscription lookup page in a WebView, reads the user's status back from a redirect in
 * the app's own scheme, then sets up storage and crypto and moves on to the next screen. onCreate
 * takes stored account and display settings from UtilityFun and packs them into a callback URL. It
 * URL-encodes that URL as the fScheme parameter of the stored lookup URL and loads the result. The
 * WebViewClient parses URLs in the app scheme into stored settings and a premium/active decision,
 * and sends every other URL to an external browser. navigateToNext creates folders and loads key
 * material, then either runs MigrationInfoProcess followed by RecoverFileInfo, or calls
 * doCheckForLoginOrMenu at once, which opens the login or main activity.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.AppMigrator;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UnLockDriveAppFlowActivity extends AppCompatActivity {
    /**
     * WebView that hosts the lookup page; it is hidden when the main frame fails to load.
     */
    private WebView mdWebview;
    /**
     * Full lookup URL built in onCreate; stays empty if encoding throws.
     */
    private String strUrl = "";
    /**
     * Tag used by the log calls in this class.
     */
    public static final String STR_TAG = "ApplicationFlowActivity";
    /**
     * Splash layout shown in place of the WebView after a main-frame load error.
     */
    public RelativeLayout mRelLayoutSplash;
    /**
     * Version label set on that same error path.
     */
    public TextView mdTextVersion;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_main_master_application_flow);

        mdWebview = findViewById(R.id.webviewUi);
        // This plain client is replaced later in this method by the client that intercepts the app
        // scheme.
        mdWebview.setWebViewClient(new WebViewClient());
        // JavaScript and DOM storage are enabled for the lookup page.
        mdWebview.getSettings().setJavaScriptEnabled ( true );
        mdWebview.getSettings().setDomStorageEnabled(true);
        mdWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRelLayoutSplash = findViewById(R.id.layout_splash_ms);
        mdTextVersion = findViewById(R.id.tV_app_version);
        // A failure reading the Adjust id is swallowed, so it never stops the flow.
        try {
            UtilityFun.setAdjustId (UnLockDriveAppFlowActivity.this, Adjust.getAdid ());
        } catch (Exception e) {

        }
        // The advertising id arrives later through the callback and is stored then; a failure to
        // register the callback is ignored.
        try {
            Adjust.getGoogleAdId (UnLockDriveAppFlowActivity.this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead (String googleAdId) {
                    UtilityFun.setAdvertisingID (UnLockDriveAppFlowActivity.this, googleAdId);
                }
            });
        } catch (Exception ex) {
        }
        // Every value ends up in string concatenation, so any null becomes the literal text null
        // in the callback URL.
        String status = UtilityFun.getLookUpStatus (this);
        String account = UtilityFun.getSubscribePhoneNumber (this);
        String password = UtilityFun.getPassword (this);
        String isShowU = UtilityFun.isShowUnsub (this) + "";
        String isShowMyAcc = UtilityFun.isShowMyAccount (this) + "";
        String bChannelID = UtilityFun.getBillingChannelId (this) + "";
        String country = UtilityFun.getCountry (this) + "";
        String serviceId = UtilityFun.getServiceId (this) + "";
        String showPP = UtilityFun.getShowPP (this) + "";
        String showTC = UtilityFun.getShowTC (this) + "";
        // Callback URL in the app's own scheme with result fixed to SUCCESS. The showU,
        // showMyAccountDetails, bChannelId, country, serviceId, ShowPP and ShowTC names match the
        // parameters read back in shouldOverrideUrlLoading.
        String str = "sbdriveapp://boxdrive?MSISDN=" + account + "&password=" + password + "&showU=" + isShowU + "&showMyAccountDetails=" + isShowMyAcc + "&bChannelId=" + bChannelID + "&result=SUCCESS&lookupStatus=" + status + "&country=" + country + "&serviceId=" + serviceId + "&ShowPP=" + showPP + "&ShowTC=" + showTC;
        try {
            // The callback URL is percent-encoded so that its own ? and & are not split into
            // parameters of the lookup URL; for example a?b=1&c=2 becomes a%3Fb%3D1%26c%3D2. The
            // value is appended with &, so the stored lookup URL is expected to already have a
            // query part.
            strUrl = UtilityFun.getLookupURL (this) + "&fScheme=" + URLEncoder.encode (str, "UTF-8") + "&pType=android";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace ();
        }
        AppLogs.e (STR_TAG, "billing url loaded");
        // The page is loaded before the intercepting client is installed below.
        mdWebview.loadUrl ( strUrl );
        mdWebview.setWebChromeClient ( new WebChromeClient ( ) );
        // Intercepting client; result keeps the last result parameter read, and if reading throws,
        // the previous value stays.
        mdWebview.setWebViewClient ( new WebViewClient ( ) {
            String result = "";

            @Override
            public void onPageFinished ( WebView mWebView, String mURL ) {
                super.onPageFinished ( mWebView, mURL );
            }

            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main frame switches to the splash, so a failing image or
                // script inside the page leaves the WebView visible.
                if (request.isForMainFrame ()) {
                    mRelLayoutSplash.setVisibility(View.VISIBLE);
                    mdWebview.setVisibility(View.GONE);
                    mdTextVersion.setText ("V 1.0");
                }
                super.onReceivedError (view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading ( WebView mWebview, String mURL ) {
                AppLogs.e (STR_TAG, "shouldOverrideUrlLoading :" + Uri.parse ( mURL ).getHost ());
                if (mURL.contains (getResources ().getString ( R.string.app_scheme ) + "://")) {
                    Uri url = Uri.parse ( mURL );
                    try {
                        // A missing result parameter gives null, which leads to the non-SUCCESS
                        // branch further down.
                        result = url.getQueryParameter ( "result" );
                    } catch (Exception e) {
                    }
                    // Handles the upper-case MSISDN parameter when it differs, ignoring case, from
                    // the stored subscribed number. If it equals the stored phone number, it
                    // becomes the subscribed number and the pass key flag is set. Otherwise it is
                    // treated as a new user: the phone number is replaced, the user id is reset to
                    // 0, the pass key is cleared, and any password in the URL is saved.
                    try {
                        String str_msisdn = url.getQueryParameter ( "MSISDN" );
                        if (str_msisdn != null && str_msisdn.length () > 0 && !str_msisdn.equalsIgnoreCase ( UtilityFun.getSubscribePhoneNumber (UnLockDriveAppFlowActivity.this) )) {
                            if (str_msisdn.equalsIgnoreCase ( UtilityFun.getPhoneNumber (UnLockDriveAppFlowActivity.this) )) {
                                UtilityFun.setSubscribePhoneNumber (UnLockDriveAppFlowActivity.this, str_msisdn);
                                UtilityFun.setPassKey (UnLockDriveAppFlowActivity.this, true);
                            } else {
                                UtilityFun.savePhoneNumber (UnLockDriveAppFlowActivity.this, str_msisdn);
                                UtilityFun.saveUserId (UnLockDriveAppFlowActivity.this, 0);
                                UtilityFun.setPassKey (UnLockDriveAppFlowActivity.this, false);
                                UtilityFun.setSubscribePhoneNumber (UnLockDriveAppFlowActivity.this, str_msisdn);
                                // The same variable is reused to hold the password parameter.
                                str_msisdn = url.getQueryParameter ( "password" );
                                if (str_msisdn != null && str_msisdn.length () > 0) {
                                    UtilityFun.savePassword (UnLockDriveAppFlowActivity.this, str_msisdn);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // Same handling for the lower-case msisdn spelling, since
                        // getQueryParameter is case-sensitive. If both spellings carry the same
                        // number, this block sees the number the first block already stored and
                        // does nothing.
                        String str_msisdn = url.getQueryParameter ( "msisdn" );
                        if (str_msisdn != null && str_msisdn.length () > 0 && !str_msisdn.equalsIgnoreCase ( UtilityFun.getSubscribePhoneNumber (UnLockDriveAppFlowActivity.this) )) {
                            if (str_msisdn.equalsIgnoreCase ( UtilityFun.getPhoneNumber (UnLockDriveAppFlowActivity.this) )) {
                                UtilityFun.setSubscribePhoneNumber (UnLockDriveAppFlowActivity.this, str_msisdn);
                                UtilityFun.setPassKey (UnLockDriveAppFlowActivity.this, true);
                            } else {
                                UtilityFun.savePhoneNumber (UnLockDriveAppFlowActivity.this, str_msisdn);
                                UtilityFun.saveUserId (UnLockDriveAppFlowActivity.this, 0);
                                UtilityFun.setPassKey (UnLockDriveAppFlowActivity.this, false);
                                UtilityFun.setSubscribePhoneNumber (UnLockDriveAppFlowActivity.this, str_msisdn);
                                str_msisdn = url.getQueryParameter ( "password" );
                                if (str_msisdn != null && str_msisdn.length () > 0) {
                                    UtilityFun.savePassword (UnLockDriveAppFlowActivity.this, str_msisdn);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Saves the URL password only when no password is stored yet, so it does not
                    // replace one saved by the blocks above.
                    try {
                        if (UtilityFun.getPassword (UnLockDriveAppFlowActivity.this).equals ("") || UtilityFun.getPassword (UnLockDriveAppFlowActivity.this) == null) {
                            String str_msisdn = url.getQueryParameter ( "password" );
                            if (str_msisdn != null && str_msisdn.length () > 0) {
                                UtilityFun.savePassword (UnLockDriveAppFlowActivity.this, str_msisdn);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // For ShowFAQ, ShowPP, ShowTC, showU and showMyAccountDetails, only the exact
                    // lower-case texts true and false change the stored flag. A value such as TRUE
                    // or 1 keeps the previous setting.
                    try {
                        String str_showFAQ = url.getQueryParameter ( "ShowFAQ" );
                        if (str_showFAQ != null && str_showFAQ.length () > 0 && str_showFAQ.equals ( "true" )) {
                            UtilityFun.setShowFAQ (UnLockDriveAppFlowActivity.this, true);
                        } else if (str_showFAQ != null && str_showFAQ.length () > 0 && str_showFAQ.equals ( "false" )) {
                            UtilityFun.setShowFAQ (UnLockDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String str_showPP = url.getQueryParameter ( "ShowPP" );
                        if (str_showPP != null && str_showPP.length () > 0 && str_showPP.equals ( "true" )) {
                            UtilityFun.setShowPP (UnLockDriveAppFlowActivity.this, true);
                        } else if (str_showPP != null && str_showPP.length () > 0 && str_showPP.equals ( "false" )) {
                            UtilityFun.setShowPP (UnLockDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String str_showTC = url.getQueryParameter ( "ShowTC" );
                        if (str_showTC != null && str_showTC.length () > 0 && str_showTC.equals ( "true" )) {
                            UtilityFun.setShowTC (UnLockDriveAppFlowActivity.this, true);
                        } else if (str_showTC != null && str_showTC.length () > 0 && str_showTC.equals ( "false" )) {
                            UtilityFun.setShowTC (UnLockDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String str_showU = url.getQueryParameter ( "showU" );
                        if (str_showU != null && str_showU.length () > 0 && str_showU.equals ( "true" )) {
                            UtilityFun.setIsShowUnsub (UnLockDriveAppFlowActivity.this, true);
                        } else if (str_showU != null && str_showU.length () > 0 && str_showU.equals ( "false" )) {
                            UtilityFun.setIsShowUnsub (UnLockDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String str_showMyAccountDetails = url.getQueryParameter ( "showMyAccountDetails" );
                        if (str_showMyAccountDetails != null && str_showMyAccountDetails.length () > 0 && str_showMyAccountDetails.equals ( "true" )) {
                            UtilityFun.setIsShowMyAccount (UnLockDriveAppFlowActivity.this, true);
                        } else if (str_showMyAccountDetails != null && str_showMyAccountDetails.length () > 0 && str_showMyAccountDetails.equals ( "false" )) {
                            UtilityFun.setIsShowMyAccount (UnLockDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }
                    // For bChannelId, country and serviceId, a non-empty value replaces the stored
                    // one, and a missing or empty parameter keeps the old value.
                    try {
                        String str_bChannelId = url.getQueryParameter ( "bChannelId" );
                        if (str_bChannelId != null && str_bChannelId.length () > 0) {
                            UtilityFun.setBillingChannelId (UnLockDriveAppFlowActivity.this, str_bChannelId);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String str_country = url.getQueryParameter ( "country" );
                        if (str_country != null && str_country.length () > 0) {
                            UtilityFun.setCountry (UnLockDriveAppFlowActivity.this, str_country);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String str_serviceId = url.getQueryParameter ( "serviceId" );
                        if (str_serviceId != null && str_serviceId.length () > 0) {
                            UtilityFun.setServiceId (UnLockDriveAppFlowActivity.this, str_serviceId);
                        }
                    } catch (Exception e) {
                    }

                    // Inside this block the scheme test always holds, so the branch is chosen by
                    // whether result equals SUCCESS, ignoring case.
                    if (result != null && result.equalsIgnoreCase ( "SUCCESS" ) && mURL.contains (getResources ().getString ( R.string.app_scheme ) + "://")) {
                        try {
                            // Lookup status "2" and "3" mark a non-premium user, anything else a premium one
                            String lookupStatus = url.getQueryParameter ( "lookupStatus" );
                            // A missing or empty status, or the text null, is handled like 0:
                            // premium and active. Worked cases: lookupStatus=1 gives premium but
                            // not active, and lookupStatus=7 falls to the last else and gives
                            // premium and active.
                            if (lookupStatus == null || lookupStatus.equalsIgnoreCase ( "null" ) || lookupStatus.length () <= 0) {
                                UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, true);
                                // savePremiumSDK stores the premium flag, while isPremiumUser and
                                // isActiveUser are static fields of UtilityFun that last only for
                                // the process.
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = true;
                                navigateToNext ();
                            } else if (lookupStatus.equals ( "0" )) {
                                UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = true;
                                navigateToNext ();
                            } else if (lookupStatus.equals ( "1" )) {
                                UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = false;
                                navigateToNext ();
                            } else if (lookupStatus.equals ( "2" ) || lookupStatus.equals ( "3" )) {
                                UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, false);
                                UtilityFun.isPremiumUser = false;
                                UtilityFun.isActiveUser = false;
                                navigateToNext ();
                            } else {
                                UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = true;
                                navigateToNext ();
                            }
                        } catch (Exception e) {
                        }
                    } else if (mURL.contains (getResources ().getString ( R.string.app_scheme ) + "://")) {
                        UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, false);
                        navigateToNext ();
                    }
                    // Consumed here, so the WebView never tries to load the app-scheme URL itself.
                    return true;
                } else {
                    // Any navigation outside the app scheme also clears the stored premium flag
                    // before it is opened externally.
                    UtilityFun.savePremiumSDK (UnLockDriveAppFlowActivity.this, false);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A fixed browser package is tried first; if no activity matches,
                    // ActivityNotFoundException leads to a plain view intent for the same URL.
                    i.setPackage("com.android.chrome");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed
                        // Try with the default browser
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setData(Uri.parse(mURL));
                        startActivity(i);
                    }
                    // The base WebViewClient returns false, so the WebView loads this URL as well.
                    return super.shouldOverrideUrlLoading(mWebview, mURL);
                }

            }
        } );
    }

    /**
     * Back steps through the WebView history and finishes the activity only when there is nothing
     * to go back to; the back event is consumed in both cases.
     */
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {
        if ((event.getAction () == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mdWebview.canGoBack ()) {
                mdWebview.goBack ();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown ( keyCode, event );
    }

    /**
     * The folders created here are the same ones doMakeSureFilesAreEncrypted later scans. Key, IV
     * and crypto setup run before either routing path starts.
     */
    private void navigateToNext () {
        try {
            UtilityFun.createDirectories ("/SecretBox/Images");
            UtilityFun.createDirectories ("/SecretBox/Videos");
            UtilityFun.createDirectories ("/SecretBox/Thumbnails");
            UtilityFun.createDirectories ("/SecretBox/Audios");
            UtilityFun.createDirectories ("/SecretBox/.temp/Audios");
            UtilityFun.createDirectories ("/SecretBox/Documents");

            UtilityFun.loadSecretKey (this);
            UtilityFun.loadIv (this);
            UtilityFun.initializeCrypto (this);

            // When migration is needed, routing happens later: MigrationInfoProcess chains
            // RecoverFileInfo, whose onPostExecute calls doCheckForLoginOrMenu. Otherwise routing
            // happens right away.
            if (AppMigrator.isMigrationNeeded ()) {
                new MigrationInfoProcess ().execute ();
            } else {
                doCheckForLoginOrMenu ();
            }
        } catch (Exception e) {
            // Any failure, including in folder creation or crypto setup, is only printed, and no
            // next screen is opened.
            e.printStackTrace ();
        }


    }
    /**
     * Encrypts loose files first, then routes. A user with a set pass key who is premium goes to
     * login, and anyone else goes to the main activity. When the static isOpenDriveBaseLogin flag
     * is already true, nothing starts and this activity stays open.
     */
    public void doCheckForLoginOrMenu () {
        doMakeSureFilesAreEncrypted ();
        boolean isDataExist = isCheckLoginDataExist ();
        if (isDataExist) {
            if(SDriveAppLogInMainActivity.isOpenDriveBaseLogin == false) {
                Intent intLogin = new Intent(UnLockDriveAppFlowActivity.this, SDriveAppLogInMainActivity.class);

                // The flag is set before startActivity, so a repeated call sees true and opens no
                // second login screen.
                SDriveAppLogInMainActivity.isOpenDriveBaseLogin = true;

                startActivity(intLogin);

                finish();
            }
        } else {
            Intent intLogin = new Intent(UnLockDriveAppFlowActivity.this, DriveMainApplicationActivity.class);
            startActivity(intLogin);
            finish();
        }
    }
    /**
     * Each of the four media folders is passed with its type constant; Thumbnails and .temp are
     * not scanned. All four calls share one try, so a failure in one folder skips the folders
     * after it.
     */
    public void doMakeSureFilesAreEncrypted () {
        try {
            UtilityFun.encryptFileFromGivenDirectory (
                    ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images", ApplicationGlobFile.IMAGE, UnLockDriveAppFlowActivity.this);
            UtilityFun.encryptFileFromGivenDirectory (
                    ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos", ApplicationGlobFile.VIDEO, UnLockDriveAppFlowActivity.this);
            UtilityFun.encryptFileFromGivenDirectory (
                    ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios", ApplicationGlobFile.AUDIO, UnLockDriveAppFlowActivity.this);
            UtilityFun.encryptFileFromGivenDirectory (
                    ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents", ApplicationGlobFile.DOCUMENT, UnLockDriveAppFlowActivity.this);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
    /**
     * True only when both the pass key is set and the stored state says the user is premium; any
     * exception counts as no login data.
     */
    private boolean isCheckLoginDataExist ( ) {
        boolean isDataExist = false;
        try {
            AppLogs.e (STR_TAG, "isPasskeyset :" + UtilityFun.isPasskeySet (UnLockDriveAppFlowActivity.this));
            if (UtilityFun.isPasskeySet (UnLockDriveAppFlowActivity.this) && UtilityFun.isUserPremium (UnLockDriveAppFlowActivity.this)) {
                isDataExist = true;
            }
        } catch (Exception e) {
            isDataExist = false;
        }

        return isDataExist;
    }
    /**
     * Shows a recovery dialog that cannot be cancelled or dismissed by touch. onPostExecute
     * removes old directories and continues to doCheckForLoginOrMenu on the main thread.
     */
    private class RecoverFileInfo extends AsyncTask<Void, Integer, Integer> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UnLockDriveAppFlowActivity.this);
            pd.setTitle(getString(R.string.please_wait));
            pd.setMessage(getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                try {
                    // A failure removing old directories is logged but does not stop routing.
                    AppMigrator.removeOldDirectories();
                } catch (Exception e) {
                    AppLogs.e("ApplicationFlowActivity", "error: " + e.toString());
                }
                doCheckForLoginOrMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected Integer doInBackground( Void... params) {
            return null;
        }
    }

    /**
     * Shows a processing dialog, then off the main thread deletes the whole SecretBox tree,
     * including the folders navigateToNext just created, and calls AppMigrator.Move. After that it
     * hands off to RecoverFileInfo.
     */
    public class MigrationInfoProcess extends AsyncTask<Void, Integer, Void> {
        ProgressDialog pd;
        Context mContext;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UnLockDriveAppFlowActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();
            // The activity is kept as a Context for use in doInBackground.
            mContext = UnLockDriveAppFlowActivity.this;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The delete must come before Move, so that Move runs on an empty SecretBox tree.
            UtilityFun.deleteDirectory(new File(ApplicationGlobFile.SDCARD_PATH + "/SecretBox"));
            AppMigrator.Move(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                // RecoverFileInfo starts only after this dialog has been dismissed, so the two
                // progress dialogs never show at the same time.
                new RecoverFileInfo().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
