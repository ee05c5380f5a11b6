/*
 * Lets a signed-in user change the app password and ask for a lost one to be restored by email
 * address or phone number. onCreate applies the saved language, inflates the layout, wires the
 * views in initMsViews and shows a banner ad for non-premium users. Two text watchers share
 * msIsMatching to switch check icons on the new and confirm fields. The save button runs a chain
 * of checks before ResetMsPasskeyApi sends the old and new passcodes and stores the new one on
 * success. The forgot-password link opens an input dialog whose value goes to getMsPassCode, and
 * both tasks parse replies through readMsJSONData into the shared msStrMessage and msErrorCode
 * fields.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.HttpPostClient;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.UnityAds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Keeps view references and per-request state in fields because the anonymous listeners and the
 * inner AsyncTask classes read and write them after onCreate returns.
 */
public class ChangeSdAppPasswordActivity extends AppCompatActivity {

    private ActionBar msActionBar;
    private Context msContext;
    private EditText msEdtCurrentPassword;
    private EditText msEdtNewPassword;
    private EditText msEdtConfirmPassword;
    private Button msBtnSave;
    /**
     * Shared by both text watchers: true while the confirm field shows the active check icon
     * because its trimmed text equaled the new password's, and each watcher clears it before
     * deciding again.
     */
    private boolean msIsMatching = false;
    /**
     * Raw, untrimmed field text captured on each save click; msStrNewPass is read again in
     * ResetMsPasskeyApi.onPostExecute to store the new password after a successful reply.
     */
    String msStrCurPass = null;
    String msStrNewPass = null;
    String msStrConfirmPass = null;
    /**
     * Stored value of the "password" preference and the value of UtilityFun.getPhoneNumber,
     * despite the Email name; both are read again on each save click.
     */
    String msStrCurrentPassword;
    String msStrEmail;
    private LinearLayout ms_layout_ad;
    String msStrLanguage = "";
    private TextView msTextVForgotPassword;
    /**
     * Written only by readMsJSONData, and the reset task treats 0 as success. Neither is cleared
     * between requests, so a reply without the keys leaves the earlier values, which start as 0
     * and null.
     */
    private int msErrorCode;
    private String msStrMessage;

    private String logTag = "UpdateAppPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup, including a missing view, is caught and printed, and the
        // activity stays open with whatever was set before the failure.
        try {
            // The locale has to be applied before setContentView so that the inflated layout and
            // later getString calls use the saved language.
            setMsLocale();
            setContentView(R.layout.activity_ms_update_app_password);


            ms_layout_ad = findViewById(R.id.layout_ad_ms);
            msContext = this;
            // Read after setMsLocale, which stores the device language when none was saved, so
            // this normally holds a non-empty code that initMsViews uses to choose the
            // right-to-left layout.
            msStrLanguage = PreferenceAppManager.getStringPref("language", this);
            initMsViews();
            if (UtilityFun.isUserPremium(this)) {
                ms_layout_ad.setVisibility(View.GONE);
            } else {
                setMsUnityAds();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users never see the ad area. Otherwise the banner is shown only if Unity Ads already
     * reports the banner placement ready at this moment. When it is not ready, the area is hidden
     * and this method does not try again.
     */
    public void setMsUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            ms_layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                ms_layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(ms_layout_ad, this);
            } else {
                ms_layout_ad.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Forces the base context's resources to the saved language code. For example, "ar" builds new
     * Locale("ar") and also makes it the JVM default. With no saved code, it instead saves the
     * device's current language so later reads find a value. Any exception is swallowed and the
     * system locale stays.
     */
    private void setMsLocale() {
        try {
            String lang = PreferenceAppManager.getStringPref("language", this);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);

                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {

                PreferenceAppManager.setStringPref("language", this,
                        Locale.getDefault().getLanguage());
            }

        } catch (Exception e) {
        }
    }

    /**
     * The toolbar's up arrow closes this screen, but the call still falls through to the
     * superclass, whose result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the server reply into the shared msStrMessage and msErrorCode fields. Lowercase keys
     * are checked after capitalized ones, so a reply with both "Error" and "error" keeps the
     * lowercase value. Parsing stops silently at the first exception, such as a non-numeric error
     * value, and any later keys are left unread.
     */
    private void readMsJSONData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("Result")) {
                msStrMessage = jsonObject.getString("Result");
            }
            if (jsonObject.has("result")) {
                msStrMessage = jsonObject.getString("result");
            }
            if (jsonObject.has("Error")) {
                msErrorCode = jsonObject.getInt("Error");
            }

            if (jsonObject.has("error")) {
                msErrorCode = jsonObject.getInt("error");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shows msg in a simple dialog. The OK listener is empty because a builder button already
     * closes the dialog, and failures while building or showing it are ignored.
     */
    void alertMsg(String msg) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(msContext);
            alertDialogBuilder.setMessage(msg);

            alertDialogBuilder.setNeutralButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "Done" when the text is a phone number or an email address; otherwise it returns a
     * localized error text that is also set on the field. Trace for "abc": the phone pattern
     * fails, so the mobile error is set; Integer.parseInt throws, so the email pattern is checked,
     * fails, and the email error replaces it. Input that parses as an int but fails the phone
     * pattern keeps the mobile error. With showmessage false, non-empty text returns "", and empty
     * text always returns the required message.
     */
    public String isEdtHaveMobileNumberOrEmailMsg(EditText editText, boolean showmessage) {
        String msg = "";
        if (editText.getText() != null && editText.getText().length() > 0) {
            if (showmessage) {
                try {
                    if (isMsValidMobileNumber(editText.getText().toString())) {
                        editText.setError(null);
                        return "Done";
                    }
                    editText.setError(getString(R.string.invalid_mobile));
                    msg = getString(R.string.invalid_mobile);
                    try {
                        int number = Integer.parseInt(editText.getText().toString());
                        AppLogs.i(logTag, number + " is a number");
                    } catch (NumberFormatException ex) {
                        AppLogs.i(logTag, (editText.getText().toString()) + " is not a number");
                        if (!isMsValidEmail((editText.getText().toString()))) {
                            editText.setError(
                                    "" + getString(R.string.please_enter_valid_email));
                            msg = getString(R.string.please_enter_valid_email);
                        } else {
                            editText.setError(null);
                            msg = "Done";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return msg;
        }
        editText.setError("" + getString(R.string.this_field_is_required));
        return getString(R.string.this_field_is_required);
    }

    /**
     * Null counts as invalid. Otherwise the whole text must match the platform email pattern;
     * merely containing an address is not enough.
     */
    private boolean isMsValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Empty input counts as valid here, but the only caller checks for non-empty text first, so
     * only the phone-pattern branch matters there.
     */
    private static boolean isMsValidMobileNumber(String msMobileNumber) {
        if (msMobileNumber.length() > 0) {
            return !TextUtils.isEmpty(msMobileNumber) && Patterns.PHONE.matcher(msMobileNumber).matches();
        } else {
            return true;
        }
    }

    /**
     * Must run after setContentView, since it looks up the views and attaches the watchers and
     * click listeners that drive the rest of the screen.
     */
    public void initMsViews() {
        // getSupportActionBar returns null when the theme has no action bar; the resulting
        // exception is caught so that view setup still continues.
        try {
            msActionBar = getSupportActionBar();
            msActionBar.setTitle(getString(R.string.change_password));
            msActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }

        msBtnSave = findViewById(R.id.ms_button_save_data);
        msEdtCurrentPassword = findViewById(R.id.edt_current_password);
        msEdtNewPassword = findViewById(R.id.edt_new_password);
        msEdtConfirmPassword = findViewById(R.id.edt_confirm_password);
        msTextVForgotPassword = findViewById(R.id.tV_forgot_password);

        // For Arabic and Persian, the check icon goes in the left drawable slot (arguments are
        // left, top, right, bottom) and text is right-aligned; otherwise the icon is on the right.
        // The watchers repeat this same left/right choice whenever they swap icons.
        if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
            msEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            msEdtNewPassword.setGravity(Gravity.RIGHT);
            msEdtConfirmPassword.setGravity(Gravity.RIGHT);
            msEdtCurrentPassword.setGravity(Gravity.RIGHT);


        } else {
            msEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            msEdtNewPassword.setGravity(Gravity.LEFT);
            msEdtConfirmPassword.setGravity(Gravity.LEFT);
            msEdtCurrentPassword.setGravity(Gravity.LEFT);
        }
        msTextVForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The language is read again from preferences at click time, not taken from
                    // msStrLanguage, and is passed on to the server request.
                    String language = PreferenceAppManager.getStringPref("language", ChangeSdAppPasswordActivity.this);
                    doShowEmailDialog(language);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        msEdtNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Once the trimmed new password reaches 3 characters, its icon turns active. If
                // the confirm icon was active, any edit here resets it without comparing again. If
                // it was not active, the fields are compared and a trimmed match activates it.
                // Example: new "abcd" with confirm "abcd" is active; typing "abcde" resets the
                // confirm icon, and deleting the "e" compares again and reactivates it.
                if (msEdtNewPassword.getText().toString().trim().length() >= 3) {
                    if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
                        msEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                    } else {
                        msEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                    }

                    if (msIsMatching) {
                        if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
                            msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                        } else {
                            msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        }
                        msIsMatching = false;
                    } else {
                        if (msEdtNewPassword.getText().toString().trim().equals(msEdtConfirmPassword.getText().toString().trim())) {
                            if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
                                msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                            } else {
                                msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                            }
                            msIsMatching = true;
                        }
                    }
                } else {
                    // Below 3 trimmed characters, both icons go inactive and the match flag
                    // clears, whatever the confirm field holds.
                    if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
                        msEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                        msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                    } else {
                        msEdtNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    }
                    msIsMatching = false;
                }
            }
        });
        msEdtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every confirm edit first resets the icon and flag. It sets them again only if
                // both trimmed fields have at least 3 characters and are equal, so after a confirm
                // edit the flag reflects the current pair.
                if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
                    msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                } else {
                    msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                }
                msIsMatching = false;

                if (msEdtNewPassword.getText().toString().trim().length() >= 3 && msEdtConfirmPassword.getText().toString().trim().length() >= 3) {
                    if (msEdtNewPassword.getText().toString().trim().equals(msEdtConfirmPassword.getText().toString().trim())) {
                        if (msStrLanguage.equalsIgnoreCase("ar") || msStrLanguage.equalsIgnoreCase("fa")) {
                            msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                        } else {
                            msEdtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                        }
                        msIsMatching = true;
                    }
                }
            }
        });
        msBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the stored password and saved phone number fresh on every click, then
                // checks in order: connectivity; current field non-empty and at least 3 trimmed
                // characters; exact match with the stored password; new field non-empty and at
                // least 3 trimmed characters; new differs from current; confirm non-empty; confirm
                // equals new. The first failure shows its own toast or field error, and nothing is
                // sent.
                msStrCurrentPassword = PreferenceAppManager.getStringPref("password", ChangeSdAppPasswordActivity.this);
                msStrEmail = UtilityFun.getPhoneNumber(ChangeSdAppPasswordActivity.this);
                msStrCurPass = msEdtCurrentPassword.getText().toString();
                msStrNewPass = msEdtNewPassword.getText().toString();
                msStrConfirmPass = msEdtConfirmPassword.getText().toString();
                if (UtilityFun
                        .isOnline(ChangeSdAppPasswordActivity.this)) {
                    if (msEdtCurrentPassword.getText().toString().trim().length() != 0) {
                        if (msEdtCurrentPassword.getText().toString().trim().length() > 2) {
                            // The stored password is compared with the untrimmed text, while the
                            // length checks above use trimmed text, so "abc " does not equal a
                            // stored "abc".
                            if (msStrCurrentPassword.equals(msStrCurPass)) {

                                if (msEdtNewPassword.getText().toString().trim().length() != 0) {
                                    if (msEdtNewPassword.getText().toString().trim().length() > 2) {
                                        // A new password equal to the current one is rejected with
                                        // the wrong-password message; the comparison is exact and
                                        // case-sensitive.
                                        if (!msStrCurPass.equals(msStrNewPass)) {
                                            if (msEdtConfirmPassword.getText().toString().length() != 0) {
                                                // This exact comparison is what gates the request.
                                                // The watcher icons compare trimmed text, so "abc "
                                                // against "abc" shows an active icon yet is rejected
                                                // here.
                                                if (isConfirmPasswordMatching()) {
                                                    // The arguments become params[0..2] in
                                                    // ResetMsPasskeyApi: the saved phone number sent as
                                                    // email, the entered current password and the new
                                                    // one.
                                                    new ResetMsPasskeyApi().execute(msStrEmail, msStrCurPass, msStrNewPass);
                                                } else {
                                                    Toast.makeText(
                                                            ChangeSdAppPasswordActivity.this,
                                                            R.string.confirm_pwd_not_match,
                                                            Toast.LENGTH_LONG).show();
                                                }

                                            } else {
                                                msEdtConfirmPassword
                                                        .setError(getString(R.string.required) + " " + msEdtConfirmPassword
                                                                .getHint());
                                            }
                                        } else {
                                            Toast.makeText(
                                                    ChangeSdAppPasswordActivity.this,
                                                    R.string.wrong_pwd_msg,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(
                                                ChangeSdAppPasswordActivity.this,
                                                getResources().getString(R.string.please_enter_minimum_three_digit),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    msEdtNewPassword
                                            .setError(getString(R.string.required)
                                                    + " "
                                                    + msEdtNewPassword
                                                    .getHint());
                                }
                            } else {
                                Toast.makeText(
                                        ChangeSdAppPasswordActivity.this,
                                        R.string.current_pwd_not_match,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(
                                    ChangeSdAppPasswordActivity.this,
                                    getResources().getString(R.string.please_enter_minimum_three_digit),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        msEdtCurrentPassword
                                .setError(getString(R.string.required)
                                        + " "
                                        + msEdtCurrentPassword
                                        .getHint());
                    }
                } else {
                    Toast.makeText(ChangeSdAppPasswordActivity.this,
                            getString(R.string.No_Internet_Connection),
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Percent-encodes a query value as UTF-8 form data, so a space becomes "+" and "&" becomes
     * "%26". A null input returns null, which string concatenation then writes as the text "null".
     * Every JVM must support UTF-8, so the raw-value fallback is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Exact, untrimmed, case-sensitive comparison of the new and confirm fields.
     */
    private boolean isConfirmPasswordMatching() {
        if (msEdtNewPassword.getText().toString()
                .equals(msEdtConfirmPassword.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for the email address or phone number whose passcode should be restored; the dialog can
     * only be left through its buttons. On OK, if the device is online and the input validates to
     * "Done", getMsPassCode starts with the raw text and the passed language. Otherwise a toast
     * shows the validation text or the no-connection message, and nothing is sent.
     */
    protected void doShowEmailDialog(final String lang) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.enteremail));
// Set up the input
        final EditText input = new EditText(this);
        builder.setView(input);
        builder.setCancelable(false);
// Set up the buttons
        builder.setPositiveButton(getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String phone = input.getText().toString();
                    if (UtilityFun.isOnline(ChangeSdAppPasswordActivity.this)) {
                        // Passing true makes the helper set an error on the input and return a
                        // message; with false it would return "" for any non-empty text, which
                        // never equals "Done".
                        String validationMsg = isEdtHaveMobileNumberOrEmailMsg(input, true);

                        if (validationMsg.equalsIgnoreCase("Done")) {
                            dialog.dismiss();
                            new getMsPassCode().execute(phone, lang);
                        } else {
                            Toast.makeText(ChangeSdAppPasswordActivity.this, "" + validationMsg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ChangeSdAppPasswordActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                    }


                } catch (Resources.NotFoundException e) {
                    // Only a missing string resource is caught here; other exceptions are not
                    // handled in this listener.
                    e.printStackTrace();

                }


            }
        });
        builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Sends the restore-passcode request off the main thread, with params[0] as the entered email
     * or phone and params[1] as the language. It then shows the server's message whatever its
     * error code.
     */
    public class getMsPassCode extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            try {
                // Back and outside touches cannot close this dialog, so the user waits until
                // onPostExecute dismisses it.
                pd = new ProgressDialog(msContext);
                pd.setMessage(getApplicationContext().getString(R.string.processing_msg));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {

            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jSon = null;
            try {
                // Only the entered value and the language pass through encodeQueryValue; every
                // other value is appended exactly as its helper returns it.
                String url = "https://api.service.example/SecretBox/Apis/restorepincode" + "?apisource=0"
                        + "&packageid=com.zalvodex.sbdrive" + "&platformId=1"
                        + "&email=" + encodeQueryValue(params[0]) + "&language=" + encodeQueryValue(params[1]) + "&isPremium=" + UtilityFun.isUserPremium(ChangeSdAppPasswordActivity.this) + "&isOrganic=" + UtilityFun.isOrganic(msContext)
                        + "&version=2" + "&gpsAdid=" + UtilityFun.getAdvertisingID(ChangeSdAppPasswordActivity.this)
                        + "&adjustId=" + UtilityFun.getAdjustId(ChangeSdAppPasswordActivity.this) + "&model=" + UtilityFun.getModel()
                        + "&flowName=" + UtilityFun.getFlowName(ChangeSdAppPasswordActivity.this)
                        + "&deviceId=" + UtilityFun.getDeviceIdFromDevice(ChangeSdAppPasswordActivity.this)
                        + "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(ChangeSdAppPasswordActivity.this)
                        + "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(ChangeSdAppPasswordActivity.this)
                        + "&isUnlocked=" + UtilityFun.getPremiumSDK(ChangeSdAppPasswordActivity.this) + "&isMobSDKPremium=" + UtilityFun.isMobSDKPremium(ChangeSdAppPasswordActivity.this);
                AppLogs.e("Forgot Pass API", url);
                // Any exception while building the URL or fetching leaves jSon null, which
                // onPostExecute reports as a connection error.
                jSon = HttpPostClient.getJsonFromUrl(url);
            } catch (Exception ex) {
                jSon = null;
            }
            return jSon;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pd.dismiss();
            if (json != null) {
                try {
                    // Shows msStrMessage as parsed from this reply; if the reply has neither
                    // result key, the message from an earlier reply, or null, is shown instead.
                    readMsJSONData(json);
                    alertMsg(msStrMessage);

                } catch (Exception ex) {

                }

            } else {
                Toast.makeText(msContext,
                        getString(R.string.api_connection_error_msg),
                        Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(json);
        }
    }

    /**
     * Sends the change request with params[0] as the account identifier, params[1] as the old
     * passcode and params[2] as the new one. On error code 0 it saves the new credentials and
     * closes the screen after the user confirms.
     */
    class ResetMsPasskeyApi extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String email = "", newpass = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ChangeSdAppPasswordActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The language comes from preferences at request time, not from the value captured in
            // onCreate.
            String lang = PreferenceAppManager.getStringPref("language", ChangeSdAppPasswordActivity.this);

            JSONObject jSon = null;
            String url = "https://api.service.example/SecretBox/Apis/UpdateUser"
                    + "?apisource=0"
                    + "&packageid=com.zalvodex.sbdrive"
                    + "&platformId=1"
                    + "&email="
                    + encodeQueryValue(params[0])
                    + "&oldpasscode="
                    + encodeQueryValue(params[1])
                    + "&newpasscode="
                    + encodeQueryValue(params[2])
                    + "&language="
                    + encodeQueryValue(lang)
                    + "&isPremium=" + UtilityFun.isUserPremium(ChangeSdAppPasswordActivity.this)
                    + "&isOrganic=" + UtilityFun.isOrganic(ChangeSdAppPasswordActivity.this)
                    + "&version=2"
                    + "&gpsAdid=" + UtilityFun.getAdvertisingID(ChangeSdAppPasswordActivity.this)
                    + "&model=" + UtilityFun.getModel()
                    + "&flowName=" + UtilityFun.getFlowName(ChangeSdAppPasswordActivity.this)
                    + "&deviceId=" + UtilityFun.getDeviceIdFromDevice(ChangeSdAppPasswordActivity.this)
                    + "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(ChangeSdAppPasswordActivity.this)
                    + "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(ChangeSdAppPasswordActivity.this)
                    + "&isUnlocked=" + UtilityFun.getPremiumSDK(ChangeSdAppPasswordActivity.this)
                    + "&isMobSDKPremium=" + UtilityFun.isMobSDKPremium(ChangeSdAppPasswordActivity.this);
            // Kept so that onPostExecute saves the same identifier and password that were sent.
            email = params[0];
            newpass = params[2];

            jSon = HttpPostClient.getJsonFromUrl(url);

            return jSon;
        }

        @Override
        protected void onPostExecute(JSONObject json) {


            try {
                // The progress dialog is dismissed only if it exists and is still showing, and
                // this happens before any result dialog appears.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                if (json != null) {
                    try {
                        readMsJSONData(json);
                        // Error code 0 counts as success. Because msErrorCode is never reset, a
                        // reply without an error key is judged by the previous value, which starts
                        // at 0.
                        if (msErrorCode == 0) {

                            // The "password" preference is what the save button compares the
                            // current password against, so the next change must start from this
                            // new value.
                            PreferenceAppManager.setStringPref(
                                    "password",
                                    ChangeSdAppPasswordActivity.this,
                                    msStrNewPass);
                            UtilityFun.setPassKey(ChangeSdAppPasswordActivity.this, true);
                            /***
                             * Save The user password and email-Id in device.
                             * */
                            UtilityFun.savePhoneNumber(ChangeSdAppPasswordActivity.this, email);
                            UtilityFun.savePassword(ChangeSdAppPasswordActivity.this, newpass);


                            // Non-cancelable, so the screen closes only when OK is pressed,
                            // through finish in its listener.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangeSdAppPasswordActivity.this);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setTitle(getString(R.string.Updated_successfully));
                            alertDialogBuilder.setMessage(getString(R.string.password_reset_sucessfully));
                            alertDialogBuilder.setNeutralButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            // A non-zero code shows the server's message text under the error
                            // title and keeps the screen open for another attempt.
                            UtilityFun.alert(
                                    ChangeSdAppPasswordActivity.this,
                                    getString(R.string.error),
                                    msStrMessage);
                        }


                    } catch (Exception e) {

                        // Any exception while parsing, saving or showing the success dialog falls
                        // back to the generic reset-failure alert.
                        UtilityFun
                                .alert(ChangeSdAppPasswordActivity.this,
                                        getString(R.string.error),
                                        getString(R.string.problem_occured_while_resettin_password));
                    }
                } else {
                    // A null reply means the fetch produced no JSON, which is reported as a
                    // failure to retrieve the user.
                    UtilityFun.alert(ChangeSdAppPasswordActivity.this,
                            getString(R.string.error),
                            getString(R.string.error_retrieving_user));
                }
                super.onPostExecute(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
