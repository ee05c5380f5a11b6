/*
 * Drives the settings screen: a language spinner, three premium-only toggles (hide launcher icon,
 * alarm, biometric lock), a sign-out/sign-in row and rows that open web pages, with each choice
 * saved through PreferenceAppManager. onCreate applies the saved locale before inflating the
 * layout, then wires every listener in initGlobals and hooks up Unity Ads banners. onResume calls
 * updateSBUI, which decides which rows are visible from premium status, remote flags and sign-out
 * state. The permission flows share the isAlarmRequest flag: it records whether the alarm toggle
 * (request code 1) or the hide-icon toggle (request code 14) started a request, so the result
 * handler and the retry dialog know which permissions to check or request again.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.servicereceiver.ma_services.SDriveAppService;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementing IUnityAdsListener lets onUnityAdsReady show the banner once an ad loads after the
 * screen is built. The listener is added in onCreate and removed in onDestroy, so those two calls
 * must stay paired.
 */
public class DriveAppSettingScreenActivity extends AppCompatActivity implements IUnityAdsListener {

    private ActionBar mActionBar;
    /**
     * Spinner positions 0 to 17 stand for eighteen language codes. The same order is repeated in
     * setupSpinner's name array, in loadSBLanguage and in the selection listener, so all three
     * must change together.
     */
    private Spinner spinnerLan;
    /**
     * This is a CheckedTextView, which does not toggle itself on click, so every listener below
     * sets the checked state by hand. The checked state is also what toggleAppIcon reads to decide
     * whether to show or hide the icon.
     */
    private CheckedTextView checkTvHideAppIcon;
    /**
     * Checked only when the "alarm" preference is true and the user is premium and active. The
     * click listener and onActivityResult turn it on only after the overlay, storage and camera
     * permissions are all granted.
     */
    private CheckedTextView checkTvAlarm;
    private RelativeLayout driveLayoutSignOut;
    private RelativeLayout driveLayoutChangePassword;
    private RelativeLayout drive_layout_enable_biometric;
    private RelativeLayout driveLayoutAlarm;
    private RelativeLayout driveLayoutPolicy;
    private RelativeLayout driveLayoutTerms;
    private RelativeLayout driveLayoutHowToUnsub;
    private RelativeLayout driveLayoutFAQ;
    private RelativeLayout driveLayoutShowMyAccount;
    private View lineViewChangePassword;
    private View lineViewSignOut;
    private View lineAlarm;
    private View view_biometric;
    private View linePrivacy;
    private View lineTerms;
    private View lineHowToUnsub;
    private View lineShowMyAccount;
    private View viewFAQ;
    private TextView textVAccountName;
    private TextView textVSignOut;

    /**
     * Like the other toggles, this CheckedTextView is flipped manually, and only after a
     * successful BiometricPrompt when it is being switched on.
     */
    CheckedTextView checked_tv_biometric;

    int flag = 0;
    private static final String STR_TAG = "ApplicationSettingsActivity";

    /**
     * Stays true until the spinner's first selection callback, which it swallows so that building
     * the spinner and restoring the saved language neither write the preference nor restart the
     * app.
     */
    private boolean isFirstLoadIn = true;
    boolean isLoginOpenOrNot = false;
    /**
     * Set true by the alarm flow and false by requestPhonePermissions. onRequestPermissionsResult
     * and showDialogPermission branch on it to decide which permission set to check or request
     * again.
     */
    boolean isAlarmRequest = false;
    /**
     * Request code for the system overlay-permission screen. onActivityResult matches on it to
     * resume the alarm toggle after the user returns.
     */
    int REQ_OVERLAY_PERMISSION = 122;

    /*
    Called when the activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lifecycle call comes first, then everything else sits inside a try, so a failure
        // while inflating or wiring the views is printed but leaves a partly set up screen instead
        // of crashing.
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView so that strings and layouts inflated below resolve in
            // the saved language instead of the device language.
            setLocale();
            // sets the view from the xml file
            setContentView(R.layout.activity_ms_app_settings);
            // Looks up every view and attaches all listeners. It also calls setupSpinner and
            // loadSBLanguage, so the spinner is ready before onResume runs updateSBUI.
            initGlobals();
            // Registers before setUnityAds runs, so a banner that is not ready yet can still
            // appear later through onUnityAdsReady.
            UnityAds.addListener(this);
            setUnityAds();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Shows a plain upgrade prompt. The null negative listener only dismisses the dialog, and the
     * positive button hands off to UtilityFun.openForUpgrade. Any exception while building or
     * showing the dialog is swallowed, so the prompt can fail silently.
     */
    private void showPremiumDialog(String message) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setNegativeButton(getString(R.string.cancel_dialog), null);
            builder.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    UtilityFun.openForUpgrade(DriveAppSettingScreenActivity.this);
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    //request the read phone state and call phone permissions
    private void requestPhonePermissions() {
        // Clearing the flag marks this as the hide-icon flow, so the permission result for code 14
        // checks the phone permissions and goes on to the auto-start check and toggleAppIcon.
        isAlarmRequest = false;
        try {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                    14);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // checks the auto start permission needed on some manufacturers
    private boolean hasPermissions() {
        // Returns false when hasAutoStartPermission has just opened its explanation dialog.
        // Callers then skip toggleAppIcon, and the user has to tap the toggle again after visiting
        // the auto-start screen.
        AppLogs.e(STR_TAG, "hasPermissions called");
        return hasAutoStartPermission(this);
    }

    //check Read phone permission are granted or not
    //if granted send true if not send false
    private boolean hasPhonePermissions() {
        // Both phone-state and call permissions must be granted. If either one is missing, the
        // hide-icon flow requests both again with code 14.
        final int result = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        final int result_call = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        return (result == PackageManager.PERMISSION_GRANTED &&
                result_call == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onDestroy() {
        try {
            // Removing the listener here balances addListener in onCreate. Without it, a later
            // ready event could call setUnityAds, which looks up views, on a destroyed activity.
            UnityAds.removeListener(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Premium users never see the banner. Free users see it only when the banner placement reports
     * ready, and otherwise the container is collapsed with GONE. This method runs in onCreate and
     * again from onUnityAdsReady, so a banner that loads late still appears.
     */
    public void setUnityAds() {
        LinearLayout layout_ad_ms = findViewById(R.id.layout_ad_ms);
        //check user is premium and already bought plan or not
        if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this)) {
            layout_ad_ms.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtility.bannerId)) {
                layout_ad_ms.setVisibility(View.VISIBLE);
                UnityAdsUtility.showBannerAd(layout_ad_ms, DriveAppSettingScreenActivity.this);
            } else {
                layout_ad_ms.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the saved language code to the default Locale and to the base context resources. For
     * example, a saved "fr" becomes new Locale("fr") and French resources are used from then on.
     * The catch swallows all failures, leaving the device language in place.
     */
    private void setLocale() {
        AppLogs.e(STR_TAG, "setLocale: ");
        try {
            String lang = PreferenceAppManager.getStringPref("language", this);
            AppLogs.e(STR_TAG, "setLocale: language: " + lang);
            if (lang != null && lang.length() > 0) {
                Locale myLocale = new Locale(lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

            } else {
                AppLogs.e(STR_TAG, "setLocale: else: ");
                // With no saved code, the device's current language is written back. Later reads,
                // such as loadSBLanguage, then find a value, and the spinner selects the matching
                // position or falls back to English.
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception exx) {
        }
    }

    //This method is called when the activity is created
    private void initGlobals() {
        //init globals
        try {
            // get the action bar
            mActionBar = this.getSupportActionBar();
            // set title
            mActionBar.setTitle(R.string.settings_menu);
            // set display home as enable
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // find the spinner
            spinnerLan = findViewById(R.id.spi_language);
            // find the check box
            checkTvHideAppIcon = findViewById(R.id.checked_tV_hide_icon);
            // Every findViewById result below is used without a null check. A missing id in the
            // layout throws inside this try, and the empty catch then skips all later wiring,
            // including the spinner setup.
            checkTvAlarm = findViewById(R.id.chkTv_alarm_on_off);
            //find the view
            lineViewSignOut = findViewById(R.id.lineLine_sign_out);
            //find the view
            textVAccountName = findViewById(R.id.tV_account);
            //find the relative layout
            driveLayoutSignOut = findViewById(R.id.rel_lay_sign_out);
            //find the relative layout
            driveLayoutAlarm = findViewById(R.id.rel_lay_alarm_on_off);
            //find the view
            lineAlarm = findViewById(R.id.viewLine_alarm);
            //find the relative layout
            drive_layout_enable_biometric = findViewById(R.id.rel_lay_enable_biometric);
            //find the view
            view_biometric = findViewById(R.id.viewLine_biometric);
            //find the check box
            checked_tv_biometric = findViewById(R.id.chkTv_biometric);
            //find the relative layout
            driveLayoutPolicy = findViewById(R.id.rel_lay_privacy_policy);
            //find the relative layout
            driveLayoutTerms = findViewById(R.id.relative_layout_terms);
            //find the relative layout
            driveLayoutHowToUnsub = findViewById(R.id.rel_lay_how_to_unsub);
            //find the relative layout
            driveLayoutShowMyAccount = findViewById(R.id.rel_show_my_account);
            //find the relative layout
            driveLayoutFAQ = findViewById(R.id.rel_lay_show_faq);
            //find the view
            lineHowToUnsub = findViewById(R.id.viewLine_how_to_unsub);
            //find the view
            lineShowMyAccount = findViewById(R.id.viewLine_show_my_account);
            //find the view
            linePrivacy = findViewById(R.id.viewLine_privacy_policy);
            //find the view
            lineTerms = findViewById(R.id.viewLine_terms);
            //initialize FAQ
            viewFAQ = findViewById(R.id.viewLine_show_faq);
            //initialize sign out text view
            textVSignOut = findViewById(R.id.tV_sign_out);

            //OnClick listener on how to unsub relative layout
            driveLayoutHowToUnsub.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action to perform tasks
                        @Override
                        public void onClick(View v) {
                            // When the subscribe phone number is null or empty, it is first seeded
                            // from getPhoneNumber so the web page opened next has a number to use.
                            // The show-my-account row does the same. All five web rows open
                            // MyAccountDetailWebActivity, and only the "title" extra tells them
                            // apart.
                            if (UtilityFun.getSubscribePhoneNumber(DriveAppSettingScreenActivity.this) == null || UtilityFun.getSubscribePhoneNumber(DriveAppSettingScreenActivity.this).length() == 0) {
                                UtilityFun.setSubscribePhoneNumber(DriveAppSettingScreenActivity.this, UtilityFun.getPhoneNumber(DriveAppSettingScreenActivity.this));
                            }
                            Intent intent = new Intent(DriveAppSettingScreenActivity.this, MyAccountDetailWebActivity.class);
                            intent.putExtra("title", getString(R.string.how_to_unsub));
                            startActivity(intent);
                        }
                    }
            );
            //OnClick listener on show my account relative layout
            driveLayoutShowMyAccount.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action to perform tasks
                        @Override
                        public void onClick(View v) {
                            if (UtilityFun.getSubscribePhoneNumber(DriveAppSettingScreenActivity.this) == null || UtilityFun.getSubscribePhoneNumber(DriveAppSettingScreenActivity.this).length() == 0) {
                                UtilityFun.setSubscribePhoneNumber(DriveAppSettingScreenActivity.this, UtilityFun.getPhoneNumber(DriveAppSettingScreenActivity.this));
                            }
                            Intent intent = new Intent(DriveAppSettingScreenActivity.this, MyAccountDetailWebActivity.class);
                            intent.putExtra("title", getString(R.string.show_my_account));
                            startActivity(intent);
                        }
                    }
            );
            //Set on click listener on FAQ relative layout
            driveLayoutFAQ.setOnClickListener(
                    new View.OnClickListener() {
                        //Using onClick action for start the task
                        @Override
                        public void onClick(View view) {
                            Intent intentFAQ = new Intent(DriveAppSettingScreenActivity.this, MyAccountDetailWebActivity.class);
                            intentFAQ.putExtra("title", getString(R.string.faq));
                            startActivity(intentFAQ);
                        }
                    }
            );
            //Set on click listener on Privacy Policy layout
            driveLayoutPolicy.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action for start the task
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DriveAppSettingScreenActivity.this, MyAccountDetailWebActivity.class);
                            intent.putExtra("title", getString(R.string.privacy_policy));
                            startActivity(intent);
                        }
                    }
            );
            //Set on click listener on Terms relative layout
            driveLayoutTerms.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action for start the task
                        @Override
                        public void onClick(View view) {
                            Intent intentTerms = new Intent(DriveAppSettingScreenActivity.this, MyAccountDetailWebActivity.class);
                            intentTerms.putExtra("title", getString(R.string.terms_of_use));
                            startActivity(intentTerms);
                        }
                    }
            );
            //find the relative layout
            driveLayoutChangePassword = findViewById(R.id.rel_lay_change_pwd);
            //find the view
            lineViewChangePassword = findViewById(R.id.lineView_change_pwd);

            // Opens the password change screen. Whether the row can be reached is decided in
            // updateSBUI, which shows it only to premium users with a non-zero user id.
            driveLayoutChangePassword.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action for start the task
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(DriveAppSettingScreenActivity.this, ChangeSdAppPasswordActivity.class));
                        }
                    }
            );
            // the hide icon setting is reset when the user is not an active premium user
            AppLogs.e(STR_TAG, "hideIcon :" + PreferenceAppManager.getBooleanPref("hide_icon", DriveAppSettingScreenActivity.this));
            AppLogs.e(STR_TAG, "active :" + UtilityFun.isActiveUser);
            // A saved hide_icon of true is only honoured for users who are both active and
            // premium. For example, hide_icon=true with isActiveUser=false clears the preference
            // and unchecks the box, so a lapsed user never sees the toggle as on.
            if (PreferenceAppManager.getBooleanPref("hide_icon", DriveAppSettingScreenActivity.this) && (!UtilityFun.isActiveUser || !UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this))) {
                PreferenceAppManager.setBooleanPref("hide_icon", DriveAppSettingScreenActivity.this, false);
                checkTvHideAppIcon.setChecked(false);

            } else {
                checkTvHideAppIcon.setChecked(PreferenceAppManager.getBooleanPref("hide_icon", DriveAppSettingScreenActivity.this));
            }

            // The alarm and biometric toggles below use the same three-part test to set their
            // checked state, but unlike hide_icon their saved preference is left unchanged when
            // the user is not eligible.
            if (PreferenceAppManager.getBooleanPref("alarm", this) && UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) && UtilityFun.isActiveUser) {
                checkTvAlarm.setChecked(true);
            } else {
                checkTvAlarm.setChecked(false);
            }
            //isChecked Biomatric on click listener
            if (PreferenceAppManager.getBooleanPref("biometric", this) && UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) && UtilityFun.isActiveUser) {
                checked_tv_biometric.setChecked(true);
            } else {
                checked_tv_biometric.setChecked(false);
            }
            // Switching biometric off needs no authentication and clears the preference at once.
            // Switching it on needs premium and active status and then a successful
            // BiometricPrompt, and the preference is set only in onAuthenticationSucceeded.
            // Inactive premium users get the recharge alert, and free users get the upgrade
            // dialog.
            checked_tv_biometric.setOnClickListener(view -> {
                if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this)) {
                    if (UtilityFun.isActiveUser) {
                        if (checked_tv_biometric.isChecked()) {
                            checked_tv_biometric.setChecked(false);
                            PreferenceAppManager.setBooleanPref("biometric", DriveAppSettingScreenActivity.this, false);
                        } else {
                            // Checking the build the version
                            // compatibility for the Fingerprint.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The prompt delivers its callbacks on this single-thread executor
                                // rather than the main thread. That is why every toast and
                                // checkbox change below goes through runOnUiThread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                BiometricPrompt biometricPrompt = new BiometricPrompt(DriveAppSettingScreenActivity.this,
                                        executor, new BiometricPrompt.AuthenticationCallback() {
                                    @Override
                                    public void onAuthenticationError
                                            (int errorCode, @NonNull CharSequence errString) {
                                        super.onAuthenticationError(errorCode, errString);
                                        // Only missing or unavailable hardware, no enrolled
                                        // biometrics and user cancel produce a toast. Any other
                                        // error code is silent, and in every error case the
                                        // checkbox stays unchecked.
                                        if (errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT || errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE) {
                                            runOnUiThread(() -> {
                                                Toast.makeText(DriveAppSettingScreenActivity.this, getResources().getString(R.string.device_not_have_hardware)
                                                        , Toast.LENGTH_SHORT).show();
                                            });
                                        } else if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                                            runOnUiThread(() -> {
                                                Toast.makeText(DriveAppSettingScreenActivity.this, getResources().getString(R.string.please_enroll_fingerprint)
                                                        , Toast.LENGTH_SHORT).show();
                                            });
                                        } else if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                                            runOnUiThread(() -> {
                                                Toast.makeText(DriveAppSettingScreenActivity.this, getResources().getString(R.string.operation_cancelled)
                                                        , Toast.LENGTH_SHORT).show();
                                            });
                                        }
                                    }

                                    // Success is the only path that checks the box and stores
                                    // biometric=true, and both happen together on the UI thread.
                                    @Override
                                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                        super.onAuthenticationSucceeded(result);
                                        runOnUiThread(() -> {
                                            checked_tv_biometric.setChecked(true);
                                            PreferenceAppManager.setBooleanPref("biometric", DriveAppSettingScreenActivity.this, true);
                                        });
                                    }

                                    // A single unrecognised attempt leaves the prompt open for
                                    // another try and changes no state.
                                    @Override
                                    public void onAuthenticationFailed() {
                                        super.onAuthenticationFailed();
                                    }
                                });
                                // The negative button text is required by the builder when device
                                // credentials are not offered as a fallback.
                                // setConfirmationRequired(true) asks the user to confirm
                                // explicitly after passive biometrics.
                                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                                        .setTitle(getString(R.string.app_name))
                                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                                        .setConfirmationRequired(true)
                                        .build();
                                biometricPrompt.authenticate(promptInfo);
                            } else {
                                Toast.makeText(DriveAppSettingScreenActivity.this, getResources().getString(R.string.not_support_hide_icon)
                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Premium users who are not active get the recharge alert instead of the
                        // prompt, and the box keeps its current state.
                        UtilityFun.alertRecharge(DriveAppSettingScreenActivity.this);
                    }
                } else {
                    if (checkTvHideAppIcon.isChecked()) {
                        checkTvHideAppIcon.setChecked(false);
                    }
                    // Free users are shown the shared upgrade dialog with the premium-only
                    // message.
                    showPremiumDialog(getString(R.string.this_feature_is_for_permium_user));
                }
            });
            //isChecked HideAppIcon on click listener
            checkTvHideAppIcon.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action pass the task
                        @Override
                        public void onClick(View v) {
                            try {
                                // On API levels above 26 (O), tapping this toggle only shows an
                                // alert and changes nothing. The gated flow in the else branch
                                // runs only on 26 and below.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                                    UtilityFun.alert(
                                            DriveAppSettingScreenActivity.this,
                                            "",
                                            DriveAppSettingScreenActivity.this
                                                    .getResources()
                                                    .getString(R.string.not_support_hide_icon)
                                    );
                                } else {
                                    // this check user is a premium user or not
                                    // and if user is not premium user then show dialog alert to buy plan or upgrade the plan
                                    boolean passkeySet = UtilityFun.isPasskeySet(DriveAppSettingScreenActivity.this);
                                    // The checks run in a fixed order: premium, then active, then
                                    // passkey set, then phone permissions, then
                                    // manufacturer-specific auto-start, then toggleAppIcon. Each
                                    // failing step shows its own dialog or permission request and
                                    // stops, so the icon changes only after every earlier check
                                    // passes.
                                    if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this)) {
                                        // this check user is a active user or not
                                        // and if user is not active user then show user dialog alert to be active or be premium user
                                        if (UtilityFun.isActiveUser) {
                                            // this check user is set the passkey or not,
                                            // if user is not setup the passkey then alert dialog will show
                                            // to user to setup the passkey
                                            if (!passkeySet) {
                                                // Without a passkey, the user is sent to the login
                                                // or register screen through alertForSetPassKey, and
                                                // the icon is not touched.
                                                alertForSetPassKey(getString(R.string.set_passkey_alert));
                                            } else {
                                                // if user is setup the passkey
                                                //  Read Phone state Permission
                                                try {
                                                    // this will check the read phone state permission
                                                    if (hasPhonePermissions()) {
                                                        final String manufacturer = Build.MANUFACTURER;
                                                        // The four listed manufacturer names are compared
                                                        // case-insensitively. Only on those devices must the
                                                        // auto-start dialog be passed before toggling, and
                                                        // every other manufacturer toggles at once.
                                                        if ("xiaomi".equalsIgnoreCase(manufacturer) || "oppo".equalsIgnoreCase(manufacturer) || "vivo".equalsIgnoreCase(manufacturer) || "huawei".equalsIgnoreCase(manufacturer)) {
                                                            // this check user is a premium user or not
                                                            if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this)) {
                                                                // this check user is a active user or not
                                                                if (UtilityFun.isActiveUser) {
                                                                    AppLogs.e(STR_TAG, "hasPermissions onResume called");
                                                                    // this checks the auto start permission
                                                                    if (hasPermissions()) {
                                                                        toggleAppIcon();
                                                                    }
                                                                } else {
                                                                    // this will show user a alert dialog to remind user to be premium user
                                                                    // or to active user
                                                                    UtilityFun.alertRecharge(DriveAppSettingScreenActivity.this);
                                                                }
                                                            }
                                                        } else {
                                                            // On other manufacturers, granted phone permissions
                                                            // are enough, and control goes straight to showing
                                                            // the icon or to the hide confirmation dialog.
                                                            toggleAppIcon();
                                                        }
                                                    } else {
                                                        // if permission is not granted then user will go to permission and then asked to permission
                                                        //asked permission for read the phones stats
                                                        requestPhonePermissions();
                                                    }
                                                } catch (Exception error) {
                                                    error.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // if user is not active
                                            if (checkTvHideAppIcon.isChecked()) {
                                                // An inactive premium user's toggle is forced
                                                // unchecked before the recharge alert, so the box
                                                // never shows a state that was not applied.
                                                checkTvHideAppIcon.setChecked(false);
                                            }
                                            UtilityFun.alertRecharge(DriveAppSettingScreenActivity.this);
                                        }
                                    } else {
                                        if (checkTvHideAppIcon.isChecked()) {
                                            checkTvHideAppIcon.setChecked(false);
                                        }
                                        showPremiumDialog(getString(R.string.this_feature_is_for_permium_user));
                                    }
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                                AppLogs.e(STR_TAG, "Error : " + error.getMessage());
                            }
                        }
                    }
            );
            //isChecked Alarm icon on click listener
            checkTvAlarm.setOnClickListener(
                    new View.OnClickListener() {
                        // Using onClick action pass the task
                        @Override
                        public void onClick(View v) {
                            // Switching the alarm on needs premium, active status, the overlay
                            // permission, and the storage and camera permissions, in that order.
                            // Switching it off only needs premium, active status and the overlay
                            // permission, and it clears the preference.
                            if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this)) {
                                if (UtilityFun.isActiveUser) {
                                    // Without overlay permission, the system screen for this
                                    // package opens and the toggle stays as it is.
                                    // onActivityResult repeats the same on/off logic when the user
                                    // returns with the permission granted.
                                    if (!Settings.canDrawOverlays(DriveAppSettingScreenActivity.this)) {
                                        Intent drawerPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(drawerPermission, REQ_OVERLAY_PERMISSION);
                                    } else {
                                        if (checkTvAlarm.isChecked()) {
                                            checkTvAlarm.setChecked(false);
                                            PreferenceAppManager.setBooleanPref("alarm", DriveAppSettingScreenActivity.this, false);
                                        } else {
                                            // The flag is set before the permission check, so a
                                            // result arriving for request code 1 is routed to the
                                            // alarm branch of onRequestPermissionsResult.
                                            isAlarmRequest = true;
                                            // this will check the storage and camera permissions
                                            if (hasStorageAndCameraPermissions()) {
                                                checkTvAlarm.setChecked(true);
                                                PreferenceAppManager.setBooleanPref("alarm", DriveAppSettingScreenActivity.this, true);
                                            } else {
                                                // The alarm is turned on later, in
                                                // onRequestPermissionsResult, once all three
                                                // permissions are granted.
                                                requestStorageAndCameraPermissions();
                                            }
                                        }
                                    }
                                } else {
                                    UtilityFun.alertRecharge(DriveAppSettingScreenActivity.this);
                                }
                            } else {
                                if (checkTvAlarm.isChecked()) {
                                    checkTvAlarm.setChecked(false);
                                }
                                showPremiumDialog(getString(R.string.this_feature_is_for_permium_user));
                            }
                        }
                    }
            );


            // The adapter must be attached before loadSBLanguage calls setSelection. The resulting
            // first selection callback is the one isFirstLoadIn swallows, so restoring the saved
            // language does not trigger a restart.
            setupSpinner();
            loadSBLanguage();
        } catch (Exception error) {
        }
    }

    // this is a method to check user is a premium user or not, and hide the layout which is not required for
    // premium or free user.
    private void updateSBUI() {
        // The privacy and terms rows each need premium status plus their own remote flag
        // (getShowPP or getShowTC). Each row's divider line is hidden or shown together with the
        // row.
        try {
            if ((UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) &&
                    UtilityFun.getShowPP(DriveAppSettingScreenActivity.this))) {
                driveLayoutPolicy.setVisibility(View.VISIBLE);
                linePrivacy.setVisibility(View.VISIBLE);
            } else {
                driveLayoutPolicy.setVisibility(View.GONE);
                linePrivacy.setVisibility(View.GONE);
            }
            if ((UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) &&
                    UtilityFun.getShowTC(DriveAppSettingScreenActivity.this))) {
                driveLayoutTerms.setVisibility(View.VISIBLE);
                lineTerms.setVisibility(View.VISIBLE);
            } else {
                driveLayoutTerms.setVisibility(View.GONE);
                lineTerms.setVisibility(View.GONE);
            }
            // The sign-out row has three states. It reads "sign out" with the phone number when
            // the user has not signed out and a passkey is set. It reads "sign in" without an
            // account name when a premium user has signed out. Otherwise it is hidden.
            if (!PreferenceAppManager.getBooleanPref("sign_out", DriveAppSettingScreenActivity.this) && UtilityFun.isPasskeySet(DriveAppSettingScreenActivity.this)) {
                driveLayoutSignOut.setVisibility(View.VISIBLE);
                lineViewSignOut.setVisibility(View.VISIBLE);
                textVSignOut.setText(getString(R.string.sign_out));
                // When getPhoneNumber returns null, the account name's visibility is not changed
                // here and keeps whatever it had before. The empty-string prefix turns the value
                // into text.
                if (UtilityFun.getPhoneNumber(DriveAppSettingScreenActivity.this) != null) {
                    textVAccountName.setVisibility(View.VISIBLE);
                    textVAccountName.setText("" + UtilityFun.getPhoneNumber(DriveAppSettingScreenActivity.this));
                }
            } else if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) && PreferenceAppManager.getBooleanPref("sign_out", DriveAppSettingScreenActivity.this)) {
                driveLayoutSignOut.setVisibility(View.VISIBLE);
                lineViewSignOut.setVisibility(View.VISIBLE);
                textVSignOut.setText(getString(R.string.sign_in_text));
                textVAccountName.setVisibility(View.GONE);
            } else {
                driveLayoutSignOut.setVisibility(View.GONE);
                lineViewSignOut.setVisibility(View.GONE);
            }
            // Sign-out stores user id 0, so the change-password row disappears as soon as
            // updateSBUI runs after signing out.
            if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) && UtilityFun.getUserId(this) != 0) {
                driveLayoutChangePassword.setVisibility(View.VISIBLE);
                lineViewChangePassword.setVisibility(View.VISIBLE);
            } else {
                driveLayoutChangePassword.setVisibility(View.GONE);
                lineViewChangePassword.setVisibility(View.GONE);
            }
            // The show-my-account and how-to-unsubscribe rows depend on getPremiumSDK plus their
            // own flag, not on isUserPremium.
            if (UtilityFun.isShowMyAccount(DriveAppSettingScreenActivity.this) && UtilityFun.getPremiumSDK(this)) {
                driveLayoutShowMyAccount.setVisibility(View.VISIBLE);
                lineShowMyAccount.setVisibility(View.VISIBLE);
            } else {
                driveLayoutShowMyAccount.setVisibility(View.GONE);
                lineShowMyAccount.setVisibility(View.GONE);
            }
            if (UtilityFun.isShowUnsub(DriveAppSettingScreenActivity.this) && UtilityFun.getPremiumSDK(this)) {
                driveLayoutHowToUnsub.setVisibility(View.VISIBLE);
                lineHowToUnsub.setVisibility(View.VISIBLE);
            } else {
                driveLayoutHowToUnsub.setVisibility(View.GONE);
                lineHowToUnsub.setVisibility(View.GONE);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
    On resume is a method which will called when activity is open again or more like reopen activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLogs.e(STR_TAG, "onResume");
        try {
            // Rerun on every resume, so rows reflect sign-in, passkey or premium changes made in
            // the activities started from this screen.
            updateSBUI();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /*
    on option selected to get the item on application setting
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // this switch case to selected the menu item
        switch (item.getItemId()) {
            // if back arrow is clicked
            case android.R.id.home:

                //close the current activity
                DriveMainApplicationActivity.isMsOpen = true;
                // The static isMsOpen flag is set true just before leaving, matching onBackPressed
                // and the permission and auto-start paths.
                finish();
                break;
        }
        // The super result is returned even after finish, so other menu items are still handled by
        // the framework.
        return super.onOptionsItemSelected(item);
    }

    /*
    Selects the saved language in the language spinner
     */
    private void loadSBLanguage() {
        // Maps the saved code to the spinner position, in the order used by setupSpinner. For
        // example, "tr" selects 7. A null value leaves the spinner where it is.
        try {
            //get the app language from preferences
            String lang = PreferenceAppManager.getStringPref("language", this);
            if (lang != null) {
                if (lang.equalsIgnoreCase("ar")) {
                    spinnerLan.setSelection(0, true);
                } else if (lang.equalsIgnoreCase("en")) {
                    spinnerLan.setSelection(1, true);
                } else if (lang.equalsIgnoreCase("fa")) {
                    spinnerLan.setSelection(2, true);
                } else if (lang.equalsIgnoreCase("es")) {
                    spinnerLan.setSelection(3, true);
                } else if (lang.equalsIgnoreCase("fr")) {
                    spinnerLan.setSelection(4, true);
                } else if (lang.equalsIgnoreCase("pl")) {
                    spinnerLan.setSelection(5, true);
                } else if (lang.equalsIgnoreCase("pt")) {
                    spinnerLan.setSelection(6, true);
                } else if (lang.equalsIgnoreCase("tr")) {
                    spinnerLan.setSelection(7, true);
                } else if (lang.equalsIgnoreCase("ru")) {
                    spinnerLan.setSelection(8, true);
                } else if (lang.equalsIgnoreCase("el")) {
                    spinnerLan.setSelection(9, true);
                } else if (lang.equalsIgnoreCase("nl")) {
                    spinnerLan.setSelection(10, true);
                } else if (lang.equalsIgnoreCase("it")) {
                    spinnerLan.setSelection(11, true);
                } else if (lang.equalsIgnoreCase("sv")) {
                    spinnerLan.setSelection(12, true);
                } else if (lang.equalsIgnoreCase("ga")) {
                    spinnerLan.setSelection(13, true);
                } else if (lang.equalsIgnoreCase("no")) {
                    spinnerLan.setSelection(14, true);
                } else if (lang.equalsIgnoreCase("da")) {
                    spinnerLan.setSelection(15, true);
                } else if (lang.equalsIgnoreCase("bg")) {
                    spinnerLan.setSelection(16, true);
                } else if (lang.equalsIgnoreCase("fi")) {
                    spinnerLan.setSelection(17, true);
                } else {
                    // Any code not in the list, such as a device language saved by setLocale that
                    // this screen does not offer, selects English at position 1. Nothing is
                    // written back, because isFirstLoadIn swallows that callback.
                    spinnerLan.setSelection(1, true);
                }
            }
        } catch (Exception error) {

        }
    }

    // open hide app icon alert
    public void alertForHideIcon() {
        // Builds a custom dialog from its own layout. Confirming hide starts SDriveAppService,
        // checks the box and stores hide_icon=true. This method does not change the launcher
        // component itself.
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_alert_hide_application_icon, null);
        alertBuilder.setView(view);
        final TextView mTextDetail = view.findViewById(R.id.textV_detail);
        final TextView mTextHideIcon = view.findViewById(R.id.textV_hide_app_icon);
        final TextView mTextShowPassword = view.findViewById(R.id.tV_show_pwd);
        TextView cancelView = view.findViewById(R.id.tV_cancel);
        final androidx.appcompat.app.AlertDialog alertDialog = alertBuilder.create();
        mTextHideIcon.setOnClickListener(
                new View.OnClickListener() {
                    // Using onClick action to pass the task
                    @Override
                    public void onClick(View v) {
                        // Starting the service comes first. If it throws, the checkbox and
                        // preference are left unchanged and the dialog stays open.
                        try {
                            startService(new Intent(DriveAppSettingScreenActivity.this, SDriveAppService.class));
                            checkTvHideAppIcon.setChecked(true);
                            PreferenceAppManager.setBooleanPref("hide_icon", DriveAppSettingScreenActivity.this, true);
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        mTextShowPassword.setOnClickListener(
                new View.OnClickListener() {
                    // Using onClick action to pass the task
                    @Override
                    public void onClick(View v) {
                        // Reveals the stored password inside the dialog text, parsed as HTML. The
                        // hide button is relabelled OK but still runs the same hide action, and
                        // the reveal button is then hidden so it cannot be pressed twice.
                        String info = getString(R.string.hide_icon_alert) + "\n" + getString(R.string.your_password) + UtilityFun.getPassword(DriveAppSettingScreenActivity.this);
                        mTextDetail.setText(Html.fromHtml(info));
                        mTextHideIcon.setText(getString(R.string.ok));
                        mTextShowPassword.setVisibility(View.GONE);
                    }
                }
        );
        cancelView.setOnClickListener(
                new View.OnClickListener() {
                    // Using onClick action to pass the task
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }
        );
        if (alertDialog != null) {
            // alert dialog to show screen
            alertDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset each time the screen leaves the foreground.
        isLoginOpenOrNot = false;
    }

    /**
     * A premium user who has signed out is sent to the login screen with sign-up disabled. Any
     * other user gets a sign-out confirmation, but only while AmazonAwsSyncService reports no
     * download, upload or delete sync running. During one of those syncs a toast asks the user to
     * wait instead.
     */
    public void onclickSignOut(View view) {
        if (UtilityFun.isUserPremium(DriveAppSettingScreenActivity.this) && PreferenceAppManager.getBooleanPref("sign_out", DriveAppSettingScreenActivity.this)) {
            Intent intent = new Intent(DriveAppSettingScreenActivity.this, SDriveLogInRegisterActivity.class);
            intent.putExtra("isFree", true);
            intent.putExtra("isAlreadyUser", true);
            intent.putExtra("tab_type", "0");
            intent.putExtra("disableSignup", true);
            startActivity(intent);
        } else {
            // this returns the type of the sync that is currently running
            int syncingType = AmazonAwsSyncService.getRunningSync();
            AppLogs.e(STR_TAG, "checkUserStatus syncingType : " + syncingType);
            // sign out is only offered while none of these syncs is running
            if (syncingType != AmazonAwsSyncService.DOWNLOAD_SYNC &&
                    syncingType != AmazonAwsSyncService.UPLOAD_SYNC &&
                    syncingType != AmazonAwsSyncService.DELETE_SYNC) {
                //when user is click on sign out button then alert dialog should be managed
                android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this);
                // A different message warns that signing out also switches hide-icon off, since
                // the positive button clears that preference.
                if (PreferenceAppManager.getBooleanPref("hide_icon", this)) {
                    alertBuilder.setMessage(R.string.sign_out_disable_hide_icon);
                } else {
                    // the message to confirm the sign out
                    alertBuilder.setMessage(getString(R.string.sign_out_confirmation));
                }
                alertBuilder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            // if user clicks yes the user is signed out
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When hide_icon was on, it is cleared together with the checkbox
                                // before the account data is wiped.
                                if (PreferenceAppManager.getBooleanPref("hide_icon", DriveAppSettingScreenActivity.this)) {
                                    PreferenceAppManager.setBooleanPref("hide_icon", DriveAppSettingScreenActivity.this, false);
                                    checkTvHideAppIcon.setChecked(false);
                                }
                                try {
                                    // Wipes the phone number, passkey flag, stored password,
                                    // folder key and user id, and sets sign_out=true. updateSBUI
                                    // runs right away because the dialog does not cause onResume,
                                    // so the rows switch to the signed-out layout immediately.
                                    UtilityFun.savePhoneNumber(DriveAppSettingScreenActivity.this, "");
                                    PreferenceAppManager.setBooleanPref("sign_out", DriveAppSettingScreenActivity.this, true);
                                    UtilityFun.setPassKey(DriveAppSettingScreenActivity.this, false);
                                    PreferenceAppManager.setStringPref("password", DriveAppSettingScreenActivity.this, null);
                                    PreferenceAppManager.setStringPref("amazon_folder", DriveAppSettingScreenActivity.this, null);
                                    UtilityFun.saveUserId(DriveAppSettingScreenActivity.this, 0);
                                    updateSBUI();
                                } catch (Exception error) {
                                    error.printStackTrace();
                                }
                            }
                        }
                );
                alertBuilder.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            // if user clicks no the dialog is dismissed
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                AppLogs.d(STR_TAG, "Showing alert dialog for sign out");
                final android.app.AlertDialog dialog = alertBuilder.create();
                dialog.show();
            } else {
                // Shown instead of the dialog while any of the three sync types is running, so
                // account data is never cleared mid-sync from this screen.
                Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    //handles the return from the overlay permission screen

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            AppLogs.e(STR_TAG, "onActivityResult");
            // The grant is read from canDrawOverlays rather than resultCode. If the user comes
            // back without granting, nothing happens and the toggle keeps its old state.
            if (requestCode == REQ_OVERLAY_PERMISSION && Settings.canDrawOverlays(this)) {
                if (checkTvAlarm.isChecked()) {
                    checkTvAlarm.setChecked(false);
                    PreferenceAppManager.setBooleanPref("alarm", DriveAppSettingScreenActivity.this, false);
                } else {
                    // Mirrors the click path so a permission result with code 1 is treated as the
                    // alarm request.
                    isAlarmRequest = true;
                    // this will check the storage and camera permissions
                    if (hasStorageAndCameraPermissions()) {
                        checkTvAlarm.setChecked(true);
                        PreferenceAppManager.setBooleanPref("alarm", DriveAppSettingScreenActivity.this, true);
                    } else {
                        requestStorageAndCameraPermissions();
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DriveMainApplicationActivity.isMsOpen = true;
    }

    //on Request permission result is a method called when you have to get permission of read phone state or write on external storage
    //if app is shown the message to get the permission the user is tap on allow system will granted the permission

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        AppLogs.e(STR_TAG, "onRequestPermissionsResult:" + requestCode);
        DriveMainApplicationActivity.isMsOpen = true;
        // Request code 1 is the storage and camera request, 14 the phone-state request of the
        // hide icon flow; after granting the latter the icon is toggled.
        if (requestCode != 1 && requestCode != 14) {
            return;
        }
        try {
            // Every permission the flow asked for must be granted: read, write and camera for the
            // alarm, phone state and calls for the icon.
            if ((grantResults.length > 0) && (isAlarmRequest ? hasStorageAndCameraPermissions() : hasPhonePermissions())) {
                DriveMainApplicationActivity.isMsOpen = true;
                AppLogs.e(STR_TAG, "hasPermissions onRequestPermissionsResult called");
                // isAlarmRequest tells which flow asked for permission: true means the alarm toggle
                // started the request, false means the hide icon flow.
                if (isAlarmRequest) {
                    checkTvAlarm.setChecked(true);
                    PreferenceAppManager.setBooleanPref("alarm", DriveAppSettingScreenActivity.this, true);
                    // Clearing the flag here means a later result defaults to the hide-icon branch
                    // unless the alarm flow sets it again.
                    isAlarmRequest = false;
                } else {
                    // if permission granted successfully,
                    // then check the auto start permission before toggling the icon
                    if (hasPermissions()) {
                        //toggle the app icon
                        toggleAppIcon();
                    }

                }
            } else {
                // A denial shows an explanation dialog whose OK button requests the same set
                // again, chosen by isAlarmRequest.
                if (isAlarmRequest) {
                    showDialogPermission(getString(R.string.read_external_storage_permission));
                } else {
                    showDialogPermission(getString(R.string.read_phone_state_permission));
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    //explains a denied permission and lets the user request it again

    private void showDialogPermission(String message) {
        try {
            // it to show the alert dialog if permission is not granted by user
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            // The dialog is not cancelable, so the user must pick OK, which re-requests through
            // the method matching isAlarmRequest, or Close, which leaves the toggle unchanged.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                // if user taps ok the permission is requested again
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (isAlarmRequest) {
                        requestStorageAndCameraPermissions();
                    } else {
                        // ask permission to get the read phone state
                        requestPhonePermissions();
                    }
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                // if user taps close the dialog is dismissed
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    //on some manufacturers asks the user once to allow auto start, returns false while the dialog is shown

    public boolean hasAutoStartPermission(final Context context) {
        // Returns true at once when the auto-start flag is already stored. Manufacturers outside
        // the four listed names store the flag and return true. For the listed ones, if the vendor
        // settings screen resolves, a non-cancelable dialog is shown and false is returned. Its OK
        // button stores the flag and opens that screen, so the next toggle attempt passes.
        AppLogs.e(STR_TAG, "hasAutoStartPermission called");
        try {
            if (!UtilityFun.isAutoStartPermission(context)) {
                AppLogs.e(STR_TAG, "hasAutoStartPermission !Utility.isAutoStartPermission");
                final Intent intent = new Intent();
                final String manufacturer = Build.MANUFACTURER;
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                } else {
                    UtilityFun.setAutoStartPermission(context, true);
                    return true;
                }
                // When no activity matches the intent, execution falls through to return true
                // without storing the flag. The lookup then runs again on every later check.
                final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    AppLogs.e(STR_TAG, "hasAutoStartPermission if (list.size() > 0)");
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.auto_start_permission_dialog_message));
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppLogs.e(STR_TAG, "hasAutoStartPermission dialog.dismiss();");
                            UtilityFun.setAutoStartPermission(context, true);
                            try {
                                DriveMainApplicationActivity.isMsOpen = true;
                                startActivity(intent);
                            } catch (final Exception e) {
                                // Ignore
                            }
                        }
                    });

                    final androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    return false;
                }
            }
        } catch (final Exception e) {
            // Ignore
        }
        // Also reached when any step above throws, so a failure counts as permission given.
        AppLogs.e(STR_TAG, "hasAutoStartPermission return true");
        return true;
    }

    /*
    checks the storage and camera permissions
     */
    private boolean hasStorageAndCameraPermissions() {
        // All three permissions must be granted. The alarm turns on only when every one is
        // present, and otherwise all three are requested together under code 1.
        final int storagePermissionResult = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        final int storagePermissionResultWrite = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int cameraPermissionResult = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        return (storagePermissionResult == PackageManager.PERMISSION_GRANTED &&
                storagePermissionResultWrite == PackageManager.PERMISSION_GRANTED &&
                cameraPermissionResult == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Request code 1 is the value onRequestPermissionsResult accepts for this flow, together with
     * isAlarmRequest=true.
     */
    private void requestStorageAndCameraPermissions() {
        try {
            // request the permissions to read and write files and to use the camera
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    1);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
        // Fires for any placement, but setUnityAds only shows the banner when the banner placement
        // is ready. A ready event for another placement simply reruns the same premium and
        // readiness checks.
        setUnityAds();
    }

    /**
     * Start, finish and error events need no handling on this screen. Only readiness affects the
     * banner.
     */
    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    /**
     * Eighteen localised language names, in the order that positions 0 to 17 map to codes in the
     * listener below and in loadSBLanguage.
     */
    private void setupSpinner() {
        try {
            String[] item = new String[]{
                    getString(R.string.Arabic),
                    getString(R.string.English),
                    getString(R.string.Persian),
                    getString(R.string.Spanish),
                    getString(R.string.French),
                    getString(R.string.Polish),
                    getString(R.string.Portuguese),
                    getString(R.string.Turkish),
                    getString(R.string.Russian),
                    getString(R.string.Greek),
                    getString(R.string.Dutch),
                    getString(R.string.Italian),
                    getString(R.string.Swedish),
                    getString(R.string.Irish),
                    getString(R.string.Norwegian),
                    getString(R.string.Danish),
                    getString(R.string.Bulgarian),
                    getString(R.string.Finnish)
            };

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, item);

            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinnerLan.setAdapter(adapter);
            spinnerLan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The first callback comes from building the spinner and restoring the saved
                    // language, so it is skipped. Every later selection counts as a user choice.
                    if (isFirstLoadIn) {
                        isFirstLoadIn = false;
                    } else {
                        // Position i becomes a saved code. For example, 4 writes "fr" and 17
                        // writes "fi". The restart below runs after any position, even one equal
                        // to the current language.
                        if (i == 0) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "ar");
                        } else if (i == 1) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "en");
                        } else if (i == 2) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "fa");
                        } else if (i == 3) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "es");
                        } else if (i == 4) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "fr");
                        } else if (i == 5) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "pl");
                        } else if (i == 6) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "pt");
                        } else if (i == 7) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "tr");
                        } else if (i == 8) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "ru");
                        } else if (i == 9) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "el");
                        } else if (i == 10) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "nl");
                        } else if (i == 11) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "it");
                        } else if (i == 12) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "sv");
                        } else if (i == 13) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "ga");
                        } else if (i == 14) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "no");
                        } else if (i == 15) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "da");
                        } else if (i == 16) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "bg");
                        } else if (i == 17) {
                            PreferenceAppManager.setStringPref("language", DriveAppSettingScreenActivity.this, "fi");
                        }
                        // Runs after the preference is written, so restartInSavedLocale reads the
                        // new code.
                        restartInSavedLocale();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception exx) {
        }
    }

    /**
     * Applies the saved code as setLocale does, then starts DriveMainApplicationActivity with
     * NEW_TASK and CLEAR_TASK. This clears the current task, including this screen, so every
     * screen is rebuilt in the new language. A null or empty code does nothing.
     */
    private void restartInSavedLocale() {
        try {
            String lang = PreferenceAppManager.getStringPref("language", this);
            if (lang != null && lang.length() > 0) {
                Locale myLocale = new Locale(lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
                Intent intent = new Intent(DriveAppSettingScreenActivity.this, DriveMainApplicationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception exx) {
        }
    }

    /**
     * Reads the checkbox to choose a direction. When checked, it stops SDriveAppService, clears
     * hide_icon and re-enables the StartUpActivity component, with DONT_KILL_APP keeping the
     * process alive. When unchecked, it only opens the hide confirmation dialog, and hiding
     * happens once the user confirms there.
     */
    private void toggleAppIcon() {
        try {
            if (checkTvHideAppIcon.isChecked()) {
                // stop the service and show the launcher icon again
                stopService(new Intent(getBaseContext(), SDriveAppService.class));
                checkTvHideAppIcon.setChecked(false);
                PreferenceAppManager.setBooleanPref("hide_icon", DriveAppSettingScreenActivity.this, false);
                try {
                    ComponentName componentName = new ComponentName("com.zalvodex.sbdrive",
                            "com.zalvodex.sbdrive.StartUpActivity");
                    getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } catch (Exception error) {
                    AppLogs.e(STR_TAG, "Show App Icon Error : " + error.toString());
                }
            } else {
                alertForHideIcon();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the login or register screen from a single neutral OK button. The extras are the same
     * in both branches except disableSignup, which is true when the user had signed out and false
     * otherwise. Dismissing without pressing OK does nothing.
     */
    void alertForSetPassKey(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (PreferenceAppManager.getBooleanPref("sign_out", DriveAppSettingScreenActivity.this)) {
                        Intent intent = new Intent(DriveAppSettingScreenActivity.this, SDriveLogInRegisterActivity.class);
                        intent.putExtra("isFree", true);
                        intent.putExtra("isAlreadyUser", true);
                        intent.putExtra("tab_type", "0");
                        intent.putExtra("disableSignup", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DriveAppSettingScreenActivity.this, SDriveLogInRegisterActivity.class);
                        intent.putExtra("isFree", true);
                        intent.putExtra("isAlreadyUser", true);
                        intent.putExtra("tab_type", "0");
                        intent.putExtra("disableSignup", false);
                        startActivity(intent);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        });
        AppLogs.d(STR_TAG, "Showing alert dialog: " + message);
        final android.app.AlertDialog dialog = builder.create();
        // this to show the alert dialog
        dialog.show();
    }

}
