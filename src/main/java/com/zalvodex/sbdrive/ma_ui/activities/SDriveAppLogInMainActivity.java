/*
 * Drives a numeric PIN lock screen that opens the main drive screen once the user proves access
 * with the saved PIN, a PIN restored from the server, or a biometric prompt. Digit handlers append
 * to one password field and enable OK once at least three digits are present, while Del and Exit
 * shrink or clear it. When the "alarm" preference is on, wrong entries counted in a static counter
 * first start a camera service and then an alert service that a delayed handler stops after twenty
 * seconds. Forgot PIN runs an AsyncTask that fetches a restore response, after which OK checks
 * input against the restored PIN instead. A static flag shared with onResume and onBackPressed
 * decides whether a resumed instance closes itself.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.servicereceiver.ma_services.SDriveAlertService;
import com.zalvodex.sbdrive.servicereceiver.ma_services.SDriveCameraService;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.HttpPostClient;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SDriveAppLogInMainActivity extends AppCompatActivity {

    /**
     * Log tag used when the restore request URL is logged in getPassCode.
     */
    public static final String STR_TAG = "AppSignInActivity";
    /**
     * PIN taken from the "password" key of the restore response; while null, onButtonOkClick
     * checks against the stored PIN even after Forgot PIN was tapped.
     */
    String restoredPassword = null;
    private EditText edittextPassword;
    private Button driveBtnOk;
    private int mErrorCode;
    /**
     * Static, so it is shared across instances: onCreate sets it, onBackPressed clears it, and
     * onResume finishes any instance that resumes while it is false, setting it back to true
     * first.
     */
    public static boolean isOpenDriveBaseLogin;
    /**
     * Set only by onButtonForgotPinClick and never reset here, so after one restore request, OK
     * compares against the restored PIN for the rest of this instance's life.
     */
    private boolean clickForgetPassword = false;
    /**
     * Message shown in the alert after a restore response; stays at its previous value (null at
     * first) when the response has neither result key.
     */
    private String strMessage;
    private LinearLayout linearLayoutFingerPrint;
    private TextView tVForgotPassword;
    MediaPlayer player;
    /**
     * Static count of wrong PIN attempts in the alarm flow. It lives as long as the process, so it
     * is not reset when a new login screen opens; a value of exactly 1 triggers the camera
     * service.
     */
    public static int logintry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            // Marks the login screen as open before any resume, so the first onResume does not
            // finish it.
            isOpenDriveBaseLogin = true;
            DriveMainApplicationActivity.isMsOpen = true;
            try {
                // requestWindowFeature must run before setContentView, which is why window setup
                // precedes inflating the layout.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } catch (Exception e) {

            }

            setContentView(R.layout.activity_drive_app_login);

            // Views must be looked up after setContentView; before it, findViewById would return
            // null and the handlers that touch these fields would throw.
            initViews();

            showHideForgotPasswordButton();
        } catch (Exception e) {

        }
    }

    public void onButton6Click(View v) {
        try {
            String password = edittextPassword.getText().toString();
            password = password + "6";
            edittextPassword.setText("" + password);
            // OK is enabled only from three digits on: for example "12" plus "6" gives "126",
            // length 3, so the button turns active; digit buttons never disable it again.
            if (password.length() > 2) {
                driveBtnOk.setEnabled(true);
                driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {
        }
    }

    public void onButton7Click(View v) {
        try {
            String password = edittextPassword.getText().toString();
            password = password + "7";
            edittextPassword.setText("" + password);
            if (password.length() > 2) {
                driveBtnOk.setEnabled(true);
                driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {
        }
    }

    public void onButton8Click(View v) {
        try {
            String password = edittextPassword.getText().toString();
            password = password + "8";
            edittextPassword.setText("" + password);
            if (password.length() > 2) {
                driveBtnOk.setEnabled(true);
                driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {
        }
    }

    private void setLocale() {
        try {
            // Applies the saved language to the base context's resources so strings load in that
            // locale; the other digit handlers follow the same append-and-enable pattern as
            // onButton6Click.
            String language = PreferenceAppManager.getStringPref("language", this);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {

                // With no saved language, stores the current default so later reads, such as the
                // language parameter in the restore request, get a value.
                PreferenceAppManager.setStringPref("language", this, Locale.getDefault().getLanguage());

            }
        } catch (Exception ex) {

        }

    }

    private void initViews() {
        try {
            driveBtnOk = findViewById(R.id.btn_get_pincode_ms);
            tVForgotPassword = findViewById(R.id.tV_forgot_password);
            edittextPassword = findViewById(R.id.edt_password);
            linearLayoutFingerPrint = findViewById(R.id.lin_lay_FingerPrint);
            // OK starts disabled and grey until three digits are typed, matching the threshold in
            // the digit handlers.
            driveBtnOk.setEnabled(false);
            driveBtnOk.setTextColor(getResources().getColor(R.color.background_grey));

            // The biometric option shows only when the "biometric" preference is set, the user is
            // premium, and the device runs API 23 or newer; the prompt is launched right away
            // during setup.
            if (PreferenceAppManager.getBooleanPref("biometric", this)) {
                if (UtilityFun.isUserPremium(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        linearLayoutFingerPrint.setVisibility(View.VISIBLE);
                        showFingerprintPrompt();//Calling FingerPrint method
                    } else {
                        // showing error message when sdk version is less than marshmallow
                        Toast.makeText(this, getResources().getString(R.string.not_support_hide_icon), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    private void showHideForgotPasswordButton() {
        try {
            String fromWhere = null;
            if (getIntent().hasExtra("fromWhere")) {
                fromWhere = getIntent().getStringExtra("fromWhere");

            }
            // Any non-null "fromWhere" extra hides the Forgot PIN link; INVISIBLE keeps its layout
            // space, so the keypad does not shift.
            if (fromWhere != null) {
                tVForgotPassword.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public void onButton4Click(View v) {
        try {
            String password = edittextPassword.getText().toString();
            password = password + "4";
            edittextPassword.setText("" + password);
            if (password.length() > 2) {
                driveBtnOk.setEnabled(true);
                driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {
        }
}

public void onButton5Click(View v) {
    try {
        String password = edittextPassword.getText().toString();
        password = password + "5";
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        }
    } catch (Exception e) {
    }
}

public void onButton9Click(View v) {
    try {
        String password = edittextPassword.getText().toString();
        password = password + "9";
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        }
    } catch (Exception e) {
    }
}

public void onButton0Click(View v) {
    try {
        String password = edittextPassword.getText().toString();
        password = password + "0";
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        }
    } catch (Exception e) {
    }
}

public void onButtonDelClick(View v) {

    try {
        String password = edittextPassword.getText().toString();
        // Drops the last digit, e.g. "1234" becomes "123" and OK stays enabled, while "123"
        // becomes "12" and OK is disabled. On an empty field substring(0, -1) throws, the catch
        // swallows it, and nothing changes.
        password = password.substring(0, password.length() - 1);
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        } else {
            driveBtnOk.setEnabled(false);
            driveBtnOk.setTextColor(getResources().getColor(R.color.background_grey));
        }
    } catch (Exception e) {
    }
}

public void onButtonExitClick(View v) {
    try {

        // Clears the whole entry and disables OK, as if no digits had been typed.
        edittextPassword.setText("");
        driveBtnOk.setEnabled(false);
        driveBtnOk.setTextColor(getResources().getColor(R.color.background_grey));
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Shows a one-button dialog whose OK only closes it; used to show the server's restore message.
 */
void alert(String str) {
    try {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SDriveAppLogInMainActivity.this);
        alertDialog.setMessage(str);
        alertDialog.setNeutralButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = alertDialog.create();

        alert.show();
    } catch (Exception ex) {

    }
}

private void readJSONData(JSONObject responseObj) {
    try {
        // "result" is read after "Result", so if a response carries both keys, the lowercase one
        // wins.
        if (responseObj.has("Result")) {
            strMessage = responseObj.getString("Result");
        }
        if (responseObj.has("result")) {
            strMessage = responseObj.getString("result");
        }
        // Only a response with a "password" key arms the restored-PIN check in onButtonOkClick.
        if (responseObj.has("password")) {
            restoredPassword = responseObj.getString("password");
        }

    } catch (JSONException e) {

    } catch (Exception ex) {

    }
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
}

public void onBackPressed() {
    super.onBackPressed();
    // Clearing the shared flag before finishing means any login instance that later resumes closes
    // itself in onResume.
    isOpenDriveBaseLogin = false;
    finish();
}

@Override
protected void onResume() {
    super.onResume();

    // Finishes when the shared flag was cleared elsewhere, resetting it first so the next login
    // screen opened afterwards is not closed as well.
    if (!isOpenDriveBaseLogin) {
        isOpenDriveBaseLogin = true;
        finish();
    }
}

public void stopPlaying() {

    // Stops the alert service; called before leaving for the home screen so a sound started by a
    // wrong attempt does not keep playing.
    Intent intentSer = new Intent(SDriveAppLogInMainActivity.this, SDriveAlertService.class);
    stopService(intentSer);

}

@Override
protected void onPause() {
    super.onPause();

}

public void onButtonOkClick(View v) {
    try {
        // Uses the restored PIN only after Forgot PIN was tapped and the response supplied a
        // password; otherwise it falls through to the stored PIN.
        if (clickForgetPassword && restoredPassword != null) {
            if (restoredPassword.equals(edittextPassword.getText().toString().trim())) {
                // Saves the restored PIN as the new stored PIN, so later logins take the normal
                // branch with the same code.
                UtilityFun.savePassword(this, restoredPassword);
                stopPlaying();
                startHomeActivity();
            } else {
                driveBtnOk.setEnabled(false);
                driveBtnOk.setTextColor(getResources().getColor(R.color.background_grey));
                Toast.makeText(SDriveAppLogInMainActivity.this, getResources().getString(R.string.please_enter_correct_access_code), Toast.LENGTH_LONG).show();
                edittextPassword.setText("");
                if (PreferenceAppManager.getBooleanPref("alarm", this)) {
                    // Start Alarm sound after check alarm key is mark or not

                    if (!isMyServiceRunning(SDriveAlertService.class)) {
                        SDriveAppLogInMainActivity.logintry++;
                        startService(new Intent(SDriveAppLogInMainActivity.this, SDriveAlertService.class));
                        // Posting on a Handler created on the main thread stops the alert service
                        // 20000 ms later, limiting the sound to twenty seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intentSer = new Intent(SDriveAppLogInMainActivity.this, SDriveAlertService.class);
                                stopService(intentSer);
                            }
                        }, 20000);
                    }
                }
            }
        } else {
            // Compares the trimmed entry to the stored PIN; a match stops any alert sound and
            // opens the home screen.
            if (UtilityFun.getPassword(this).equals(edittextPassword.getText().toString().trim())) {
                stopPlaying();
                startHomeActivity();
            } else {
                if (PreferenceAppManager.getBooleanPref("alarm", this)) {
                    // First wrong attempt captures a photo, later ones start the alarm sound
                    logintry++;
                    // With the alarm preference on, the first wrong attempt (logintry becomes 1)
                    // starts the camera service, unless the activity is finishing; the second and
                    // later ones start the twenty-second alert instead.
                    if (logintry == 1) {
                        if (!isFinishing()) {
                            startService(new Intent(SDriveAppLogInMainActivity.this, SDriveCameraService.class));
                        }
                    } else {
                        if (!isMyServiceRunning(SDriveAlertService.class)) {
                            startService(new Intent(SDriveAppLogInMainActivity.this, SDriveAlertService.class));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentSer = new Intent(SDriveAppLogInMainActivity.this, SDriveAlertService.class);
                                    stopService(intentSer);
                                }
                            }, 20000);
                        }
                    }
                }
                // After any wrong attempt, alarm or not, the field is cleared and OK disabled, so
                // at least three new digits are needed before the next try.
                driveBtnOk.setEnabled(false);
                driveBtnOk.setTextColor(getResources().getColor(R.color.background_grey));
                Toast.makeText(SDriveAppLogInMainActivity.this, getResources().getString(R.string.please_enter_correct_access_code), Toast.LENGTH_LONG).show();
                edittextPassword.setText("");


            }
        }
    } catch (Exception ex) {

    }
}

/**
 * Matches the service by fully qualified class name against the running-services list;
 * getRunningServices is deprecated and on newer Android versions it lists only the caller's own
 * services.
 */
private boolean isMyServiceRunning(Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.getName().equals(service.service.getClassName())) {
            return true;
        }
    }
    return false;
}

private void startHomeActivity() {
    try {
        // finish removes the login screen, so pressing Back on the home screen does not return to
        // it.
        Intent intent = new Intent(SDriveAppLogInMainActivity.this, DriveMainApplicationActivity.class);
        startActivity(intent);
        finish();
    } catch (Exception ex) {

    }
}

@RequiresApi(api = Build.VERSION_CODES.M)
private void showFingerprintPrompt() {
    try {
        // BiometricPrompt delivers callbacks on this single background thread, which is why the
        // error toasts are posted through runOnUiThread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only missing or unavailable hardware, no enrolled biometrics, and user cancel
                // show a message; other error codes are ignored and the PIN keypad stays usable.
                switch (errorCode) {
                    case BiometricPrompt.ERROR_HW_NOT_PRESENT:
                    case BiometricPrompt.ERROR_HW_UNAVAILABLE:
                        runOnUiThread(() -> Toast.makeText(SDriveAppLogInMainActivity.this, getResources().getString(R.string.device_not_have_hardware), Toast.LENGTH_SHORT).show());
                        break;
                    case BiometricPrompt.ERROR_NO_BIOMETRICS:
                        runOnUiThread(() -> Toast.makeText(SDriveAppLogInMainActivity.this, getResources().getString(R.string.please_enroll_fingerprint), Toast.LENGTH_SHORT).show());
                        break;
                    case BiometricPrompt.ERROR_USER_CANCELED:
                        runOnUiThread(() -> Toast.makeText(SDriveAppLogInMainActivity.this, getResources().getString(R.string.operation_cancelled), Toast.LENGTH_SHORT).show());
                        break;
                }
            }


            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                stopPlaying();
                startHomeActivity();

            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        // A negative button text is required when device credentials are not allowed; confirmation
        // required asks for an explicit confirm after passive biometrics such as face.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.app_name))
                .setNegativeButtonText(getResources().getString(R.string.cancel))
                .setConfirmationRequired(true)
                .build();

        biometricPrompt.authenticate(promptInfo);

        // Tapping the fingerprint area shows the same prompt again after it was cancelled or
        // dismissed.
        linearLayoutFingerPrint.setOnClickListener(view -> biometricPrompt.authenticate(promptInfo));

    } catch (Exception ex) {

    }
}

public void onButtonForgotPinClick(View view) {
    try {
        // Set before the request starts, so OK switches to the restored-PIN check as soon as a
        // response supplies a password.
        clickForgetPassword = true;
        // THREAD_POOL_EXECUTOR lets this request run in parallel rather than waiting behind other
        // AsyncTasks on the default serial executor.
        new getPassCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } catch (Exception ex) {
        ex.printStackTrace();

    }
}

public void onButton1Click(View v) {
    try {

        String password = edittextPassword.getText().toString();
        password = password + "1";
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        }
    } catch (Exception e) {
    }
}

public void onButton2Click(View v) {
    try {
        String password = edittextPassword.getText().toString();
        password = password + "2";
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

public void onButton3Click(View v) {
    try {
        String password = edittextPassword.getText().toString();
        password = password + "3";
        edittextPassword.setText("" + password);
        if (password.length() > 2) {
            driveBtnOk.setEnabled(true);
            driveBtnOk.setTextColor(getResources().getColor(R.color.blue_menu));
        }
    } catch (Exception e) {
    }
}

/**
 * Runs the PIN-restore request: a blocking progress dialog in onPreExecute, the network call in
 * doInBackground, and parsing plus the result message in onPostExecute on the main thread.
 */
public class getPassCode extends AsyncTask<String, Integer, JSONObject> {
    ProgressDialog pd;

    protected void onPreExecute() {
        try {
            pd = new ProgressDialog(SDriveAppLogInMainActivity.this);
            pd.setMessage(SDriveAppLogInMainActivity.this.getApplicationContext().getString(R.string.processing_msg));
            // Neither Back nor an outside tap can close the dialog, so the screen stays blocked
            // until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        } catch (Exception ex) {

        }
        super.onPreExecute();

    }

    protected JSONObject doInBackground(String... params) {

        try {
            // Builds a GET query from the login phone number, language, premium state and device
            // fields; only the phone numbers and model are passed through Uri.encode, so the other
            // values go into the query unescaped.
            String url = "https://api.backend-service.example/SecretBox/Apis/" + "restorepincode" + "?apisource=0" + "&packageid=com.zalvodex.sbdrive" + "&platformId=1"
                    + "&email=" + Uri.encode(UtilityFun.getPhoneNumber(SDriveAppLogInMainActivity.this))
                    + "&language=" + PreferenceAppManager.getStringPref("language", SDriveAppLogInMainActivity.this)
                    + "&isPremium=" + UtilityFun.isUserPremium(SDriveAppLogInMainActivity.this)
                    + "&isOrganic=" + UtilityFun.isOrganic(SDriveAppLogInMainActivity.this)
                    + "&version=2"
                    + "&gpsAdid=" + UtilityFun.getAdvertisingID(SDriveAppLogInMainActivity.this)
                    + "&adjustId=" + UtilityFun.getAdjustId(SDriveAppLogInMainActivity.this)
                    + "&model=" + Uri.encode(UtilityFun.getModel())
                    + "&flowName=" + UtilityFun.getFlowName(SDriveAppLogInMainActivity.this)
                    + "&deviceId=" + UtilityFun.getDeviceIdFromDevice(SDriveAppLogInMainActivity.this)
                    + "&subPhoneNumber=" + Uri.encode(UtilityFun.getSubscribePhoneNumber(SDriveAppLogInMainActivity.this))
                    + "&loginPhoneNumber=" + Uri.encode(UtilityFun.getPhoneNumber(SDriveAppLogInMainActivity.this))
                    + "&isUnlocked=" + UtilityFun.getPremiumSDK(SDriveAppLogInMainActivity.this)
                    + "&isMobSDKPremium=" + UtilityFun.isMobSDKPremium(SDriveAppLogInMainActivity.this);

            AppLogs.e(STR_TAG, "forget password url :" + url);
            // Any exception while building the URL or fetching ends in a null return, which
            // onPostExecute reports as a connection error.
            return HttpPostClient.getJsonFromUrl(url);
        } catch (Exception ex) {

        }
        return null;
    }

    protected void onPostExecute(JSONObject result) {

        // Dismissed before the null check, so the dialog closes on both success and failure.
        pd.dismiss();
        if (result != null) {
            try {
                // Parsing stores the restored PIN and message in activity fields that
                // onButtonOkClick and the alert then read.
                readJSONData(result);
                alert(strMessage);
            } catch (Exception ex) {

            }
        } else {
            // A null result comes from any failure in doInBackground, so one generic connection
            // message covers them all.
            Toast.makeText(SDriveAppLogInMainActivity.this, getString(R.string.api_connection_error_msg),
                    Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }
}

}
