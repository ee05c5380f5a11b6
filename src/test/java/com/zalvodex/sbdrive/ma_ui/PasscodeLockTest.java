package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_ui.activities.DriveMainApplicationActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppLogInMainActivity;
import com.zalvodex.sbdrive.servicereceiver.ma_services.SDriveAlertService;
import com.zalvodex.sbdrive.servicereceiver.ma_services.SDriveCameraService;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class PasscodeLockTest {
    private AppDriver driver;
    private Context context;

    /** A Play subscriber (the billing stand-in made to answer paid by test code) with passcode 1234 has started the app once. */
    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
        UtilityFun.setPassKey(context, true);
        UtilityFun.savePassword(context, "1234");
        driver.playPays(true);
        driver.launch();
    }

    private void enter(String code) {
        for (char digit : code.toCharArray()) {
            driver.click(String.valueOf(digit));
        }
        driver.click("btn_get_pincode_ms");
    }

    @Test
    public void rightCodeOpensHome() {
        assertTrue(driver.launch() instanceof SDriveAppLogInMainActivity);
        enter("1234");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
    }

    @Test
    public void afterAFailedForgotRequestTheStoredCodeStillOpens() {
        driver.launch();
        driver.click("tV_forgot_password");
        driver.click(context.getString(R.string.ok));
        enter("1234");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
    }

    @Test
    public void wrongCodeShowsTheMessageAndStaysLocked() {
        driver.launch();
        enter("9999");
        assertTrue(driver.top() instanceof SDriveAppLogInMainActivity);
        assertEquals(context.getString(R.string.please_enter_correct_access_code), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.startedServices.isEmpty());
    }

    @Test
    public void withAlarmOnFirstWrongCodeTakesAPhotoAndSecondSoundsTheAlarm() {
        PreferenceAppManager.setBooleanPref("alarm", context, true);
        driver.launch();

        enter("1111");
        assertEquals(SDriveCameraService.class.getName(), driver.startedServices.get(0));
        File[] photos = new File(ApplicationGlobFile.SDCARD_PATH, "SecretBox/Images").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        assertFalse(driver.services.containsKey(SDriveCameraService.class.getName()));

        enter("2222");
        SDriveAlertService alarm = (SDriveAlertService) driver.services.get(SDriveAlertService.class.getName()).get();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(alarm, "player")).isPlaying());
        driver.advance(Duration.ofSeconds(20));
        assertFalse(driver.services.containsKey(SDriveAlertService.class.getName()));
    }

    @Test
    public void comingBackFromOutsideLocksTheVaultAgain() {
        driver.launch();
        enter("1234");
        assertTrue(driver.leaveAndReturn() instanceof SDriveAppLogInMainActivity);
        assertEquals(View.INVISIBLE, driver.top().findViewById(R.id.tV_forgot_password).getVisibility());
        enter("1234");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
    }
}
