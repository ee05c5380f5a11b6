/*
 * Runs a two-tab login and sign-up screen against a remote account API. onCreate applies the saved
 * locale and banner-ad state, then initGlobleApp binds the views, picks the starting tab from the
 * intent extras and attaches the validators and click handlers. Sign-up clicks run CheckUser,
 * which opens the one-time-password screen on success. Sign-in clicks run signInTask, which either
 * chains into UpdateLogin or stores the credentials and returns to the splash screen. The JSON
 * readers write the shared fields mMessage, mErrorCode and status, and the task callbacks read
 * them; the "isBack" preference decides whether back and home navigation may leave.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.sbdrive.R;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SDriveLogInRegisterActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Identifier typed for the current request; each click handler assigns it just before starting
     * its task.
     */
    private String mphone;
    int flag = 0;
    /**
     * Shared dialog used by signInTask; CheckUser, getPassCodeTask and UpdateLogin each create
     * their own dialog instead.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Log tag passed to every AppLogs call in this class.
     */
    private static final String tag = "AppSignInUpActivity";
    private RelativeLayout mLayoutLoginBG, mLayoutSignUpBG, mLayoutSignUpHeader, mLayoutLoginHeader;
    private EditText mEditTextEmailSignUp, mEditTextPassword, mEditTextConfirmPassword, mEditTextEmailLogin, mEditTextPasswordLogin;
    private TextView mTextViewForgotPassword;
    private LinearLayout mLayoutLogin, mLayoutSignUpMain;
    private Button mButtonSignIn, mButtonSignUp;
    private Context mContext;
    /**
     * Message text filled by readJSONData and readJSONDataSinIn and shown afterwards by
     * getPassCodeTask and signInTask; a key missing from a response leaves the earlier value in
     * place.
     */
    private String mMessage;
    /**
     * Error code from the latest response read by readJSONData or readJSONDataSinIn; signInTask
     * treats 0 as success.
     */
    private int mErrorCode;
    /**
     * Sent as the "tab_type" extra to the one-time-password screen; nothing in this class
     * reassigns it, so it stays 1.
     */
    int mReturn = 1;
    /**
     * Set to true whenever an "isFree" extra is present, whatever its value; it keeps the login
     * field open to e-mail and stops a successful login from relaunching the splash screen.
     */
    private  boolean isFree =false;
    /**
     * Delay in milliseconds before showKeyboard focuses the field and asks for the soft keyboard.
     */
    static final int POST_DELAY = 250;
    /**
     * Assigned only in setupHintMobileNumber, so showKeyboard and hideKeyboard depend on that
     * method having run first.
     */
    private InputMethodManager manager;
    /**
     * Also assigned only in setupHintMobileNumber; showKeyboard posts its delayed runnable through
     * it.
     */
    private Handler handler;
    public LinearLayout layout_ad;
    /**
     * True while the confirm-password field shows the active check icon; both password watchers
     * read and reset it.
     */
    private boolean matching = false;
    /**
     * Language code read in onCreate; "ar" and "fa" switch the check icons to the start side and
     * right-align the text fields.
     */
    String mLanguage = "";
    /**
     * Read from the "disableSignup" extra; when true, the sign-up tab is hidden and only login
     * remains.
     */
    private boolean disableSignup = false;
    /**
     * Credentials API client used to build the hint-picker intents; it stays null unless
     * setupHintMobileNumber ran.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the phone-only hint picker opened from the sign-up field.
     */
    private static final int RC_HINT_PHONE = 11;
    /**
     * Request code for the phone-or-e-mail hint picker opened from the login field.
     */
    private static final int RC_HINT_PHONE_EMAIL = 22;

    /**
     * Builds the screen; setContentView and every later step depend on setLocaleForApp having
     * already updated the resources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale has to be set before the layout is inflated, otherwise the views load
            // strings in the previous language.
            setLocaleForApp();
            setContentView(R.layout.activity_drive_sign_in_sign_up);
            AppLogs.e(tag, "Signin onCreate");
            layout_ad = findViewById(R.id.layout_ad_ms);
            try {
                // On a first run, setLocaleForApp has just stored the device language, so
                // mLanguage receives that value and not an empty string.
                mLanguage = PreferenceAppManager.getStringPref("language", this);
                if (UtilityFun.isUserPremium(this)) {
                    layout_ad.setVisibility(View.GONE);
                } else {
                    setUnityAds();
                }
            } catch (Exception e) {
                AppLogs.e(tag, "create exception :" + e.toString());
            }

            // The AsyncTask callbacks build their dialogs and alerts on mContext, so it must be
            // set before any click can start a task.
            mContext = this;
            // initGlobleApp may copy the "isAlreadyUser" extra into the "isBack" preference, and
            // setupActionbar reads that preference, so this order matters.
            initGlobleApp();
            initializeDialog();
            setupActionbar();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the stored language to the base context resources. When no language is stored yet,
     * it saves the device default so later reads return a code. Any exception is swallowed, and
     * the screen then keeps the current configuration.
     */
    private void setLocaleForApp() {
        AppLogs.e(tag, "setLocale: ");
        try {
            String localeLang = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(tag, "setLocale: language: "+localeLang);
            // A null or empty preference falls through to the else branch, which seeds the
            // preference and leaves the current configuration as it is.
            if (localeLang != null && localeLang.length() > 0) {
                Locale locale = new Locale(localeLang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(tag, "setLocale: else: ");
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {

        }
    }
    /**
     * Builds an auto-managed GoogleApiClient for the Credentials API, so the hint picker can be
     * requested. It also creates the Handler and InputMethodManager that the keyboard helpers use.
     * enableAutoManage ties connect and disconnect to this activity's lifecycle.
     */
    public void setupHintMobileNumber(){
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
            handler = new Handler();
            manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The connection callbacks are empty and exist only to satisfy the interfaces that
     * addConnectionCallbacks and enableAutoManage require; the hint intents are built without
     * waiting for them.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Shows the banner only when the user is not premium and the banner placement reports ready;
     * in both other cases the ad container is hidden, so no empty space is left.
     */
    public void setUnityAds() {
        if (UtilityFun.isUserPremium(this)) {
            layout_ad.setVisibility(View.GONE);

        } else if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
            layout_ad.setVisibility(View.VISIBLE);
            UnityAdsUtility.showBannerAd(layout_ad, SDriveLogInRegisterActivity.this);
        } else {
            layout_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the shared progress dialog when it exists; exceptions are ignored, so calling this
     * after the window has gone does no harm.
     */
    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds every view, decides which tab starts visible, applies the intent flags and the
     * right-to-left layout, and attaches all click and text listeners. Finally it either prefills
     * the saved phone number or prepares the hint picker. An exception in the first block logs and
     * returns early, skipping the prefill step.
     */
    protected void initGlobleApp() {
        AppLogs.e(tag, "initGloble");
        try {


            mLayoutLoginHeader = findViewById(R.id.rel_lay_login_header);
            mLayoutSignUpHeader = findViewById(R.id.rel_lay_signup_header);
            mLayoutLoginBG = findViewById(R.id.rel_login_bg);
            mLayoutSignUpBG = findViewById(R.id.rel_lay_signup_bg);
            mLayoutLogin = findViewById(R.id.lin_lay_login);
            mLayoutSignUpMain = findViewById(R.id.lin_sign_up_main);
            mButtonSignIn = findViewById(R.id.button_sign_in);
            mTextViewForgotPassword = findViewById(R.id.tV_forgot_password);

            mEditTextEmailLogin = findViewById(R.id.edt_login);
            mEditTextPasswordLogin = findViewById(R.id.edt_password);
            mButtonSignUp = findViewById(R.id.btn_signup);
            mEditTextEmailSignUp = findViewById(R.id.edt_email_sign_up);
            mEditTextPassword = findViewById(R.id.edt_password_signup);
            mEditTextConfirmPassword = findViewById(R.id.edt_re_pwd);

            // "tab_type" is read as a string extra: "1" opens sign-up and any other number opens
            // login. A value that is not a string or not a number (for example "abc", or an int
            // extra, which getStringExtra returns as null) throws inside parseInt, and the catch
            // also opens login. With no extra at all, sign-up is shown.
            if (getIntent().hasExtra("tab_type")) {
                try {
                    AppLogs.e(tag, "tab_type :" + Integer.parseInt(getIntent().getStringExtra("tab_type")));
                    final int nTabType = Integer.parseInt(getIntent().getStringExtra("tab_type"));
                    if (nTabType == 1) {
                        AppLogs.e(tag, "tabtype 1");
                        signUpViewSetup();
                    } else {
                        AppLogs.e(tag, "tabtype 0");
                        loginViewSetup();
                        setSignInPhoneNumberLoginView();
                    }
                } catch (Exception e) {
                    AppLogs.e(tag, "tab_type Exception:" + e.toString());
                    loginViewSetup();
                    setSignInPhoneNumberLoginView();
                }
            } else {
                signUpViewSetup();
            }

            // The "isAlreadyUser" flag is stored as the "isBack" preference, which later controls
            // the action-bar up arrow, the home item and the back key.
            if (getIntent().hasExtra("isAlreadyUser")) {
                AppLogs.e(tag, "isAlreadyUser :" + getIntent().getExtras().getBoolean("isAlreadyUser"));
                PreferenceAppManager.setBooleanPref("isBack", this, getIntent().getExtras().getBoolean("isAlreadyUser"));
            }

            if (getIntent().hasExtra("isFree")) {
               isFree = true;
            }
            if (getIntent().hasExtra("disableSignup")) {
                AppLogs.e(tag, "disableSignup");
                disableSignup = getIntent().getExtras().getBoolean("disableSignup");
            }
            AppLogs.e(tag, "disableSignup :" + disableSignup);
            // With sign-up disabled, the tab header and form disappear, and the login field
            // accepts phone input only, unless the isFree extra was given.
            if (disableSignup) {
                mLayoutSignUpHeader.setVisibility(View.GONE);
                mLayoutSignUpMain.setVisibility(View.GONE);
                if(!isFree) {
                    mEditTextEmailLogin.setHint(getString(R.string.phone_number_signup));
                    mEditTextEmailLogin.setInputType(InputType.TYPE_CLASS_PHONE);
                }else {
                    mEditTextEmailLogin.setHint(getString(R.string.email_or_phone_number));
                    mEditTextEmailLogin.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            } else {
                mEditTextEmailLogin.setHint(getString(R.string.email_or_phone_number));
                mEditTextEmailLogin.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Tapping either identifier field runs setupFocusView again, so the hint picker
            // reopens for as long as that field is still empty.
            mEditTextEmailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupFocusView(mEditTextEmailLogin);
                }
            });
            mEditTextEmailSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setupFocusView(mEditTextEmailSignUp);
                }
            });
            mLayoutLoginHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginViewSetup();
                }
            });
            mLayoutSignUpHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signUpViewSetup();
                }
            });

            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so these
            // branches put the check icon on the left for "ar" and "fa" and on the right
            // otherwise.
            if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                mEditTextPassword.setGravity(Gravity.RIGHT);
                mEditTextConfirmPassword.setGravity(Gravity.RIGHT);
                mEditTextPasswordLogin.setGravity(Gravity.RIGHT);
                mEditTextEmailSignUp.setGravity(Gravity.RIGHT);
                mEditTextEmailLogin.setGravity(Gravity.RIGHT);

            } else {
                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                mEditTextPassword.setGravity(Gravity.LEFT);
                mEditTextConfirmPassword.setGravity(Gravity.LEFT);
                mEditTextPasswordLogin.setGravity(Gravity.LEFT);
                mEditTextEmailSignUp.setGravity(Gravity.LEFT);
                mEditTextEmailLogin.setGravity(Gravity.LEFT);
            }
            // Sign-up runs three validators in order (fields present, password length, passwords
            // equal), and each one shows its own toast; the network request starts only when all
            // three pass and the device is online.
            mButtonSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (checkTextForNotNullSignUp()) {
                            if (checkPasswordLengthSignUp()) {
                                if (checkPasswordMatchSignUp()) {
                                    mphone = mEditTextEmailSignUp.getText().toString().trim();
                                    String passcode = mEditTextPassword.getText().toString().trim();
                                    String lang = PreferenceAppManager.getStringPref("language", SDriveLogInRegisterActivity.this);
                                    if (true == UtilityFun.isOnline(SDriveLogInRegisterActivity.this)) {
                                        // Formatting is stripped from the number before it is
                                        // stored or sent. For example, "+12 345-678" becomes
                                        // "12345678" after removing '+', the space and the '-'.
                                        if (mphone.contains("+")) {
                                            mphone = mphone.replace("+", "");
                                        }
                                        if (mphone.contains(" ")) {
                                            mphone = mphone.replace(" ", "");
                                        }
                                        if (mphone.contains("-")) {
                                            mphone = mphone.replace("-", "");
                                        }
                                        // The password and the normalised number are saved locally
                                        // before the request, so they are stored even if CheckUser
                                        // later reports an error.
                                        PreferenceAppManager.setStringPref("password", SDriveLogInRegisterActivity.this, mEditTextPassword.getText().toString().trim());
                                        UtilityFun.savePhoneNumber(SDriveLogInRegisterActivity.this, mphone);
                                        CheckUser signUpTask = new CheckUser();
                                        // CheckUser reads only params 0 to 2 (number, password,
                                        // language) into its URL; the fourth argument is passed
                                        // but not read.
                                        signUpTask.execute(mphone, passcode, lang, "signup");
                                    } else {
                                        Toast.makeText(SDriveLogInRegisterActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    AppLogs.d(tag, "onButtonSingUpClick checkPasswordMatch");
                                }
                            } else {
                                AppLogs.d(tag, "onButtonSingUpClick checkPasswordLength");
                            }
                        } else {
                            AppLogs.d(tag, "onButtonSingUpClick checkTextForNotNull");
                        }
                    } catch (Exception e) {
                        AppLogs.e(tag, "Exception: " + e.toString());
                    }
                }
            });
            // Sign-in checks connectivity, then the identifier format, a non-empty password and a
            // minimum password length of 3. The identifier is sent trimmed but, unlike sign-up,
            // its '+', space and '-' characters are kept.
            mButtonSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (UtilityFun.isOnline(SDriveLogInRegisterActivity.this)) {
                            try {
                                if (checkTextForNotNull()) {
                                    // No else branch is needed, because
                                    // checkTextForNotNullPassword already shows its own toast when
                                    // it returns false.
                                    if (checkTextForNotNullPassword()) {
                                        if (checkPasswordLength()) {
                                            mphone = mEditTextEmailLogin.getText().toString().trim();
                                            String passcode = mEditTextPasswordLogin.getText().toString().trim();
                                            String lang = PreferenceAppManager.getStringPref("language", SDriveLogInRegisterActivity.this);

                                            if (true == UtilityFun.isOnline(SDriveLogInRegisterActivity.this)) {
                                                signInTask signInTask = new signInTask();
                                                // The fourth argument becomes the "status" query
                                                // value in signInTask's URL.
                                                signInTask.execute(mphone, passcode, lang, "0");
                                            } else {
                                                Toast.makeText(SDriveLogInRegisterActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            AppLogs.e(tag, "checkPasswordLength");
                                        }
                                    }
                                } else {
                                    AppLogs.e(tag, "checkTextForNotNull");
                                }

                            } catch (Exception e) {
                                AppLogs.e(tag, "Exception: " + e.toString());
                            }

                        } else {
                            Toast.makeText(SDriveLogInRegisterActivity.this, "" + getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the recovery dialog with the stored language, which getPassCodeTask later
            // sends with the request.
            mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String lang = PreferenceAppManager.getStringPref("language", SDriveLogInRegisterActivity.this);
                        showEmailDialogue(lang);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tracks the password field. At 3 or more trimmed characters the password icon turns
            // active, and then the confirm icon toggles. If matching was already true, any edit
            // resets it to inactive. Otherwise it turns active when both fields are equal. For
            // example, with both fields "abc" and matching true, typing "d" resets the confirm
            // icon and clears matching. Below 3 characters, both icons are reset.
            mEditTextPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (mEditTextPassword.getText().toString().trim().length() >= 3) {
                            if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                            } else {
                                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                            }

                            if (matching) {
                                if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                                } else {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0,0 ,R.drawable.ic_check, 0);
                                }
                                matching = false;
                            } else if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                                if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                                } else {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                                }
                                matching = true;
                            }
                        } else {
                            if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                            } else {
                                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                            }
                            matching = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Every edit of the confirm field first resets its icon and matching. It then marks
            // them active only when both trimmed fields have at least 3 characters and are equal.
            // For example, "abc" against "abc" turns active, while "ab" against "ab" stays
            // inactive.
            mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                        } else {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                        }
                        matching = false;
                        if (mEditTextPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {

                            if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                                if (mLanguage.equalsIgnoreCase("ar")|| mLanguage.equalsIgnoreCase("fa")) {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                                } else {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                                }
                                matching = true;
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AppLogs.e(tag, "init exception :" + e.toString());
            // Returning here skips the phone-number prefill below when any view binding or
            // listener setup failed.
            return;
        }
        try {
            // With no saved number on API 23+, the hint client is built so an empty field can
            // offer the picker. With a saved number, both identifier fields are prefilled, so
            // setupFocusView finds them non-empty and does not open the picker.
            if (UtilityFun.getPhoneNumber(this).equals("")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setupHintMobileNumber();
                }
            } else {
                AppLogs.e(tag, "phoneNumber :" + UtilityFun.getPhoneNumber(this));
                mEditTextEmailLogin.setText(UtilityFun.getPhoneNumber(this));
                mEditTextEmailSignUp.setText(UtilityFun.getPhoneNumber(this));
                mEditTextEmailLogin.setFocusable(true);
                mEditTextEmailLogin.setFocusableInTouchMode(true);
                mEditTextEmailLogin.setClickable(true);
                mEditTextEmailSignUp.setFocusable(true);
                mEditTextEmailSignUp.setFocusableInTouchMode(true);
                mEditTextEmailSignUp.setClickable(true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The up arrow is enabled only when the "isBack" preference is true, matching the checks in
     * onOptionsItemSelected and onBackPressed.
     */
    public void setupActionbar() {
        AppLogs.e(tag, "setupActionbar");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));

        if (!PreferenceAppManager.getBooleanPref("isBack", this)) {
            AppLogs.e(tag, "setupActionbar false");
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            AppLogs.e(tag, "setupActionbar true");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The progress dialog cannot be dismissed by the user; it closes only through dismiss calls in
     * the task callbacks.
     */
    public void initializeDialog() {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the dialog lazily if initializeDialog had not produced one; any failure while
     * showing it is ignored, so the task continues without a visible dialog.
     */
    public void showProgressDialog() {
        try {
            AppLogs.e(tag, "show progress dialod finish");
            if (mProgressDialog != null) {
                mProgressDialog.show();
            } else {
                initializeDialog();
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Validates the login identifier as a phone number or e-mail; any exception during validation
     * is reported as invalid, so the request is not sent.
     */
    protected boolean checkTextForNotNull() {
        boolean valied=false;
        try {
            valied = editTextHaveMobileNumberOrEmail(mEditTextEmailLogin, true);
            if (valied == false) {
                return false;
            }
        } catch (Exception e) {
            AppLogs.e(tag, "Check Text For Null: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Only empty or whitespace-only passwords fail here; if the toast text resource cannot be
     * found, the check still returns true.
     */
    protected boolean checkTextForNotNullPassword() {

        try {
            if (mEditTextPasswordLogin.getText().toString().trim().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only when validate is set and the text is non-empty and either matches the
     * phone pattern or does not parse as an int but is a valid e-mail. Text that parses as an int
     * yet fails the phone pattern returns false. A digit string too long for int makes parseInt
     * throw, so it takes the e-mail path and gets the e-mail error. With validate false, any
     * non-empty text returns false; the shown callers always pass true.
     */
    public boolean editTextHaveMobileNumberOrEmail(EditText editText, boolean validate) {
        boolean valied = false;
        // Whitespace-only text counts as empty here because of the trim, and the field shows the
        // required-field error.
        if (editText.getText() == null || editText.getText().toString().trim().length() <= 0) {
            editText.setError(""+getString(R.string.this_field_is_required));
            return false;
        }

        try {
            if (validate) {
                if (false == isValidMobileNumber(editText.getText().toString())) {
                    editText.setError(getString(R.string.invalid_mobile));
                    try {
                        AppLogs.i(tag, Integer.parseInt(editText.getText().toString()) + " is a number");
                        // A plain number that is no valid phone number is rejected
                        return valied;
                    } catch (NumberFormatException nfe) {
                        AppLogs.i(tag, editText.getText().toString() + " is not a number");
                        if (isValidEmail(editText.getText().toString()) == false) {
                            editText.setError("" + getString(R.string.please_enter_valid_email));
                            return valied;
                        } else {
                            editText.setError(null);
                        }
                    }
                } else {
                    editText.setError(null);
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return valied;
    }
    /**
     * Same decision logic as editTextHaveMobileNumberOrEmail, but it returns text: "Done" on
     * success (which showEmailDialogue compares against) and the error message otherwise. Its
     * empty check does not trim, so whitespace-only input reaches the pattern checks. With
     * validate false, it returns an empty string.
     */
    public String editTextHaveMobileNumberOrEmailMsg(EditText editText, boolean validate) {
        String errorMsg = "";
        if (editText.getText() == null || editText.getText().length() <= 0) {
            editText.setError(""+getString(R.string.this_field_is_required));
            return getString(R.string.this_field_is_required);
        }

        try {
            if (validate) {
                if (false == isValidMobileNumber(editText.getText().toString())) {
                    editText.setError(getString(R.string.invalid_mobile));
                    errorMsg = getString(R.string.invalid_mobile);
                    try {
                        AppLogs.i(tag, Integer.parseInt(editText.getText().toString()) + " is a number");
                        return errorMsg;
                    } catch (NumberFormatException nfe) {
                        AppLogs.i(tag, editText.getText().toString() + " is not a number");
                        if (isValidEmail(editText.getText().toString()) == false) {
                            editText.setError("" + getString(R.string.please_enter_valid_email));
                            return getString(R.string.please_enter_valid_email);
                        } else {
                            editText.setError(null);
                        }
                    }
                } else {
                    editText.setError(null);
                }
                return "Done";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return errorMsg;
    }
    /**
     * Because of operator precedence this reads as empty OR (not empty AND full phone-pattern
     * match), so an empty string counts as valid; the callers have already rejected empty text
     * before calling it.
     */
    private static boolean isValidMobileNumber(String phoneNumber) {
        return phoneNumber.length() <= 0 || !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches();
    }

    /**
     * Login passwords need at least 3 trimmed characters; "ab" shows the minimum-length toast and
     * returns false.
     */
    protected boolean checkPasswordLength() {
        try {
            if (mEditTextPasswordLogin.getText().toString().trim().length() < 3) {
                Toast.makeText(this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            AppLogs.e(tag,"checkPasswordLength: "+e.toString());
            return false;
        }
    }


    /**
     * Shows a dialog with a single text field for account recovery. OK validates the input through
     * editTextHaveMobileNumberOrEmailMsg and, on "Done", starts getPassCodeTask with the untrimmed
     * input and the language. Buttons added through AlertDialog.Builder close the dialog after
     * their handler runs, so invalid input also ends with the dialog closed and a toast showing
     * the message.
     */
    protected void showEmailDialogue(final String lang) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.enteremail));
        final EditText input = new EditText(this);
        builder.setView(input);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                try {
                    final String email = input.getText().toString();

                    if (UtilityFun.isOnline(SDriveLogInRegisterActivity.this)) {
                        String msg = editTextHaveMobileNumberOrEmailMsg(input, true);
                        if (msg.equalsIgnoreCase("Done")) {
                            di.dismiss();
                            new getPassCodeTask().execute(email, lang);
                        } else {
                            Toast.makeText(SDriveLogInRegisterActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SDriveLogInRegisterActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();

            }
        });
        builder.show();
    }

    /**
     * Highlights the login header, shows the login form and moves focus to the login identifier
     * field, which may open the phone-or-e-mail hint picker.
     */
    protected void loginViewSetup() {
        AppLogs.e(tag, "loginviewsetup");
        try {
            mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.primary700));
            mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutLogin.setVisibility(View.VISIBLE);
            mLayoutSignUpMain.setVisibility(View.GONE);
            setSignInPhoneNumberLoginView();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Mirror of loginViewSetup for the sign-up tab; focusing the sign-up field may open the
     * phone-only hint picker.
     */
    protected void signUpViewSetup() {
        try {
            AppLogs.e(tag, "signUpViewSetup ");
            mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.primary700));
            mLayoutLogin.setVisibility(View.GONE);
            mLayoutSignUpMain.setVisibility(View.VISIBLE);
            setSignUpPhoneNumberView();
        }catch (Resources.NotFoundException e){
            AppLogs.e(tag, "signUpViewSetup e :" + e.toString());
        }
    }

    /**
     * Makes the sign-up identifier field focusable and touchable, then hands it to setupFocusView;
     * all errors are ignored.
     */
    public void setSignUpPhoneNumberView(){
        try {
            mEditTextEmailSignUp.setFocusable(true);
            mEditTextEmailSignUp.setFocusableInTouchMode(true);
            mEditTextEmailSignUp.setClickable(true);
            setupFocusView(mEditTextEmailSignUp);
        } catch (Exception ignored) {

        }
    }
    /**
     * Login counterpart of setSignUpPhoneNumberView, with the same focus steps and the same error
     * handling.
     */
    public void setSignInPhoneNumberLoginView(){
        try {
            mEditTextEmailLogin.setFocusable(true);
            mEditTextEmailLogin.setFocusableInTouchMode(true);
            mEditTextEmailLogin.setClickable(true);
            setupFocusView(mEditTextEmailLogin);
        }catch (Exception ignored){

        }
    }
    /**
     * Enables and focuses the field. If it is empty on API 23+, it opens a hint picker: the
     * sign-up field's id selects the phone-only picker, and any other field gets the
     * phone-or-e-mail picker. A field that already has text just keeps focus.
     */
    public void setupFocusView(EditText editText){
        try {
            editText.setEnabled(true);
            editText.requestFocus();
            if (TextUtils.isEmpty(editText.getText().toString())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (editText.getId() == R.id.edt_email_sign_up) {
                        showHintPhone(editText);
                    } else {
                        showHintPhoneEmail();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the keyboard so it does not sit over the picker, then requests a phone-number hint
     * with a cancel button; the choice comes back to onActivityResult under RC_HINT_PHONE.
     * Failures, such as an unbuilt client, are caught and printed.
     */
    private void showHintPhone(EditText editText) {
        try {
            hideKeyboard(editText);
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setPhoneNumberIdentifierSupported(true)
                    .build();
            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                    mGoogleApiClient, hintRequest);
            try {
                startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE, null, 0, 0, 0);
            } catch (Exception ignored) {
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as showHintPhone but also allows e-mail accounts and returns under RC_HINT_PHONE_EMAIL,
     * so the login field can take either kind.
     */
    private void showHintPhoneEmail() {
        try {
            hideKeyboard(mEditTextEmailLogin);
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setPhoneNumberIdentifierSupported(true)
                    .setEmailAddressIdentifierSupported(true)
                    .build();
            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                    mGoogleApiClient, hintRequest);
            try {
                startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE_EMAIL, null, 0, 0, 0);
            } catch (Exception ignored) {
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * After POST_DELAY (250 ms), focuses the view and asks for the soft keyboard; the delay lets
     * the picker finish closing before the keyboard is requested.
     */
    public void showKeyboard(final EditText view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    view.requestFocus();
                    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, POST_DELAY);
    }
    /**
     * Hides the keyboard only if the given field currently holds focus; if nothing holds focus,
     * getCurrentFocus returns null and the resulting exception reaches the caller's catch block.
     */
    public void hideKeyboard(EditText editText) {
        View view = getCurrentFocus();
        if (view.equals(editText)) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Writes the picked hint into the matching field. For RC_HINT_PHONE the id is stripped of '+',
     * spaces and '-' (for example "+12 345-678" becomes "12345678"). If nothing was picked or the
     * picker was cancelled, the keyboard is opened for manual typing instead. resultCode is
     * checked before data is read, since cancelled results may carry no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppLogs.e(tag, "onActivityResult");
            if (requestCode == RC_HINT_PHONE) {
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (credential.getId() != null) {
                        String number = credential.getId();
                        if (number.contains("+")) {
                            number = number.replace("+", "");
                        }
                        if (number.contains(" ")) {
                            number = number.replace(" ", "");
                        }
                        if (number.contains("-")) {
                            number = number.replace("-", "");
                        }
                        mEditTextEmailSignUp.setText(number);
                    }else {
                        showKeyboard(mEditTextEmailSignUp);
                    }
                }else {
                    showKeyboard(mEditTextEmailSignUp);
                }
            }
            if (requestCode == RC_HINT_PHONE_EMAIL) {
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    if (credential.getId() != null) {
                        String number = credential.getId();
                        // E-mail addresses are kept as picked, phone numbers are stripped of formatting
                        if (!number.contains("@")) {
                            if (number.contains("+")) {
                                number = number.replace("+", "");
                            }
                            if (number.contains(" ")) {
                                number = number.replace(" ", "");
                            }
                            if (number.contains("-")) {
                                number = number.replace("-", "");
                            }
                        }
                        mEditTextEmailLogin.setText(number);
                    }else {
                        showKeyboard(mEditTextEmailLogin);
                    }
                }else {
                    showKeyboard(mEditTextEmailLogin);
                }
            }
            // The superclass is called after both request codes are handled, so other result
            // handling still runs.
            super.onActivityResult(requestCode, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The home item is always consumed, but it leaves the screen only when "isBack" is true;
     * otherwise the tap has no effect.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (PreferenceAppManager.getBooleanPref("isBack", this)) {
                    onBackPressed();
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The superclass is not called, so the back key closes this screen only when the "isBack"
     * preference is true and is ignored otherwise.
     */
    @Override
    public void onBackPressed() {
        if (PreferenceAppManager.getBooleanPref("isBack", this)) {
            finish();
        }
    }


    /**
     * Accepts both capitalised and lower-case keys; the lower-case one is read second and wins.
     * For example, {"Result":"a","result":"b"} leaves mMessage as "b". Missing keys leave the
     * previous field values untouched.
     */
    public void readJSONData(JSONObject json) {
        try {
            if (json.has("Result")) {
                mMessage = json.getString("Result");
            }
            if (json.has("result")) {
                mMessage = json.getString("result");
            }

            if (json.has("Error")) {
                mErrorCode = json.getInt("Error");
            }
            if (json.has("error")) {
                mErrorCode = json.getInt("error");
            }
        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Shows a plain message dialog with a single OK button that closes it; getPassCodeTask uses it
     * to show the server's reply.
     */
    void alert(String mess) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(mess);
            alertDialog.setNeutralButton(getString(R.string.ok), null);
            alertDialog.create().show();
        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Sign-in status from the last response. It starts at 1 and is overwritten only when a
     * response contains "status", so a later response without the key keeps the earlier value.
     */
    int status = 1;

    /**
     * "result" overrides "errordescription", and a response without "error" forces mErrorCode to 1
     * and replaces mMessage with the no-connection text. For example, {"errordescription":"x"}
     * ends with code 1 and that message, not "x".
     */
    public void readJSONDataSinIn(JSONObject json) {
        try {

            if (json.has("errordescription")) {

                mMessage = json.getString("errordescription");
            }
            if (json.has("result")) {
                mMessage = json.getString("result");
            }
            if (json.has("error")) {
                mErrorCode = json.getInt("error");
            } else {
                mErrorCode = 1;
                mMessage = getString(R.string.no_internet_cnx_found);
            }
            if (json.has("status")) {
                status = json.getInt("status");
            }
        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.getMessage());
        }
    }
    /**
     * Checks the sign-up fields in order: identifier present, identifier at least 6 characters,
     * password present, confirmation present. The first failure shows its toast. For example,
     * "12345" gets the invalid-mobile toast and "123456" passes. An empty identifier shows the
     * field's hint text as the message.
     */
    private boolean checkTextForNotNullSignUp() {
        try {
            if (mEditTextEmailSignUp.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "" + mEditTextEmailSignUp.getHint().toString(), Toast.LENGTH_LONG).show();
                return false;
            }
            if (mEditTextEmailSignUp.getText().toString().trim().length() > 0 && mEditTextEmailSignUp.getText().toString().trim().length() < 6) {
                Toast.makeText(this, "" + getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                return false;
            }
            if (mEditTextPassword.getText().toString().trim().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
                return false;
            }
            if (mEditTextConfirmPassword.getText().toString().trim().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_enter_confirm_password), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Fails only when both password and confirmation are shorter than 3. For example, "ab" with
     * confirmation "abcd" passes here but then fails checkPasswordMatchSignUp, so the two checks
     * together require a password of at least 3 characters.
     */
    private boolean checkPasswordLengthSignUp() {
        try {
            if (mEditTextPassword.getText().toString().trim().length() < 3) {

                if (mEditTextConfirmPassword.getText().toString().trim().length() < 3) {
                    Toast.makeText(this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }
        } catch (Exception e) {
            AppLogs.d(tag,"checkPasswordLength: "+e.toString());
            return false;
        }
    }
    /**
     * Compares the trimmed password and confirmation exactly; case and inner spaces must match.
     */
    private boolean checkPasswordMatchSignUp() {
        try {
            if (!mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                Toast.makeText(this, getResources().getString(R.string.access_code_didnot_match), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            AppLogs.d(tag, "Check password Match: " + e.toString());
            return false;
        }
    }
    /**
     * Sign-in request with params identifier, password, language and status. It uses the shared
     * mProgressDialog and readJSONDataSinIn, and it stores the identifier and password in fields
     * so onPostExecute can save or forward them.
     */
    public class signInTask extends AsyncTask<String, Integer, JSONObject> {
        String email = "";
        String phoneNumb = "";
        String passcode = "";
        String lang = "";
        String type = "";

        @Override
        protected void onPreExecute() {
            AppLogs.e(tag, "signInTask onPreExecute");
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            AppLogs.d(tag, "signUpTask doInBackground");
            passcode = params[1];
            phoneNumb = params[0];
            lang = params[2];
            type = "signin";
            // The identifier and password are passed through Uri.encode, while the language,
            // status and device values are appended as they are; the password pattern that the log
            // line masks depends on this layout.
            String url = "https://api.example/SecretBox/Apis/" + "Login?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&type=signin&email=" + Uri.encode(params[0]) + "&password=" + Uri.encode(params[1]) + "&language=" + params[2] + "&isPremium=" + UtilityFun.isUserPremium(SDriveLogInRegisterActivity.this) + "&isOrganic=" + UtilityFun.isOrganic(SDriveLogInRegisterActivity.this) + "&status=" + params[3] + "&version=" + 2 + "&gpsAdid=" + UtilityFun.getAdvertisingID(SDriveLogInRegisterActivity.this) + "&model=" + UtilityFun.getModel()+ "&flowName="+UtilityFun.getFlowName(SDriveLogInRegisterActivity.this)+ "&deviceId=" + UtilityFun.getDeviceIdFromDevice(SDriveLogInRegisterActivity.this)+ "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(SDriveLogInRegisterActivity.this)+ "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(SDriveLogInRegisterActivity.this)+"&isUnlocked="+UtilityFun.getPremiumSDK(SDriveLogInRegisterActivity.this)+"&isMobSDKPremium="+ UtilityFun.isMobSDKPremium(SDriveLogInRegisterActivity.this);
            // Replaces the exact encoded password segment between "&password=" and "&language="
            // with asterisks before logging; this works because the URL places the language right
            // after the password.
            AppLogs.e(tag, "signInTask url: " + url.replace("&password=" + Uri.encode(params[1]) + "&language=", "&password=***&language="));
            email = params[0];
            new JSONParser(SDriveLogInRegisterActivity.this);
            JSONObject json = HttpPostClient.getJsonFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            try {
                AppLogs.e(tag, "signInTask: onPostExecute, result: " + result);
                // The shared dialog is closed before any result handling, so the later alerts are
                // not hidden behind it.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    AppLogs.e(tag, "onPostExecute not null");
                    mProgressDialog.dismiss();
                }

                if (result != null) {
                    try {
                        readJSONDataSinIn(result);

                        // Success with status 0 chains into UpdateLogin, using "userId" from the
                        // response or, if it is absent, the stored "amazon_folder" value. Any
                        // other status shows a success dialog, and nothing is saved until the user
                        // taps OK.
                        if (mErrorCode == 0) {

                            if (status == 0) {
                                UpdateLogin updateLogin = new UpdateLogin(phoneNumb);
                                updateLogin.execute(result.optString("userId", PreferenceAppManager.getStringPref("amazon_folder", mContext)), passcode);

                            } else {
                                final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SDriveLogInRegisterActivity.this);
                                alertDialogBuilder.setMessage(getString(R.string.successfull_login));
                                alertDialogBuilder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UtilityFun.savePassword(mContext, passcode);
                                        UtilityFun.savePhoneNumber(mContext, phoneNumb);
                                        UtilityFun.setPassKey(SDriveLogInRegisterActivity.this, true);
                                        PreferenceAppManager.setBooleanPref("isBack", SDriveLogInRegisterActivity.this, true);
                                        PreferenceAppManager.setBooleanPref("sign_out", SDriveLogInRegisterActivity.this, false);
                                        // org.json getInt also converts numeric strings. If
                                        // "userId" cannot be read as an int, the JSONException is
                                        // printed and userId stays 0, and 0 is then saved as both
                                        // the user id and the folder preference.
                                        int userId = 0;
                                        if (result.has("userId")) {
                                            try {
                                                userId = result.getInt("userId");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            AppLogs.e(tag, "user Id: " + userId);
                                            UtilityFun.saveUserId(mContext, userId);
                                            PreferenceAppManager.setStringPref("amazon_folder", SDriveLogInRegisterActivity.this, "" + userId);
                                        }
                                        if (result.has("foldersize")) {
                                            String folderSize = null;
                                            try {
                                                folderSize = result.getString("foldersize");
                                            } catch (JSONException ignored) {
                                            }
                                            AppLogs.d(tag, "folderSize: " + folderSize);

                                            PreferenceAppManager.setStringPref("uploaded_files_size", SDriveLogInRegisterActivity.this, folderSize);
                                        }

                                        // If the splash activity is alive, it is told that
                                        // verification succeeded and this screen closes. Otherwise
                                        // a new splash is started with CLEAR_TOP, unless the
                                        // isFree extra was given, in which case the screen only
                                        // finishes.
                                        if (SplashSDriveUIActivity.getInstance() != null) {
                                            AppLogs.e(tag, "Splash instance");
                                            SplashSDriveUIActivity.getInstance().isVerificationSucceedOrNot(true);
                                            finish();
                                        } else {
                                            if(!isFree) {
                                                Intent splashIntent = new Intent(getApplicationContext(), SplashSDriveUIActivity.class);
                                                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(splashIntent);
                                                finish();
                                            }else {
                                                finish();
                                            }
                                        }
                                    }
                                });
                                alertDialogBuilder.create().show();
                            }
                        } else {
                            // On a login error with a stored phone number, "isBack" is cleared, so
                            // the back key and home item stop leaving this screen until a later
                            // success sets it again.
                            if (UtilityFun.getPhoneNumber(SDriveLogInRegisterActivity.this) != null && !UtilityFun.getPhoneNumber(SDriveLogInRegisterActivity.this)
                                    .equals("")) {
                                PreferenceAppManager.setBooleanPref("isBack", SDriveLogInRegisterActivity.this, false);
                            }
                            UtilityFun.alert(mContext, getString(R.string.error), mMessage);
                            AppLogs.e(tag, "Login error message:  " + mMessage);
                        }
                    } catch (Exception e) {
                        dismissProgressDialog();
                        AppLogs.d(tag, e.getLocalizedMessage());
                        UtilityFun.alert(SDriveLogInRegisterActivity.this, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {
                    dismissProgressDialog();

                    UtilityFun.alert(SDriveLogInRegisterActivity.this, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sign-up account check with params number, password and language. It shows its own
     * non-cancelable dialog and, when "error" is 0, opens the one-time-password screen with
     * viewType "1" and closes this one.
     */
    public class CheckUser extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String email_PhoneNb = "";
        String passcode = "";
        String lang = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();

            AppLogs.e(tag, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            AppLogs.e(tag, "Check User doInBackground");
            // The "username" key is built by lower-casing "UserName"; the number and password are
            // URI-encoded while the other values are appended as they are.
            String url = "https://api.example/SecretBox/Apis/" + "CheckUser?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&" + "UserName".toLowerCase() + "="
                    + Uri.encode(params[0])
                    + "&password=" + Uri.encode(params[1])
                    + "&language=" + params[2]
                    + "&version=" + 2 + "&gpsAdid=" + UtilityFun.getAdvertisingID(SDriveLogInRegisterActivity.this) + "&model=" + UtilityFun.getModel()+ "&flowName="+UtilityFun.getFlowName(SDriveLogInRegisterActivity.this)+ "&deviceId=" + UtilityFun.getDeviceIdFromDevice(SDriveLogInRegisterActivity.this)+ "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(SDriveLogInRegisterActivity.this)+ "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(SDriveLogInRegisterActivity.this)+"&isPremium="+UtilityFun.isUserPremium(SDriveLogInRegisterActivity.this)+"&isOrganic="+UtilityFun.isOrganic(SDriveLogInRegisterActivity.this)+"&isUnlocked="+UtilityFun.getPremiumSDK(SDriveLogInRegisterActivity.this)+"&isMobSDKPremium="+UtilityFun.isMobSDKPremium(SDriveLogInRegisterActivity.this);
            // Masks the password in the same way as signInTask before the URL is logged.
            String loggedUrl = url.replace("&password=" + Uri.encode(params[1]) + "&language=", "&password=***&language=");

            AppLogs.e(tag, "Login url: " + loggedUrl);

            JSONObject json = null;
            new JSONParser(SDriveLogInRegisterActivity.this);
            AppLogs.e(tag, "url : " + loggedUrl);
            json = HttpPostClient.getJsonFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                AppLogs.e(tag, "Login result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (result != null) {
                    try {
                        // getInt throws when "error" is missing, which falls into the catch and
                        // shows the wrong-credentials alert instead of the server message.
                        if (result.getInt("error") == 0) {
                            if (result.has("userId")) {

                                String strId = result.getString("userId");
                                AppLogs.e(tag, "foldername: " + strId);
                                // The user id is stored before the verification screen opens, so
                                // that screen can read it from preferences.
                                PreferenceAppManager.setStringPref("amazon_folder", SDriveLogInRegisterActivity.this, "" + strId);
                            }
                            Intent confirmActivity = new Intent(SDriveLogInRegisterActivity.this, OneTimePwdVerifyActivity.class);
                            confirmActivity.putExtra("viewType", "1");
                            confirmActivity.putExtra("tab_type", mReturn);
                            startActivity(confirmActivity);
                            finish();
                        } else {

                            // The error branch shows the server's "result" text; if that key is
                            // missing, getString throws and the generic wrong-credentials alert
                            // appears instead.
                            UtilityFun.alert(mContext, getString(R.string.alert), result.getString("result"));
                            AppLogs.e(tag, "Login error message:  " + result.getString("result"));
                        }
                    } catch (Exception e) {
                        UtilityFun.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {
                    UtilityFun.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Password-recovery request with params identifier and language; it reports the reply through
     * readJSONData and alert, or shows a connection toast when no JSON came back.
     */
    public class getPassCodeTask extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String deviceId;

        @Override
        protected void onPreExecute() {
            try {
                pd = new ProgressDialog(SDriveLogInRegisterActivity.this);
                pd.setMessage(getString(R.string.processing_msg));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
                AppLogs.e(tag, "Exception: " + e.toString());
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                new JSONParser(SDriveLogInRegisterActivity.this);
                // Both the identifier and the language are inserted into the query without
                // Uri.encode.
                String url = "https://api.example/SecretBox/Apis/" + "restorepincode?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&email=" + params[0] + "&language=" + params[1] + "&isPremium=" + UtilityFun.isUserPremium(SDriveLogInRegisterActivity.this) + "&isOrganic=" + UtilityFun.isOrganic(SDriveLogInRegisterActivity.this.mContext) + "&version=" + 2 + "&gpsAdid=" + UtilityFun.getAdvertisingID(SDriveLogInRegisterActivity.this) + "&model=" + UtilityFun.getModel()+ "&flowName="+UtilityFun.getFlowName(SDriveLogInRegisterActivity.this)+ "&deviceId=" + UtilityFun.getDeviceIdFromDevice(SDriveLogInRegisterActivity.this)+ "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(SDriveLogInRegisterActivity.this)+ "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(SDriveLogInRegisterActivity.this)+"&isUnlocked="+UtilityFun.getPremiumSDK(SDriveLogInRegisterActivity.this)+"&isMobSDKPremium="+UtilityFun.isMobSDKPremium(SDriveLogInRegisterActivity.this);

                AppLogs.e(tag, "Verify PincodeURL: " + url);
                JSONObject json = HttpPostClient.getJsonFromUrl(url);
                return json;
            } catch (Exception e) {
                // Any exception while building or running the request returns null, which
                // onPostExecute reports as a connection error.
                AppLogs.e(tag, "Exception: " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                pd.dismiss();
                if (result != null) {
                    // readJSONData keeps the previous mMessage when the reply has neither "Result"
                    // nor "result", so the alert may show text left over from an earlier request.
                    readJSONData(result);
                    alert(mMessage);
                } else {
                    Toast.makeText(SDriveLogInRegisterActivity.this, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * A null target returns false; otherwise the whole string must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Follow-up to signInTask for status 0. It takes the phone number in its constructor and the
     * user id and password as params, and on success saves them and closes the screen without
     * going back to the splash activity.
     */
    public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String phoneNumber;
        String password;

        public UpdateLogin(String phoneNumber) {

            this.phoneNumber = phoneNumber;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String localeLang = PreferenceAppManager.getStringPref("language", SDriveLogInRegisterActivity.this);
            JSONObject json = null;
            this.password=params[1];
            // Language is read from preferences here, not passed in; the id goes in unencoded,
            // while the phone number is URI-encoded.
            String url = "https://api.example/SecretBox/Apis/" + "UpdateSignin?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&" + "Id".toLowerCase() + "=" + params[0] + "&PhoneNumber=" + Uri.encode(phoneNumber) + "&language=" + localeLang + "&version=" + 2 + "&gpsAdid=" + UtilityFun.getAdvertisingID(SDriveLogInRegisterActivity.this) + "&model=" + UtilityFun.getModel() + "&deviceId=" + UtilityFun.getDeviceIdFromDevice(SDriveLogInRegisterActivity.this)+ "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(SDriveLogInRegisterActivity.this)+ "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(SDriveLogInRegisterActivity.this)+"&isPremium="+UtilityFun.isUserPremium(SDriveLogInRegisterActivity.this)+"&flowName="+UtilityFun.getFlowName(SDriveLogInRegisterActivity.this)+"&isOrganic="+UtilityFun.isOrganic(SDriveLogInRegisterActivity.this)+"&isUnlocked="+UtilityFun.getPremiumSDK(SDriveLogInRegisterActivity.this)+"&isMobSDKPremium="+UtilityFun.isMobSDKPremium(SDriveLogInRegisterActivity.this);

            new JSONParser(SDriveLogInRegisterActivity.this);
            AppLogs.e(tag, "UpdateLogin : " + url);
            json = HttpPostClient.getJsonFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                AppLogs.e(tag, "UpdateLogin result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (result != null) {
                    // Applies the same key precedence as readJSONDataSinIn but keeps the values in
                    // local variables, so mMessage, mErrorCode and status are left unchanged.
                    String msgUpdateLogin = "";
                    try {
                        if (result.has("errordescription")) {
                            msgUpdateLogin = result.getString("errordescription");
                        }
                        if (result.has("result")) {
                            msgUpdateLogin = result.getString("result");
                        }
                        int errorCodeUpdateLogin = 0;
                        if (result.has("error")) {
                            errorCodeUpdateLogin = result.getInt("error");
                        } else {
                            // A response without "error" is treated as a failure and shows the
                            // no-connection message.
                            errorCodeUpdateLogin = 1;
                            msgUpdateLogin = getString(R.string.no_internet_cnx_found);
                        }

                        // On success the phone number, password and pass key are saved, together
                        // with the folder size and user id when present, and the screen finishes.
                        if (errorCodeUpdateLogin == 0) {
                            UtilityFun.savePhoneNumber(SDriveLogInRegisterActivity.this, phoneNumber);
                            UtilityFun.savePassword(SDriveLogInRegisterActivity.this,password);
                            UtilityFun.setPassKey(SDriveLogInRegisterActivity.this.mContext, true);
                            if(result.has("foldersize")){
                                String folderSize= result.getString("foldersize");
                                AppLogs.d(tag,"folderSize: "+folderSize);
                                PreferenceAppManager.setStringPref("uploaded_files_size",SDriveLogInRegisterActivity.this,folderSize);
                            }
                            if (result.has("userId")) {
                                String strId = result.getString("userId");
                                AppLogs.e(tag, "foldername: " + strId);
                                PreferenceAppManager.setStringPref("amazon_folder", SDriveLogInRegisterActivity.this, "" + strId);
                            }
                            finish();
                        } else {
                            UtilityFun.alert(mContext, getString(R.string.error), msgUpdateLogin);
                            AppLogs.e(tag, "Login error message:  " + msgUpdateLogin);
                        }
                    } catch (Exception ex) {
                        // A broken response shows the wrong-credentials alert; the nested catch
                        // keeps a failure of that alert from escaping onPostExecute.
                        try {
                            UtilityFun.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                } else {
                    UtilityFun.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
