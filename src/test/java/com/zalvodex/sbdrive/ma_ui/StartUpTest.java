package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.ma_objects.ApplicationGlobFile;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_ui.activities.DriveMainApplicationActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppLogInMainActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SplashSDriveUIActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class StartUpTest {
    private AppDriver driver;
    private Context context;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
    }

    @Test
    public void firstStartWaitsThenRestsOnHome() {
        long begin = System.currentTimeMillis();
        Activity screen = driver.launch();
        assertTrue(screen instanceof DriveMainApplicationActivity);
        assertTrue(System.currentTimeMillis() - begin >= 5000);
        assertTrue(UtilityFun.isSecondTime(context));
        assertTrue(new File(ApplicationGlobFile.SDCARD_PATH, "SecretBox/Documents/.nomedia").exists());
    }

    @Test
    public void laterStartHidesPlainFilesAndRestsOnHomeAtOnce() throws Exception {
        UtilityFun.setSecondTime(context, true);
        File images = new File(ApplicationGlobFile.SDCARD_PATH, "SecretBox/Images");
        images.mkdirs();
        byte[] photo = "a holiday photo".getBytes();
        Files.write(new File(images, "beach.jpg").toPath(), photo);

        assertTrue(driver.launch() instanceof DriveMainApplicationActivity);
        assertEquals(0, (int) ReflectionHelpers.getField(driver.history.get(0), "second"));

        File hidden = new File(images, "SBE_beach.jpg");
        assertFalse(new File(images, "beach.jpg").exists());
        assertFalse(new String(Files.readAllBytes(hidden.toPath())).contains("holiday"));
        File plain = new File(context.getCacheDir(), "beach.jpg");
        UtilityFun.decryptionFile(plain.getPath(), hidden.getPath(), context, false);
        assertArrayEquals(photo, Files.readAllBytes(plain.toPath()));
    }

    @Test
    public void aNotificationOrARelaunchOpensHomeOnlyOnce() {
        UtilityFun.setSecondTime(context, true);
        driver.start(new Intent(context, SplashSDriveUIActivity.class).putExtra("action_id", "1").putExtra("link", ""));
        driver.start(new Intent(context, SplashSDriveUIActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertEquals(1, driver.history.stream().filter(DriveMainApplicationActivity.class::isInstance).count());
    }

    @Test
    public void offlineStartSaysSoAndCloses() {
        UtilityFun.setSecondTime(context, true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = driver.launch();
        assertTrue(driver.screen().contains(context.getString(com.zalvodex.sbdrive.R.string.no_internet_cnx_found)));
        driver.click(context.getString(com.zalvodex.sbdrive.R.string.ok));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void passkeyOpensTheLockOnlyForPremiumUsers() {
        UtilityFun.setSecondTime(context, true);
        UtilityFun.setPassKey(context, true);
        assertTrue(driver.launch() instanceof DriveMainApplicationActivity);

        // A start learns of a Play subscription while it routes; the next start locks.
        driver.playPays(true);
        assertTrue(driver.launch() instanceof DriveMainApplicationActivity);
        assertTrue(driver.launch() instanceof SDriveAppLogInMainActivity);
    }

    @Test
    public void successDeepLinkMakesThePhonePremiumAndOpensTheVault() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sbdriveapp://boxdrive?MSISDN=15550001&password=4321&result=SUCCESS&lookupStatus=0"));
        link.setPackage(AppDriver.PACKAGE);
        link.setClassName(context, context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(SplashSDriveUIActivity.class.getName(), link.getComponent().getClassName());

        assertTrue(driver.start(link) instanceof DriveMainApplicationActivity);
        assertTrue(UtilityFun.getPremiumSDK(context));
        assertEquals("15550001", UtilityFun.getSubscribePhoneNumber(context));
        assertEquals("4321", PreferenceAppManager.getStringPref("password", context));
    }
}
