/*
 * Verifies a phone number with a one-time code, then either signs the user up or updates an
 * existing sign-in on a backend over HTTP. onCreate sets the locale, builds the hint-picker client
 * and keyboard helpers, then binds the views. It then verifies a code passed in the intent,
 * requests a code at once (viewType 1), or shows the phone-entry layout with the phone-number hint
 * picker. GetDriveOTP requests a code and VerifyDriveOTP checks it. On success VerifyDriveOTP
 * chains to LoginInfo when no folder key is stored, or to UpdateDriveLogin otherwise. Those two
 * save credentials and folder data to preferences and finish the activity.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.HttpPostClient;
import com.zalvodex.sbdrive.utils.ma_utils.JSONParser;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Handle OTP Verification.
 */

public class OneTimePwdVerifyActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Request code passed to startIntentSenderForResult for the hint picker; onActivityResult only
     * handles results that carry this value.
     */
    private static final int RC_HINT_PHONE = 11;

    /**
     * The phone field feeds every request; the code field is only read by the verify button.
     */
    private EditText driEditTextPhoneNumber, driEditTextCode;
    private TextView driTextViewEnterVerificationText, driTimeCounter;
    /**
     * Two panels swap: the send panel collects the number, and the verify panel shows the
     * countdown, resend button and code field.
     */
    private LinearLayout driLayoutSendVerification, driLayoutVerify, dri_layout_ad;
    private Button driButtonReSend, driButtonSend, driButtonVerify;
    private TextView driTextViewWrongNumber;
    private String tag = "OneTimePasswordActivity";
    /**
     * Parsed from the "userId" extra in initViewsInfo; a non-numeric value throws there.
     */
    private int mUserId = 0;
    private Context driveContext;
    private InputMethodManager inputMethodManager;
    /**
     * Static handle returned by getInstance; set in onCreate and cleared in onDestroy only if it
     * still points at the instance being destroyed.
     */
    public static OneTimePwdVerifyActivity driveOTPActivity;
    /**
     * Auto-managed by the activity through enableAutoManage, so its connection follows the
     * activity lifecycle; it is used to build the hint-picker intent.
     */
    private GoogleApiClient driveGoogleApiClient;
    /**
     * Delay in milliseconds before doShowKeyboard focuses a field and asks for the soft keyboard.
     */
    static final int INT_POST_DELAY = 250;
    private Handler driHandler;
    /**
     * Tab value from the "tab_type" extra, forwarded unchanged when the wrong-number link restarts
     * this screen.
     */
    public int driReturn=0;
    private int viewtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView so the layout inflates with strings in
            // the chosen language.
            driSetLocale();
            setContentView(R.layout.activity_one_time_pwd);
            driveOTPActivity = this;
            driveContext = this;
            setupDriveActionbar();
            // Must run before initViewsInfo: that step may open the hint picker, which uses the
            // Google API client and the input method manager. The keyboard helpers also need the
            // handler created here.
            setupHintNum();
            // initViewsInfo and everything after it run inside this try, so a
            // NumberFormatException from any parsed extra skips the remaining steps.
            initViewsInfo();
            if (getIntent().hasExtra("otp")) {
                // A code passed in the intent is verified at once against the stored phone number,
                // not the text in the phone field.
                new VerifyDriveOTP().execute(UtilityFun.getPhoneNumber(driveContext), getIntent().getExtras().getString("otp"));
            }
            if (getIntent().hasExtra("viewType")) {
                // The extra is read as a string and parsed; for example "1" gives 1.
                viewtype = Integer.parseInt(getIntent().getStringExtra("viewType"));
            }
            if (getIntent().hasExtra("tab_type")) {
                driReturn = getIntent().getIntExtra("tab_type",0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the keyboard for the given EditText.
     *
     * @param driveEdt EdiText.
     */
    public void doShowKeyboard(final EditText driveEdt) {
        // Posting after INT_POST_DELAY gives the view time to be ready before focus and the
        // keyboard request.
        driHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                driveEdt.requestFocus();
                inputMethodManager.showSoftInput(driveEdt, InputMethodManager.SHOW_IMPLICIT);
            }
        }, INT_POST_DELAY);
    }

    /**
     * Hides the keyboard if the given EditText has focus.
     *
     * @param driveEdt EditText.
     */
    public void doHideKeyboard(final EditText driveEdt) {
        // The keyboard is hidden only when the given field holds focus; a different focused view
        // leaves it open.
        View view = getCurrentFocus();
        if (view.equals(driveEdt)) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Set language used in the app.
     */
    private void driSetLocale() {
        AppLogs.e(tag, "setLocale: ");
        try {
            // An empty or missing preference falls to the else branch, which stores the device's
            // current language. Later requests then read a non-empty value from the same key.
            String lang = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(tag, "setLocale: language: " + lang);
            if (null != lang && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Updates the base context's resources so strings resolved after this point use
                // the chosen locale. Any exception here is swallowed and the default locale
                // remains.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(tag, "setLocale: else: ");
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * setup action bar.
     */
    public void setupDriveActionbar() {
        // Both the home button and the up arrow are turned off, so the action bar shows no back
        // control.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go straight to the superclass.
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == RESULT_OK) {
                // The hint picker returns the chosen number as the Credential's id.
                Credential driCredential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (driCredential.getId() != null) {
                    String phoneNo = driCredential.getId();
                    // Plus signs, spaces and hyphens are stripped so only the digits reach the
                    // field. For example "+44 20-1234" becomes "44201234".
                    if (phoneNo.contains("+")) {
                        phoneNo = phoneNo.replace("+", "");
                    }
                    if (phoneNo.contains(" ")) {
                        phoneNo = phoneNo.replace(" ", "");
                    }
                    if (phoneNo.contains("-")) {
                        phoneNo = phoneNo.replace("-", "");
                    }
                    driEditTextPhoneNumber.setText(phoneNo);
                } else {
                    // With no id returned, the user types the number, so the field is focused and
                    // the keyboard shown after the short delay.
                    doShowKeyboard(driEditTextPhoneNumber);
                }
            } else {
                // A cancelled picker also falls back to manual entry with the keyboard shown.
                doShowKeyboard(driEditTextPhoneNumber);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the phone number hint picker.
     */
    private void showDriveHintPhone() {
        // The keyboard is hidden first so it does not sit over the picker dialog.
        doHideKeyboard(driEditTextPhoneNumber);
        HintRequest driveHintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                .setPhoneNumberIdentifierSupported(true)
                .build();
        // The request asks only for phone-number identifiers, and the config shows a cancel button
        // in the picker.
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(driveGoogleApiClient, driveHintRequest);
        try {
            // The picker result returns through onActivityResult with RC_HINT_PHONE. A failure to
            // launch is swallowed, leaving the user to type the number.
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Handles back press click
     */

    @Override
    public void onBackPressed() {
        // Delegates to the default back handling, which finishes the activity.
        super.onBackPressed();
    }

    /**
     * Handles the selected options item.
     *
     * @param item Item selected.
     * @return true if the item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // onBackPressed already finishes the activity; the finish call after it ends the
                // same activity.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the Unity banner ad unless the user is premium.
     */
    public void setUpUnityAds() {
        // Premium users never see the ad area. Others see it only when the banner placement
        // reports ready; otherwise it stays gone.
        if (UtilityFun.isUserPremium(this)) {
            dri_layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                dri_layout_ad.setVisibility(View.VISIBLE);
                // The banner is rendered into the ad layout, which is made visible just before.
                UnityAdsUtility.showBannerAd(dri_layout_ad, this);
            } else {
                dri_layout_ad.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Get the instance of the class.
     *
     * @return the activity instance.
     */
    public static OneTimePwdVerifyActivity getInstance() {
        // Returns null after the instance that set it is destroyed, or before any instance is
        // created.
        return driveOTPActivity;
    }

    public void setupHintNum() {
        // Registers this activity for connection callbacks and failures. enableAutoManage ties
        // connecting and disconnecting to the activity lifecycle, and only the credentials API is
        // added.
        driveGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).enableAutoManage(this, this).addApi(Auth.CREDENTIALS_API).build();
        driHandler = new Handler();
        // The input method manager is stored once and used by both keyboard helpers.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Logs the user in after the OTP is verified.
     */

    public class LoginInfo extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Progress dialog shown while the request runs; it is created in onPreExecute and
         * dismissed in onPostExecute.
         */
        ProgressDialog pd;
        /**
         * These fields keep the request values so onPostExecute can save the phone number and
         * passcode after the server accepts them.
         */
        String phoneNumber = "", passcode = "", lang = "",type="";

        @Override
        protected void onPreExecute() {
            try {
                pd = new ProgressDialog(driveContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }
        @Override
        protected JSONObject doInBackground(String... arg0) {

            // Arguments are positional: 0 phone number, 1 passcode, 2 language, 3 request type, 4
            // status. VerifyDriveOTP calls this with type "signup" and status "1".
            type = arg0[3];
            passcode = arg0[1];
            lang = arg0[2];
            phoneNumber = arg0[0];


            JSONParser jsonParser = new JSONParser(OneTimePwdVerifyActivity.this);
            // The phone number and passcode are URI-encoded, while the other parameters are
            // appended as returned. Device, advertising-id and premium flags are sent with every
            // login.
            String url = "https://backend.example/Apis/Login?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&" + "type=" + type + "&" + "email=" + Uri.encode(arg0[0])
                    + "&" + "password=" + Uri.encode(arg0[1]) + "&" + "language=" + arg0[2] + "&" +
                    "isPremium=" + UtilityFun.isUserPremium(OneTimePwdVerifyActivity.this)
                    + "&" + "isOrganic=" + UtilityFun.isOrganic(OneTimePwdVerifyActivity.this) + "&" + "status=" + arg0[4] + "&" +
                    "version=" + "2" + "&" +
                    "gpsAdid=" + UtilityFun.getAdvertisingID(OneTimePwdVerifyActivity.this) + "&" +
                    "model=" + UtilityFun.getModel() + "&" +
                    "flowName=" + UtilityFun.getFlowName(OneTimePwdVerifyActivity.this) + "&" +
                    "deviceId=" + UtilityFun.getDeviceIdFromDevice(OneTimePwdVerifyActivity.this) + "&" + "subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(OneTimePwdVerifyActivity.this) + "&" + "loginPhoneNumber=" + UtilityFun.getPhoneNumber(OneTimePwdVerifyActivity.this) + "&" + "isUnlocked=" + UtilityFun.getPremiumSDK(OneTimePwdVerifyActivity.this) + "&" + "isMobSDKPremium=" + UtilityFun.isMobSDKPremium(OneTimePwdVerifyActivity.this);
            // The password is masked in the log output
            AppLogs.e(tag, "url : " + url.replace("&password=" + Uri.encode(arg0[1]), "&password=***"));
            // Returns null when no JSON could be fetched, which onPostExecute reports as an error
            // retrieving the user.
            return HttpPostClient.getJsonFromUrl(url);
        }
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // The dismiss sits in its own try so a failure there cannot skip the result
                // handling below.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }
            if (result != null) {
                try {
                    // The message comes from "errordescription" and is then overwritten by
                    // "result" when both are present, so "result" wins.
                    String msg = "";
                    if (result.has("errordescription"))
                        msg = result.getString("errordescription");
                    if (result.has("result"))
                        msg = result.getString("result");
                    // The error code defaults to 1, so a reply without an "error" key counts as
                    // failure and shows the no-connection message.
                    int error = 1;
                    if (result.has("error"))
                        error = result.getInt("error");
                    else
                        msg = getString(R.string.no_internet_cnx_found);
                    if (error == 0) {
                        // On success the phone number, passcode and passkey flag are saved before
                        // the optional fields are read.
                        UtilityFun.savePhoneNumber(OneTimePwdVerifyActivity.this, phoneNumber);
                        UtilityFun.savePassword(OneTimePwdVerifyActivity.this, passcode);
                        UtilityFun.setPassKey(driveContext, true);
                        if (result.has("foldersize")){
                            String folderSize= result.getString("foldersize");
                            AppLogs.d(tag,"folderSize: "+folderSize);
                            // The folder size is stored as a string preference for use elsewhere
                            // in the app.
                            PreferenceAppManager.setStringPref("uploaded_files_size",OneTimePwdVerifyActivity.this,folderSize);
                        }
                        if (result.has("userId")) {
                            String userId = result.getString("userId");
                            AppLogs.e(tag, "foldername: " + userId);
                            // A userId that is not an integer throws here and shows the
                            // wrong-credentials alert. By then the phone number, passcode and
                            // folder size have already been saved and the activity stays open.
                            UtilityFun.saveUserId(OneTimePwdVerifyActivity.this, Integer.parseInt(userId));
                            // Storing the userId as the folder key makes later verifications take
                            // the UpdateDriveLogin path, because that key is no longer empty or
                            // "0".
                            PreferenceAppManager.setStringPref("amazon_folder", OneTimePwdVerifyActivity.this, "" + userId);
                        }
                        // The activity finishes only on success; every failure path leaves it open
                        // with an alert.
                        finish();
                    } else {
                        UtilityFun.alert(driveContext, getString(R.string.error), msg);
                    }

                } catch (Exception ex) {
                    // Any JSON or parsing exception is reported as a wrong username or password.
                    UtilityFun.alert(driveContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                }
            } else {
                UtilityFun.alert(driveContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }

        }
    }


    /**
     * Updates the Drive login on the server.
     */


    public class UpdateDriveLogin extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Progress dialog shown for the duration of the update request.
         */
        ProgressDialog pd;
        /**
         * phoneNo comes from the constructor and password from the second argument; both are saved
         * only if the server reports success.
         */
        String phoneNo, password;

        /**
         * Takes the number that was just verified, which VerifyDriveOTP passes in.
         */
        public UpdateDriveLogin(String otpPhone) {
            phoneNo = otpPhone;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the other tasks, the dialog setup here is not wrapped in a try, so a failure
            // to show it propagates out of onPreExecute.
            pd = new ProgressDialog(driveContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // The language is read from preferences here instead of being passed in by the caller.
            String lang = PreferenceAppManager.getStringPref("language", OneTimePwdVerifyActivity.this);
            // Arguments: 0 is the stored folder key, sent as the id parameter; 1 is the stored
            // password, which is not placed in the URL.
            password = arg0[1];

            // The phone number is URI-encoded, while the id and language are appended as given.
            String url = "https://backend.example/Apis/UpdateSignin?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&" + "Id".toLowerCase() + "=" + arg0[0] + "&" + "PhoneNumber=" + Uri.encode(phoneNo) + "&" + "language=" + lang + "&" + "version=" + "2"
                    + "&" + "gpsAdid=" + UtilityFun.getAdvertisingID(OneTimePwdVerifyActivity.this) + "&" + "model=" + UtilityFun.getModel() + "&" + "deviceId=" + UtilityFun.getDeviceIdFromDevice(OneTimePwdVerifyActivity.this)
                    + "&" + "subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(OneTimePwdVerifyActivity.this) + "&" + "loginPhoneNumber=" + UtilityFun.getPhoneNumber(OneTimePwdVerifyActivity.this) + "&" + "isPremium=" + UtilityFun.isUserPremium(OneTimePwdVerifyActivity.this)
                    + "&" + "flowName=" + UtilityFun.getFlowName(OneTimePwdVerifyActivity.this) + "&" + "isOrganic=" + UtilityFun.isOrganic(OneTimePwdVerifyActivity.this) + "&" + "isUnlocked=" + UtilityFun.getPremiumSDK(OneTimePwdVerifyActivity.this) + "&" + "isMobSDKPremium=" + UtilityFun.isMobSDKPremium(OneTimePwdVerifyActivity.this);
            JSONParser jsonParser = new JSONParser(OneTimePwdVerifyActivity.this);
            AppLogs.e(tag, "UpdateLogin : " + url);
            // A null result means no JSON was fetched and leads to the error-retrieving-user
            // alert.
            return HttpPostClient.getJsonFromUrl(url);
        }


        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // Everything in this method sits in an outer try so an exception from logging or
                // dismissing is printed and not thrown.
                AppLogs.e(tag, "UpdateLogin result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (result != null) {
                    String msg = "";
                    try {
                        if (result.has("errordescription"))
                            msg = result.getString("errordescription");
                        if (result.has("result"))
                            msg = result.getString("result");
                        // As in LoginInfo, a missing lowercase "error" key leaves the code at 1
                        // and replaces the message with the no-connection text.
                        int error = 1;
                        if (result.has("error"))
                            error = result.getInt("error");
                        else
                            msg = getString(R.string.no_internet_cnx_found);
                        if (error == 0) {
                            // On success the verified phone number, password and passkey flag are
                            // saved.
                            UtilityFun.savePhoneNumber(OneTimePwdVerifyActivity.this, phoneNo);
                            UtilityFun.savePassword(OneTimePwdVerifyActivity.this, password);
                            UtilityFun.setPassKey(driveContext, true);
                            if (result.has("foldersize")) {
                                String folderSize = result.getString("foldersize");
                                AppLogs.d(tag, "folderSize: " + folderSize);
                                PreferenceAppManager.setStringPref("uploaded_files_size", OneTimePwdVerifyActivity.this, folderSize);
                            }
                            if (result.has("userId")) {
                                String folderName = result.getString("userId");
                                AppLogs.e(tag, "foldername: " + folderName);
                                // Only the folder key is refreshed from userId here; unlike
                                // LoginInfo, no integer user id is saved.
                                PreferenceAppManager.setStringPref("amazon_folder", OneTimePwdVerifyActivity.this, "" + folderName);
                            }
                            // Finishing closes the screen once the sign-in update is accepted.
                            finish();
                        } else {
                            UtilityFun.alert(driveContext, getString(R.string.error), msg);
                            AppLogs.e(tag, "Login error message:  " + msg);
                        }

                    } catch (Exception ex) {
                        // Parsing failures inside the inner try are shown as a wrong username or
                        // password.
                        UtilityFun.alert(driveContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {
                    UtilityFun.alert(driveContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }


            } catch (Exception exception) {
                exception.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Initializes the views and their listeners.
     */

    private void initViewsInfo() {


        // All views must be bound before the branches below change their visibility or text.
        dri_layout_ad = findViewById(R.id.layout_ad_ms);
        driEditTextPhoneNumber = findViewById(R.id.edt_phoneNo);
        driEditTextCode = findViewById(R.id.edit_code);
        driButtonVerify = findViewById(R.id.button_confirm_ms);
        driButtonSend = findViewById(R.id.btn_get_pincode_ms);
        driButtonReSend = findViewById(R.id.btn_ms_resend);
        driLayoutSendVerification = findViewById(R.id.lin_lay_sendotp_code);
        driLayoutVerify = findViewById(R.id.lin_layout_onVerification);
        driTimeCounter = findViewById(R.id.textV_time_counter);
        driTextViewEnterVerificationText = findViewById(R.id.textV_enter_verification);
        driTextViewWrongNumber = findViewById(R.id.tv_wrong_number);

        // The premium check also happens inside setUpUnityAds; here it decides whether that method
        // is called at all.
        if (UtilityFun.isUserPremium(this)) {
            dri_layout_ad.setVisibility(View.GONE);
        } else {
            setUpUnityAds();
        }

        if (getIntent().hasExtra("userId"))
            mUserId = Integer.parseInt(getIntent().getStringExtra("userId"));

        if (getIntent().hasExtra("viewType")) {
            try {
                int viewType = Integer.parseInt(getIntent().getStringExtra("viewType"));
                // viewType 1 means the number is already known. The stored number is filled in, a
                // code is requested at once, and the verify panel is shown before the server
                // replies.
                if (viewType == 1) {
                    try {
                        driEditTextPhoneNumber.setText(UtilityFun.getPhoneNumber(driveContext));
                        // The request sends the trimmed field text, which here is the stored phone
                        // number.
                        new GetDriveOTP().execute(driEditTextPhoneNumber.getText().toString().trim());
                    } catch (Exception e) {

                    }
                    driLayoutSendVerification.setVisibility(View.GONE);
                    driLayoutVerify.setVisibility(View.VISIBLE);
                    // The prompt names the number taken from the field, for example "<description>
                    // 44201234 ."
                    driTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + driEditTextPhoneNumber.getText().toString() + " .");

                    // A 30-second countdown with one-second ticks keeps resend disabled until it
                    // ends.
                    new CountDownTimer(30000, 1000) {
                        public void onTick(final long millisUntilFinished) {

                            // Whole seconds left are computed by integer division. For example
                            // 8400 ms gives 8, shown as "00:08", and 25000 ms gives 25, shown as
                            // "00:25".
                            long millis = millisUntilFinished / 1000;
                            if (millis < 10) {
                                driTimeCounter.setText("00:0" + millis);
                            } else {
                                driTimeCounter.setText("00:" + millis);
                            }
                            driButtonReSend.setEnabled(false);
                        }

                        public void onFinish() {
                            driTimeCounter.setText("");
                            // When the countdown ends, the label is cleared and resend is enabled
                            // again.
                            driButtonReSend.setEnabled(true);
                        }
                    }.start();
                } else {
                    // Any viewType other than 1 starts on the phone-entry panel.
                    driLayoutSendVerification.setVisibility(View.VISIBLE);
                    driLayoutVerify.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                // A parse failure of viewType also falls back to the phone-entry panel.
                driLayoutSendVerification.setVisibility(View.VISIBLE);
                driLayoutVerify.setVisibility(View.GONE);
            }

        } else {
            driLayoutSendVerification.setVisibility(View.VISIBLE);
            driLayoutVerify.setVisibility(View.GONE);
        }

        driButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The connectivity check runs first, so offline taps only show a toast and send
                // nothing.
                if (UtilityFun.isOnline(OneTimePwdVerifyActivity.this)) {
                    // A blank or whitespace-only number is rejected, with the field's hint text
                    // shown as its error.
                    if (driEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        GetDriveOTP getDriveOTP = new GetDriveOTP();
                        getDriveOTP.execute(driEditTextPhoneNumber.getText().toString().trim());
                        // Each tap starts a new 30-second timer. Several running timers all write
                        // the same label and resend button, and each re-enables resend when it
                        // ends.
                        new CountDownTimer(30000, 1000) {
                            public void onTick(final long millisUntilFinished) {
                                long millis = millisUntilFinished / 1000;
                                if (millis < 10) {
                                    driTimeCounter.setText("00:0" + millis);
                                } else {
                                    driTimeCounter.setText("00:" + millis);
                                }
                                driButtonReSend.setEnabled(false);
                            }

                            public void onFinish() {
                                driTimeCounter.setText("");
                                driButtonReSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        // The empty-string prefix turns the hint into a String for setError.
                        driEditTextPhoneNumber.setError("" + driEditTextPhoneNumber.getHint().toString());
                    }

                } else {
                    Toast.makeText(OneTimePwdVerifyActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
                }

            }
        });

        driButtonReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Resend repeats the send flow: same checks, same request and a fresh 30-second
                // lockout. Offline it shows a long toast instead of a short one.
                if (UtilityFun.isOnline(OneTimePwdVerifyActivity.this)) {
                    if (driEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        GetDriveOTP getDriveOTP = new GetDriveOTP();
                        getDriveOTP.execute(driEditTextPhoneNumber.getText().toString().trim());
                        new CountDownTimer(30000, 1000) {
                            @Override
                            public void onTick(final long millisUntilFinished) {
                                long millis = millisUntilFinished / 1000;
                                if (millis < 10) {
                                    driTimeCounter.setText("00:0" + millis);
                                } else {
                                    driTimeCounter.setText("00:" + millis);
                                }
                                driButtonReSend.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                driTimeCounter.setText("");
                                driButtonReSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        driEditTextPhoneNumber.setError("" + driEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(OneTimePwdVerifyActivity.this, "" + getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        driButtonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UtilityFun.isOnline(OneTimePwdVerifyActivity.this)) {

                    // An empty trimmed code shows the field's hint as an error and sends nothing.
                    if (driEditTextCode.getText().toString().trim().length() > 0) {
                        // Sends the phone field's current text with the trimmed code, so edits
                        // made to the number after the code was sent are what get verified.
                        new VerifyDriveOTP().execute(driEditTextPhoneNumber.getText().toString().trim(), driEditTextCode.getText().toString().trim());
                    } else {
                        driEditTextCode.setError("" + driEditTextCode.getHint().toString());
                    }

                } else {
                    Toast.makeText(OneTimePwdVerifyActivity.this, "" + getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });
        driEditTextPhoneNumber.setEnabled(true);
        driEditTextPhoneNumber.requestFocus();
        // The hint picker opens only when the phone field is still empty. With viewType 1 the
        // stored number normally fills it first, so the picker is skipped.
        if (TextUtils.isEmpty(driEditTextPhoneNumber.getText().toString())) {
            showDriveHintPhone();
        }

        driTextViewWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh instance without a viewType extra starts on the phone-entry panel, and
                // tab_type carries driReturn forward.
                Intent mIntent = new Intent(OneTimePwdVerifyActivity.this, OneTimePwdVerifyActivity.class);
                mIntent.putExtra("flag",1);
                mIntent.putExtra("tab_type", driReturn);
                startActivity(mIntent);
                // The old instance finishes after the new one starts. Its onDestroy leaves the
                // static instance alone because the new onCreate has already replaced it.
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Comparing first keeps a newer instance registered when an older one is destroyed after
        // it.
        if (driveOTPActivity == this) {
            driveOTPActivity = null;
        }
    }

    /**
     * Requests a one-time code for the given number and, if the server accepts, switches the
     * screen to the verify panel.
     */
    public class GetDriveOTP extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Dialog creation sits in a try so a failure to show it does not stop the request.
                pd = new ProgressDialog(driveContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONParser json_parser = new JSONParser(OneTimePwdVerifyActivity.this);
            // The language stored by driSetLocale is sent with the request.
            String language = PreferenceAppManager.getStringPref("language", OneTimePwdVerifyActivity.this);

            // The number is URI-encoded into the MSISDN parameter, and the action OTP selects
            // sending a code on the shared verification endpoint.
            String url = "https://backend.example/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&MSISDN="+Uri.encode(arg0[0])+"&"+"Action=OTP"+"&"+"language="+language+"&"+"version="+"2"
                    +"&"+"gpsAdid="+UtilityFun.getAdvertisingID(OneTimePwdVerifyActivity.this)+"&"+"model="+UtilityFun.getModel()+"&"+"deviceId="+UtilityFun.getDeviceIdFromDevice(OneTimePwdVerifyActivity.this)
                    +"&"+"subPhoneNumber="+UtilityFun.getSubscribePhoneNumber(OneTimePwdVerifyActivity.this)+"&"+"loginPhoneNumber="+UtilityFun.getPhoneNumber(OneTimePwdVerifyActivity.this)+"&"+"isPremium="+UtilityFun.isUserPremium(OneTimePwdVerifyActivity.this)
                    +"&"+"flowName="+UtilityFun.getFlowName(OneTimePwdVerifyActivity.this)+"&"+"isOrganic="+UtilityFun.isOrganic(OneTimePwdVerifyActivity.this)+"&"+"isUnlocked="+UtilityFun.getPremiumSDK(OneTimePwdVerifyActivity.this)
                    +"&"+"isMobSDKPremium="+UtilityFun.isMobSDKPremium(OneTimePwdVerifyActivity.this);



            AppLogs.e("GetOTP", "url : " + url);
            // Returns null when nothing could be fetched, which onPostExecute treats as a generic
            // failure.
            return  HttpPostClient.getJsonFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (jsonObject != null) {
                    // This endpoint replies with capitalised "Error" and "Result" keys, unlike the
                    // lowercase keys read by the login tasks.
                    if (jsonObject.has("Error")) {
                        if (jsonObject.getInt("Error") == 0) {
                            // Raises the shared waiting flag in the global holder before the
                            // verify panel is shown.
                            ApplicationGlobFile.isWaiting = true;
                            driLayoutSendVerification.setVisibility(View.GONE);
                            driLayoutVerify.setVisibility(View.VISIBLE);
                            driTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + driEditTextPhoneNumber.getText().toString() + " .");
                        } else {
                            // A non-zero error shows the server's "Result" text as the alert
                            // message.
                            UtilityFun.alert(driveContext, "", "" + jsonObject.getString("Result"));
                        }
                    } else {
                        // A reply without "Error", a null reply and any parsing exception all show
                        // the same try-later message.
                        UtilityFun.alert(driveContext, "", driveContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    UtilityFun.alert(driveContext, "", driveContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception ex) {
                UtilityFun.alert(driveContext, "", driveContext.getString(R.string.something_went_wrong_please_try_later));
            }
        }
    }

    /**
     * Verifies the entered OTP with the server.
     */

    public class VerifyDriveOTP extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Dialog shown while the code is checked.
         */
        ProgressDialog pd;
        /**
         * Saved in doInBackground so onPostExecute can pass the verified number to the follow-up
         * sign-in task.
         */
        String phoneNumber = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(driveContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Argument 0 is the phone number and argument 1 is the entered code.
            phoneNumber = arg0[0];
            JSONParser json_parser = new JSONParser(OneTimePwdVerifyActivity.this);


            String language = PreferenceAppManager.getStringPref("language", OneTimePwdVerifyActivity.this);

            // The same endpoint as GetDriveOTP, with action VCODE and the URI-encoded code as
            // pincode.
            String url="https://backend.example/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&MSISDN="+Uri.encode(arg0[0])+"&"+"Action=VCODE"+"&"+"pincode="+Uri.encode(arg0[1])+"&"+"language="+language+"&"+"version="+"2"
                    +"&"+"gpsAdid="+UtilityFun.getAdvertisingID(OneTimePwdVerifyActivity.this)+"&"+"model="+UtilityFun.getModel()+"&"+"deviceId="+UtilityFun.getDeviceIdFromDevice(OneTimePwdVerifyActivity.this)
                    +"&"+"subPhoneNumber="+UtilityFun.getSubscribePhoneNumber(OneTimePwdVerifyActivity.this)+"&"+"loginPhoneNumber="+UtilityFun.getPhoneNumber(OneTimePwdVerifyActivity.this)+"&"+"flowName="+UtilityFun.getFlowName(OneTimePwdVerifyActivity.this)
                    +"&"+"isPremium="+UtilityFun.isUserPremium(OneTimePwdVerifyActivity.this)+"&"+"isOrganic="+UtilityFun.isOrganic(OneTimePwdVerifyActivity.this)
                    +"&"+"isUnlocked="+UtilityFun.getPremiumSDK(OneTimePwdVerifyActivity.this)+"&"+"isMobSDKPremium="+UtilityFun.isMobSDKPremium(OneTimePwdVerifyActivity.this);
            // The pincode is masked in the log output
            AppLogs.e("Verification","url : "+url.replace("&pincode=" + Uri.encode(arg0[1]), "&pincode=***"));
            return  HttpPostClient.getJsonFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (jsonObject != null) {
                    if (jsonObject.has("Error")) {
                        // Error 0 means the code was accepted; the next step depends on whether a
                        // folder key is already stored.
                        if (jsonObject.getInt("Error") == 0) {
                            AppLogs.e(tag, "amazon folder :" + PreferenceAppManager.getStringPref("amazon_folder", driveContext));
                            // A null, empty or "0" folder key means no account is linked yet, so a
                            // signup login runs. Any other value means an existing account whose
                            // sign-in is updated.
                            if (PreferenceAppManager.getStringPref("amazon_folder", driveContext) == null ||
                                    PreferenceAppManager.getStringPref("amazon_folder", driveContext).length() <= 0 || PreferenceAppManager.getStringPref("amazon_folder", driveContext).equals("0")) {
                                AppLogs.e(tag, "phone :" + UtilityFun.getPhoneNumber(driveContext));
                                String phonenum = phoneNumber;
                                // The passcode sent to the signup login is the stored password,
                                // not the one-time code.
                                String passcode = UtilityFun.getPassword(driveContext);
                                String lang = PreferenceAppManager.getStringPref("language", driveContext);
                                LoginInfo loginfo = new LoginInfo();
                                // The arguments follow LoginInfo's order: phone, passcode,
                                // language, type "signup", status "1".
                                loginfo.execute(phonenum, passcode, lang, "signup", "1");
                            } else {
                                UpdateDriveLogin updateDriveLogin = new UpdateDriveLogin(phoneNumber);
                                // The stored folder key goes as the id and the stored password as
                                // the second argument; the number verified by this task goes to
                                // the constructor.
                                updateDriveLogin.execute("" + PreferenceAppManager.getStringPref("amazon_folder", OneTimePwdVerifyActivity.this.driveContext), UtilityFun.getPassword(OneTimePwdVerifyActivity.this.driveContext));
                            }
                        } else {
                            // A rejected code shows the server's "Result" text.
                            UtilityFun.alert(driveContext, "", jsonObject.getString("Result"));
                        }
                    } else {
                        UtilityFun.alert(driveContext, "", driveContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    UtilityFun.alert(driveContext, "", driveContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception ex) {
                UtilityFun.alert(driveContext, "", driveContext.getString(R.string.something_went_wrong_please_try_later));
            }
        }
    }

    /**
     * The Google API client is only used to build the hint-picker intent, so none of these
     * callbacks takes any action.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
