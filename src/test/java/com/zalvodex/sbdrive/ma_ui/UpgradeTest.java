package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingStandInService;
import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveLogInRegisterActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SplashSDriveUIActivity;
import com.zalvodex.sbdrive.ma_ui.activities.UpgradePremiumDriveActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The upgrade screen and its Play subscription purchase, against the Play Store's billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class UpgradeTest {
    private AppDriver driver;
    private Context context;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
    }

    /** The in-app purchase flow's deep link sends an unpaid user to the upgrade screen. */
    private Activity upgradeScreen() {
        return driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("sbdriveapp://boxdrive?flowName=inAppPurchases"))
                .setClass(context, SplashSDriveUIActivity.class));
    }

    @Test
    public void featurePagesTurnAndAnUnpaidPurchaseEndsCancelled() {
        assertTrue(upgradeScreen() instanceof UpgradePremiumDriveActivity);
        ViewPager pages = driver.top().findViewById(R.id.viewpagerData);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(driver.screen().contains(context.getString(R.string.hide_icon_detail)));
        int shown = pages.getCurrentItem();
        AppDriver.sleep(3200);
        driver.settle(Duration.ofMillis(200));
        assertNotEquals(shown, pages.getCurrentItem());

        assertTrue(driver.click("Upgrade to premium") instanceof UpgradePremiumDriveActivity);
        assertEquals(BillingStandInService.ACTION_PURCHASE, driver.outsideIntents.get(driver.outsideIntents.size() - 1).getAction());
        assertFalse(UtilityFun.isUserPremium(context));
        assertTrue(driver.playStore.subscriptions.isEmpty());
    }

    @Test
    public void leavingTheUpgradeScreenStopsItsPageTimer() {
        long timers = timerThreads();
        upgradeScreen();
        assertEquals(timers + 1, timerThreads());
        driver.back();
        AppDriver.sleep(200);
        assertEquals(timers, timerThreads());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aPaidPurchaseRecordsTheSubscriptionAndOffersSignUp() {
        upgradeScreen();
        driver.playPays(false);
        assertTrue(driver.click("Upgrade to premium") instanceof SDriveLogInRegisterActivity);
        assertTrue(UtilityFun.isGoogleWalletSubscribed(context));
        assertTrue(UtilityFun.isActiveUser);
        assertEquals(List.of(UtilityFun.GOOGLE_WALLET_SUBSCRIPTION_ID), driver.playStore.subscriptions);
        driver.launch();
        assertTrue(UtilityFun.isUserPremium(context));
    }

    @Test
    public void withoutThePlayStoreThePurchaseButtonDoesNothing() {
        shadowOf(driver.app).declareActionUnbindable(BillingStandInService.ACTION_BIND);
        upgradeScreen();
        driver.click("Upgrade to premium");
        driver.advance(Duration.ofSeconds(2));
        assertTrue(driver.top() instanceof UpgradePremiumDriveActivity);
        assertFalse(UtilityFun.isUserPremium(context));
    }
}
