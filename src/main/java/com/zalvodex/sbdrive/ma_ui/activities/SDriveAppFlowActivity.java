/*
 * Shows a billing web page in a WebView at startup and turns the page's redirects back into the
 * app into stored settings before moving on. Links starting with http stay in the WebView. Links
 * using the app's own scheme are read for phone number, password, visibility flags and ids, which
 * are written through UtilityFun, and lookupStatus then sets the premium and active flags before
 * navigateToNext runs. navigateToNext creates the SecretBox folders and loads the crypto keys. It
 * then either runs MigrationInfoProcess followed by RecoverFileInfo, or goes straight to
 * checkForLoginOrMenuNot, which opens the login screen or the main drive screen.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ProgressDialog;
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
import java.util.Locale;

public class SDriveAppFlowActivity extends AppCompatActivity {

    /**
     * Holds the billing page; the back key walks its history before the activity closes.
     */
    private WebView driWebview;
    public TextView driTextVersion;
    /**
     * Shown in place of the WebView when the main page fails to load.
     */
    public RelativeLayout mRelLayoutSplash;
    public static final String STR_TAG = "ApplicationFlowActivity";
    /**
     * Built once in onCreate, then only logged and loaded.
     */
    private String str_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_master_application_flow);

        driWebview = findViewById(R.id.webviewUi);
        driWebview.setWebViewClient(new WebViewClient());
        // JavaScript and DOM storage are switched on for the billing page.
        driWebview.getSettings().setJavaScriptEnabled(true);
        driWebview.getSettings().setDomStorageEnabled(true);
        driWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mRelLayoutSplash = findViewById(R.id.layout_splash_ms);
        driTextVersion = findViewById(R.id.tV_app_version);

        // Each id lookup is wrapped on its own, so a failure in one does not stop the other or the
        // rest of onCreate; the URL below reads the stored values back.
        try {
            UtilityFun.setAdjustId(this , Adjust.getAdid());
        }catch (Exception e){}
        try{
            // The Google ad id arrives through a callback, so the gpsAdid put in the URL below may
            // still be the value stored by an earlier launch.
            Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(final String googleAdId) {
                    UtilityFun.setAdvertisingID(SDriveAppFlowActivity.this , googleAdId);
                }
            });
        }catch (Exception e){}

        // The query carries package, OS, build, device, premium and tracking values. platformId is
        // fixed at "1" and flowName at "SchemeHTML", and fScheme is passed already percent-encoded
        // so it stays a single parameter value.
        str_url = "https://";
        str_url = str_url + "billing-flow.example/index.html?";
        str_url = str_url + "packageName=" + UtilityFun.getPackageName(this) +
                "&osVersion=" + UtilityFun.getOsVersion() +
                "&appVersionCode="+ UtilityFun.getAppVersionCode() +
                "&typeOfBuild=" + UtilityFun.getTypeOfBuild() +
                "&model=" + UtilityFun.getModel() +
                "&platformId=" + "1" +
                "&lang=" + Locale.getDefault().getLanguage() +
                "&deviceId=" + UtilityFun.getDeviceIdFromDevice(this) +
                "&isPremium=" + UtilityFun.isUserPremium(this) +
                "&gpsAdid=" + UtilityFun.getAdvertisingID(this) +
                "&adjustId=" + UtilityFun.getAdjustId(this) +
                "&flowName="+ "SchemeHTML"+
                "&referringLink="+UtilityFun.getReferringLink(this)+
                "&fScheme="+"sbdriveapp%3A%2F%2Fboxdrive%3F";
        AppLogs.e(STR_TAG,"billing url :" +str_url);
        driWebview.loadUrl(str_url);

        driWebview.setWebChromeClient(new WebChromeClient());
        driWebview.setWebViewClient(new WebViewClient() {
            // Kept on the client object; each app-scheme URL overwrites it, and it becomes null
            // when that URL has no "result" parameter.
            String result = "";
            /*To show any error like, no network on webview
             * , we need to overide onReceivedError method of WebViewClient class*/
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a main-frame failure swaps in the splash; failed images or scripts leave
                // the page visible.
                if (request.isForMainFrame()) {
                    mRelLayoutSplash.setVisibility(View.VISIBLE);
                    driWebview.setVisibility(View.GONE);
                    // The version text is a fixed literal, not read from the package.
                    driTextVersion.setText("V"+ " " + "1.0");
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogs.e(STR_TAG,"shouldOverrideUrlLoading :" + url);
                // The "http" prefix also matches https; returning false lets the WebView load the
                // page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // Uses contains, so the scheme followed by "://" may appear anywhere in the URL,
                // not only at its start.
                if (url.contains(getResources().getString(R.string.app_scheme) + "://")) {
                    Uri uri = Uri.parse(url);

                    try {
                        result = uri.getQueryParameter("result");
                    } catch (Exception e) {
                    }

                    try {
                        // Nothing changes when MSISDN is missing, empty or equal, ignoring case,
                        // to the stored subscribed number. If it matches the saved phone number,
                        // it becomes the subscribed number and the pass key is set true. Otherwise
                        // it replaces the phone number, resets the user id to 0, clears the pass
                        // key and saves any password in the URL. Example: phone "A", subscribed
                        // "B", MSISDN=A gives subscribed "A" and pass key true.
                        String msisdnValidate = uri.getQueryParameter("MSISDN");
                        if (msisdnValidate != null && msisdnValidate.length() > 0 && !msisdnValidate.equalsIgnoreCase(UtilityFun.getSubscribePhoneNumber(SDriveAppFlowActivity.this))) {
                            if (msisdnValidate.equalsIgnoreCase(UtilityFun.getPhoneNumber(SDriveAppFlowActivity.this))) {
                                UtilityFun.setSubscribePhoneNumber(SDriveAppFlowActivity.this, msisdnValidate);
                                UtilityFun.setPassKey(SDriveAppFlowActivity.this,true);
                            } else {
                                UtilityFun.savePhoneNumber(SDriveAppFlowActivity.this, msisdnValidate);
                                UtilityFun.saveUserId(SDriveAppFlowActivity.this, 0);
                                UtilityFun.setPassKey(SDriveAppFlowActivity.this,false);
                                UtilityFun.setSubscribePhoneNumber(SDriveAppFlowActivity.this, msisdnValidate);
                                String passwordText = uri.getQueryParameter("password");
                                if (passwordText != null && passwordText.length() > 0) {
                                    UtilityFun.savePassword(SDriveAppFlowActivity.this, passwordText);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }


                    try {
                        // Same handling for the lower-case "msisdn" key. It runs after the
                        // upper-case block, so when both keys are present it compares against the
                        // subscribed number that block may have just changed.
                        String msisdnValidate = uri.getQueryParameter("msisdn");
                        if (msisdnValidate != null && msisdnValidate.length() > 0 && !msisdnValidate.equalsIgnoreCase(UtilityFun.getSubscribePhoneNumber(SDriveAppFlowActivity.this))) {
                            if (msisdnValidate.equalsIgnoreCase(UtilityFun.getPhoneNumber(SDriveAppFlowActivity.this))) {
                                UtilityFun.setSubscribePhoneNumber(SDriveAppFlowActivity.this, msisdnValidate);
                                UtilityFun.setPassKey(SDriveAppFlowActivity.this,true);
                            } else {
                                UtilityFun.savePhoneNumber(SDriveAppFlowActivity.this, msisdnValidate);
                                UtilityFun.saveUserId(SDriveAppFlowActivity.this, 0);
                                UtilityFun.setPassKey(SDriveAppFlowActivity.this,false);
                                UtilityFun.setSubscribePhoneNumber(SDriveAppFlowActivity.this, msisdnValidate);
                                String passwordText = uri.getQueryParameter("password");
                                if (passwordText != null && passwordText.length() > 0) {
                                    UtilityFun.savePassword(SDriveAppFlowActivity.this, passwordText);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // A password is stored here only when none is saved yet, so an existing
                        // one is kept unless a branch above already replaced it.
                        if (UtilityFun.getPassword(SDriveAppFlowActivity.this) == null || UtilityFun.getPassword(SDriveAppFlowActivity.this).equals("")) {
                            String passwordText = uri.getQueryParameter("password");
                            if (passwordText != null && passwordText.length() > 0) {
                                UtilityFun.savePassword(SDriveAppFlowActivity.this, passwordText);
                            }
                        }
                    } catch (Exception e) {

                    }

                    try {
                        // Only the exact lower-case strings "true" and "false" change the flag; a
                        // missing value or a value like "TRUE" keeps the earlier setting. The
                        // ShowPP, ShowTC, showU and showMyAccountDetails blocks below follow the
                        // same rule.
                        String isShowPar = uri.getQueryParameter("ShowFAQ");
                        if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("true")) {
                            UtilityFun.setShowFAQ(SDriveAppFlowActivity.this, true);
                        } else if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("false")) {
                            UtilityFun.setShowFAQ(SDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        String isShowPar = uri.getQueryParameter("ShowPP");
                        if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("true")) {
                            UtilityFun.setShowPP(SDriveAppFlowActivity.this, true);
                        } else if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("false")) {
                            UtilityFun.setShowPP(SDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        String isShowPar = uri.getQueryParameter("ShowTC");
                        if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("true")) {
                            UtilityFun.setShowTC(SDriveAppFlowActivity.this, true);
                        } else if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("false")) {
                            UtilityFun.setShowTC(SDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        String isShowPar = uri.getQueryParameter("showU");
                        if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("true")) {
                            UtilityFun.setIsShowUnsub(SDriveAppFlowActivity.this, true);
                        } else if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("false")) {
                            UtilityFun.setIsShowUnsub(SDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        String isShowPar = uri.getQueryParameter("showMyAccountDetails");
                        if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("true")) {
                            UtilityFun.setIsShowMyAccount(SDriveAppFlowActivity.this, true);
                        } else if (isShowPar != null && isShowPar.length() > 0 && isShowPar.equals("false")) {
                            UtilityFun.setIsShowMyAccount(SDriveAppFlowActivity.this, false);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Each id is stored only when it is non-empty, so an absent parameter
                        // keeps the value saved before.
                        String ids = uri.getQueryParameter("bChannelId");
                        if (ids != null && ids.length() > 0) {
                            UtilityFun.setBillingChannelId(SDriveAppFlowActivity.this, ids);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        String ids = uri.getQueryParameter("country");
                        if (ids != null && ids.length() > 0) {
                            UtilityFun.setCountry(SDriveAppFlowActivity.this, ids);
                        }
                    } catch (Exception e) {
                    }

                    try{
                        String ids = uri.getQueryParameter("serviceId");
                        if (ids != null && ids.length() > 0) {
                            UtilityFun.setServiceId(SDriveAppFlowActivity.this, ids);
                        }
                    }catch (Exception e){}

                    // result is compared ignoring case, so "success" also counts.
                    if (result != null && result.equalsIgnoreCase("SUCCESS") && (url.contains(getResources().getString(R.string.app_scheme) + "://"))) {
                        try {

                            // The status is saved exactly as received, null included. Missing,
                            // empty, the text "null" or "0" make the user premium and active. "1"
                            // makes them premium but not active, "2" or "3" neither, and any other
                            // value premium and active. Example: lookupStatus=1 saves premium true
                            // and sets isActiveUser false.
                            String status = uri.getQueryParameter("lookupStatus");
                            UtilityFun.setLookUpStatus(SDriveAppFlowActivity.this,status);
                            if(status==null || status.equalsIgnoreCase("null") ||status.length() <=0 ){
                                UtilityFun.savePremiumSDK(SDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = true;
                                navigateToNext();
                            }else if(status.equals("0")){
                                UtilityFun.savePremiumSDK(SDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = true;
                                navigateToNext();
                            }else if(status.equals("1")){
                                UtilityFun.savePremiumSDK(SDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = false;
                                navigateToNext();
                            }else if(status.equals("2") || status.equals("3")){
                                UtilityFun.savePremiumSDK(SDriveAppFlowActivity.this, false);
                                UtilityFun.isPremiumUser = false;
                                UtilityFun.isActiveUser = false;
                                navigateToNext();
                            }else {
                                UtilityFun.savePremiumSDK(SDriveAppFlowActivity.this, true);
                                UtilityFun.isPremiumUser = true;
                                UtilityFun.isActiveUser = true;
                                navigateToNext();
                            }
                        } catch (Exception e) {
                        }

                    }else if(url.contains(getResources().getString(R.string.app_scheme) + "://")){
                        // Clears the stored premium flag but leaves the static isPremiumUser and
                        // isActiveUser as they were, and still continues through navigateToNext.
                        UtilityFun.savePremiumSDK(SDriveAppFlowActivity.this, false);
                       navigateToNext();
                    }
                    // True keeps the WebView from trying to load the app-scheme URL itself.
                    return true;
                }
                // Any URL that neither starts with http nor contains the app scheme is handed to
                // the main drive screen through DMS_content, and this activity closes.
                UtilityFun.DMS_content = url;
                Intent intent = new Intent(SDriveAppFlowActivity.this, DriveMainApplicationActivity.class);
                startActivity(intent);
                finish();
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    /**
     * Runs the encryption pass first, then routes. With a pass key and premium status it opens the
     * login screen, guarded by the static isOpenDriveBaseLogin flag; when that flag is already set
     * nothing starts and this activity stays open. Without both, it opens the main drive screen.
     */
    public void checkForLoginOrMenuNot() {

        doMakeSureFilesAreEncrypted();
        if(checkSigninInfoExist()) {
            if(!SDriveAppLogInMainActivity.isOpenDriveBaseLogin) {
                Intent mainActivityIntent = new Intent(this, SDriveAppLogInMainActivity.class);
                SDriveAppLogInMainActivity.isOpenDriveBaseLogin = true;
                startActivity(mainActivityIntent);
                finish();
            }
        }else {
            Intent mainActivityIntent = new Intent(this, DriveMainApplicationActivity.class);
            startActivity(mainActivityIntent);
            finish();
        }
    }
    /**
     * True only when the pass key is set and the user is premium; any exception counts as false,
     * which leads to the main drive screen.
     */
    private boolean checkSigninInfoExist() {
        boolean isLoginExist = false;
        try{
            AppLogs.e(STR_TAG,"isPasskeyset :" + UtilityFun.isPasskeySet(this));
            if (UtilityFun.isPasskeySet(this) && UtilityFun.isUserPremium(this)) {
                isLoginExist = true;
            }
        }catch (Exception e){}
        return isLoginExist;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through WebView history and closes the activity only when there is none
        // left.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (driWebview.canGoBack()) {
                driWebview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: the key and IV are loaded before initializeCrypto, and all three run before
     * the encryption pass reached through checkForLoginOrMenuNot. An exception anywhere in this
     * block is only printed, so no navigation happens.
     */
    private void navigateToNext(){
        try {
            // create folders if not exists
            UtilityFun.createDirectories("/SecretBox/Images");
            UtilityFun.createDirectories("/SecretBox/Videos");
            UtilityFun.createDirectories("/SecretBox/Thumbnails");
            UtilityFun.createDirectories("/SecretBox/Audios");
            UtilityFun.createDirectories("/SecretBox/.temp/Audios");
            UtilityFun.createDirectories("/SecretBox/Documents");


            // get the encryption keys
            UtilityFun.loadSecretKey(this);
            UtilityFun.loadIv(this);
            UtilityFun.initializeCrypto(this);

            // On the migration path, routing waits until MigrationInfoProcess and then
            // RecoverFileInfo have both finished.
            if (AppMigrator.isMigrationNeeded()) {

                new MigrationInfoProcess().execute();

            } else {
                checkForLoginOrMenuNot();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //==========================================================
    // This function is used to make sure that all saved files are stored as encrypted files in app directory
    //==========================================================
    public void doMakeSureFilesAreEncrypted() {

            // One try covers all four directories, so an exception in one skips those after it.
            try {

                UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Images", ApplicationGlobFile.IMAGE,SDriveAppFlowActivity.this);
                UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Videos", ApplicationGlobFile.VIDEO,SDriveAppFlowActivity.this);
                UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Audios", ApplicationGlobFile.AUDIO,SDriveAppFlowActivity.this);
                UtilityFun.encryptFileFromGivenDirectory(ApplicationGlobFile.SDCARD_PATH + "/SecretBox/Documents", ApplicationGlobFile.DOCUMENT, SDriveAppFlowActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    //==========================================================
    // This class is used to move old box files to new box files
    //==========================================================
    public class MigrationInfoProcess extends AsyncTask<Void, Integer, Void> {

        /**
         * A non-cancelable dialog shown for the whole migration.
         */
        ProgressDialog pd;
        Context mContext;
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SDriveAppFlowActivity.this);
            pd.setTitle(SDriveAppFlowActivity.this.getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();
            // Set on the UI thread in onPreExecute, before doInBackground reads it.
            mContext=SDriveAppFlowActivity.this;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The whole SecretBox tree, including the folders just made in navigateToNext, is
            // deleted before AppMigrator.Move runs.
            File deleteFileBoxDirect = new File(ApplicationGlobFile.SDCARD_PATH + "/SecretBox");
            UtilityFun.deleteDirectory(deleteFileBoxDirect);
            AppMigrator.Move(mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // Started from onPostExecute on the UI thread, so the recovery dialog follows
                // straight after this one closes.
                new RecoverFileInfo().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Shows a "recovering" dialog; the real work happens in onPostExecute, which removes the old
     * directories and then routes the user.
     */
    private class RecoverFileInfo extends AsyncTask<Void, Integer, Integer> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SDriveAppFlowActivity.this);
            pd.setTitle(SDriveAppFlowActivity.this.getString(R.string.please_wait));
            pd.setMessage(SDriveAppFlowActivity.this.getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer entryCount) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // Remove old directories left by the migration
                try {
                    // Wrapped on its own, so a failure here is logged and checkForLoginOrMenuNot
                    // still runs.
                    AppMigrator.removeOldDirectories();
                } catch (Exception e) {
                    AppLogs.e(STR_TAG,"error: " + e.toString());
                }

                checkForLoginOrMenuNot();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(entryCount);
        }

        @Override
        protected Integer doInBackground(Void... params) {



            // Returns null, so onPostExecute receives a null entryCount and does not use it.
            return null;
        }

    }
}
