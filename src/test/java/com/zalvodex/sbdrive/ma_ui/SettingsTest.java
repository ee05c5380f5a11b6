package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_ui.activities.ChangeSdAppPasswordActivity;
import com.zalvodex.sbdrive.ma_ui.activities.DriveAppSettingScreenActivity;
import com.zalvodex.sbdrive.ma_ui.activities.DriveMainApplicationActivity;
import com.zalvodex.sbdrive.ma_ui.activities.MyAccountDetailWebActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppFlowActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppLogInMainActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SplashSDriveUIActivity;
import com.zalvodex.sbdrive.servicereceiver.ma_services.SDriveAppService;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Settings, opened from the home: language, biometric unlock, hidden icon, intruder alarm, sign out / in, rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class SettingsTest {
    private AppDriver driver;
    private Context context;
    private final String phone = "1555" + (1000000 + (int) (Math.random() * 8999999));

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
    }

    /** A Play subscriber (the stand-in set paid by this test) with passcode 1234: the start records it; then Settings. */
    private void subscriberOpensSettings() {
        UtilityFun.setPassKey(context, true);
        UtilityFun.savePassword(context, "1234");
        driver.playPays(true);
        driver.launch();
        driver.click("Settings");
    }

    private boolean checked(String id) {
        return ((CheckedTextView) driver.find(id)).isChecked();
    }

    private void unlock(String code) {
        for (char digit : code.toCharArray()) {
            driver.click(String.valueOf(digit));
        }
        driver.click("btn_get_pincode_ms");
    }

    private List<ResolveInfo> launcherEntries() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppDriver.PACKAGE);
        return context.getPackageManager().queryIntentActivities(launcher, 0);
    }

    @Test
    public void choosingALanguageBringsTheHomeBackInIt() {
        driver.launch();
        assertTrue(driver.click("Settings") instanceof DriveAppSettingScreenActivity);
        driver.click("English");
        assertTrue(driver.click("French") instanceof DriveMainApplicationActivity);
        assertEquals("fr", PreferenceAppManager.getStringPref("language", context));
        assertTrue(driver.screen().contains("button: Paramètres"));
        assertEquals(1, driver.activities.size());
    }

    @Test
    public void aScreenOpenedBeforeAnyLanguageIsChosenStoresTheDevicesLanguageAlone() {
        driver.start(new Intent(context, DriveAppSettingScreenActivity.class));
        assertEquals("en", PreferenceAppManager.getStringPref("language", context));
    }

    @Test
    public void biometricUnlockIsTurnedOnByAFingerAndOpensTheLock() {
        subscriberOpensSettings();
        driver.click("Unlock with fingerprint");
        assertFalse(checked("chkTv_biometric"));
        driver.touchFingerprint();
        assertTrue(checked("chkTv_biometric"));

        assertTrue(driver.launch() instanceof SDriveAppLogInMainActivity);
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.lin_lay_FingerPrint).getVisibility());
        assertTrue(driver.touchFingerprint() instanceof DriveMainApplicationActivity);

        driver.click("Settings");
        driver.click("Unlock with fingerprint");
        assertFalse(PreferenceAppManager.getBooleanPref("biometric", context));
        driver.launch();
        assertEquals(View.GONE, driver.top().findViewById(R.id.lin_lay_FingerPrint).getVisibility());
    }

    @Test
    public void hidingTheIconIsRefusedAboveApi26AndOnApi26DiallingThePasscodeOpensTheApp() {
        subscriberOpensSettings();
        driver.click("Hide app icon");
        assertTrue(driver.screen().contains(context.getString(R.string.not_support_hide_icon)));
        driver.click("OK");

        // An Android 8.0 phone, whose phone permissions are asked now: the user allows them and the hide dialog opens.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        shadowOf(driver.app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        driver.click("Hide app icon");
        driver.click("Show access code");
        assertTrue(driver.screen().contains("Your access code: 1234"));
        driver.click("OK");
        assertTrue(driver.services.containsKey(SDriveAppService.class.getName()));
        assertTrue(launcherEntries().isEmpty());

        driver.dial("5551234");
        assertTrue(driver.top() instanceof DriveAppSettingScreenActivity);
        assertTrue(driver.dial("1234") instanceof SDriveAppLogInMainActivity);
        assertEquals(List.of("5551234"), driver.calls);
        unlock("1234");

        driver.click("Settings");
        assertTrue(checked("checked_tV_hide_icon"));
        driver.click("Hide app icon");
        assertFalse(driver.services.containsKey(SDriveAppService.class.getName()));
        assertEquals(1, launcherEntries().size());
    }

    @Test
    public void intruderAlarmAsksToDrawOverAppsThenTurnsOnAndOff() {
        subscriberOpensSettings();
        driver.click("Intruder alarm");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, driver.outsideIntents.get(driver.outsideIntents.size() - 1).getAction());
        assertTrue(checked("chkTv_alarm_on_off"));
        assertTrue(PreferenceAppManager.getBooleanPref("alarm", context));
        driver.click("Intruder alarm");
        assertFalse(checked("chkTv_alarm_on_off"));
        assertFalse(PreferenceAppManager.getBooleanPref("alarm", context));
    }

    @Test
    public void intruderAlarmStaysOffWhenTheCameraIsRefused() {
        shadowOf(driver.app).denyPermissions(Manifest.permission.CAMERA);
        driver.testAnswers.add(Manifest.permission.CAMERA);
        subscriberOpensSettings();
        driver.click("Intruder alarm");
        Activity settings = driver.top();
        settings.onRequestPermissionsResult(1, shadowOf(settings).getLastRequestedPermission().requestedPermissions, new int[]{0, 0, -1});
        assertFalse(checked("chkTv_alarm_on_off"));
        assertFalse(PreferenceAppManager.getBooleanPref("alarm", context));
        assertTrue(driver.screen().contains(context.getString(R.string.read_external_storage_permission)));
    }

    @Test
    public void signOutDropsTheLockAndSignInBringsItBack() {
        driver.launch();
        driver.signUp(phone, "2468");
        driver.playPays(true);
        driver.launch();
        driver.click("Settings");
        assertTrue(driver.screen().contains("text: Sign out\n  text: " + phone + "\n"));
        driver.click("Sign out");
        driver.click("Yes");
        assertTrue(driver.screen().contains("text: Sign in\n"));
        assertFalse(UtilityFun.isPasskeySet(context));
        assertTrue(driver.launch() instanceof DriveMainApplicationActivity);

        driver.click("Settings");
        driver.click("Sign in");
        driver.type("edt_login", phone);
        driver.type("edt_password", "2468");
        driver.click("button_sign_in");
        assertTrue(driver.click("OK") instanceof DriveAppSettingScreenActivity);
        assertTrue(driver.screen().contains("text: Sign out\n"));
        assertTrue(driver.click("Change access code") instanceof ChangeSdAppPasswordActivity);
        assertTrue(driver.launch() instanceof SDriveAppLogInMainActivity);
    }

    @Test
    public void accountRowsOfASubscriberOpenTheirPages() {
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("sbdriveapp://boxdrive?MSISDN=" + phone
                + "&result=SUCCESS&lookupStatus=0&ShowPP=true&ShowTC=true&showU=true&showMyAccountDetails=true"))
                .setClass(context, SplashSDriveUIActivity.class));
        driver.click("Settings");
        String[][] rows = {{"My account", "Phone number: " + phone}, {"How to unsubscribe", "How to unsubscribe"},
                {"Privacy policy", "Privacy policy"}, {"Terms of use", "Terms of use"}, {"FAQ", "FAQ"}};
        for (String[] row : rows) {
            assertTrue(driver.click(row[0]) instanceof MyAccountDetailWebActivity);
            assertTrue(driver.screen(), driver.screen().contains(row[1]));
            driver.back();
        }
    }

    @Test
    public void premiumRowsOfferTheUpgradeToUnpaidUsersAndTheRenewalToInactiveOnes() {
        driver.launch();
        driver.click("Settings");
        String screen = driver.screen();
        for (String row : new String[] {"Sign out", "Change access code", "My account", "Privacy policy", "Terms of use"}) {
            assertFalse(row, screen.contains(row));
        }
        driver.click("Intruder alarm");
        assertTrue(driver.screen().contains(context.getString(R.string.this_feature_is_for_permium_user)));
        driver.click("Cancel");
        driver.click("Unlock with fingerprint");
        assertTrue(driver.click("Upgrade now") instanceof SDriveAppFlowActivity);

        // A subscriber whose subscription lookup failed is premium but not active.
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("sbdriveapp://boxdrive?result=SUCCESS&lookupStatus=1"))
                .setClass(context, SplashSDriveUIActivity.class));
        driver.click("Settings");
        driver.click("Unlock with fingerprint");
        assertTrue(driver.screen().contains(context.getString(R.string.lookup_fail_msg_new)));
    }

    @Test
    public void aPlaySubscriberIsActiveAgainAfterARestart() {
        driver.playPays(true);
        driver.launch();
        UtilityFun.isActiveUser = false; // the app's process ends
        driver.launch();
        driver.click("Settings");
        driver.click("Intruder alarm");
        assertTrue(checked("chkTv_alarm_on_off"));
    }
}
