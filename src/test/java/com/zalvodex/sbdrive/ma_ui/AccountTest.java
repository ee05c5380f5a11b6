package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_ui.activities.ChangeSdAppPasswordActivity;
import com.zalvodex.sbdrive.ma_ui.activities.DriveMainApplicationActivity;
import com.zalvodex.sbdrive.ma_ui.activities.MyAccountDetailWebActivity;
import com.zalvodex.sbdrive.ma_ui.activities.OneTimePwdVerifyActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppFlowActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveAppLogInMainActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveLogInRegisterActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SplashSDriveUIActivity;
import com.zalvodex.sbdrive.ma_ui.activities.UnLockDriveAppFlowActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;


/** Accounts against the stand-in backend: sign-up, sign-in, forgot and change passcode, pages, subscription. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class AccountTest {
    private AppDriver driver;
    private Context context;
    private final String phone = "1555" + (1000000 + (int) (Math.random() * 8999999));

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
        driver.launch();
    }

    private Activity openSignIn() {
        return driver.start(new Intent(context, SDriveLogInRegisterActivity.class).putExtra("isAlreadyUser", true));
    }

    private void signUp(String passcode) {
        driver.signUp(phone, passcode);
    }

    private String dialogText() {
        return driver.screen().substring(driver.screen().indexOf("-- dialog"));
    }

    /** A call to the backend from elsewhere (another phone). */
    private static void backend(String call) throws Exception {
        new java.net.URL("https://api.example/SecretBox/Apis/" + call).openStream().close();
    }

    /** An image on the flow's page fails to load: the page stays shown. */
    private void anImageFails(Activity flow) {
        WebView web = flow.findViewById(R.id.webviewUi);
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void signUpWithAVerifiedPhoneSetsThePasskey() {
        signUp("2468");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
        assertTrue(UtilityFun.isPasskeySet(context));
        assertEquals("2468", UtilityFun.getPassword(context));
        assertEquals(phone, UtilityFun.getPhoneNumber(context));
        assertTrue(Integer.parseInt(PreferenceAppManager.getStringPref("amazon_folder", context)) > 1000);
        assertNull(OneTimePwdVerifyActivity.getInstance());
    }

    @Test
    public void wrongVerificationCodeAndTakenNumberAreRefused() {
        openSignIn();
        driver.type("edt_email_sign_up", phone);
        driver.type("edt_password_signup", "2468");
        driver.type("edt_re_pwd", "2468");
        driver.click("btn_signup");
        driver.type("edit_code", "99999");
        driver.click("button_confirm_ms");
        assertTrue(dialogText().contains("The verification code is wrong."));
        assertFalse(UtilityFun.isPasskeySet(context));

        driver.type("edit_code", AppDriver.lastCode(phone));
        driver.click("button_confirm_ms");
        signUpAgainIsRefused();
    }

    private void signUpAgainIsRefused() {
        openSignIn();
        driver.type("edt_email_sign_up", phone);
        driver.type("edt_password_signup", "1357");
        driver.type("edt_re_pwd", "1357");
        assertTrue(driver.click("btn_signup") instanceof SDriveLogInRegisterActivity);
        assertTrue(dialogText().contains("This number is already registered"));
    }

    @Test
    public void signInAfterAFreshInstallAndWrongPasscodeIsRefused() {
        signUp("2468");
        String userId = PreferenceAppManager.getStringPref("amazon_folder", context);
        context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE).edit().clear().commit();
        UtilityFun.setSecondTime(context, true);

        openSignIn();
        driver.click("rel_lay_login_header");
        driver.type("edt_login", phone);
        driver.type("edt_password", "1111");
        driver.click("button_sign_in");
        assertTrue(dialogText().contains("The passcode is wrong."));

        driver.type("edt_password", "2468");
        driver.click("button_sign_in");
        driver.click(context.getString(R.string.ok));
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
        assertTrue(UtilityFun.isPasskeySet(context));
        assertEquals(userId, PreferenceAppManager.getStringPref("amazon_folder", context));
    }

    @Test
    public void signInSendsTheTypedLoginAndSavesTheAccountItActivates() throws Exception {
        signUp("2468");
        String other = "1556" + phone.substring(4);
        backend("CheckUser?username=" + other + "&password=1357");
        backend("InAppPhoneNumberVerification?MSISDN=" + other + "&Action=OTP");
        backend("InAppPhoneNumberVerification?MSISDN=" + other + "&Action=VCODE&pincode=" + AppDriver.lastCode(other));

        openSignIn();
        driver.click("rel_lay_login_header");
        driver.type("edt_login", "a+b@example.com");
        driver.type("edt_password", "1357");
        driver.click("button_sign_in");
        assertTrue(dialogText().contains("No account was found for a+b@example.com."));

        driver.type("edt_login", other);
        driver.click("button_sign_in");
        assertEquals(other, UtilityFun.getPhoneNumber(context));
        assertEquals("1357", UtilityFun.getPassword(context));
    }

    @Test
    public void forgotPasscodeIsSentAndAcceptedAtTheLock() {
        signUp("2468");
        openSignIn();
        driver.click("rel_lay_login_header");
        driver.click("tV_forgot_password");
        driver.type("dialog", phone);
        driver.click(context.getString(R.string.ok_dialog));
        assertTrue(dialogText().contains("Your passcode has been sent to " + phone));
        assertTrue(AppDriver.sms().endsWith("to " + phone + ": Your SecretBox passcode is 2468\n"));

        UtilityFun.savePassword(context, "0000");
        driver.playPays(true);
        driver.launch();
        assertTrue(driver.launch() instanceof SDriveAppLogInMainActivity);
        driver.click("tV_forgot_password");
        for (char digit : "2468".toCharArray()) {
            driver.click(String.valueOf(digit));
        }
        driver.click("btn_get_pincode_ms");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
        assertEquals("2468", UtilityFun.getPassword(context));
    }

    @Test
    public void changePasscodeNeedsTheRightOldOne() {
        signUp("2468");
        driver.start(new Intent(context, ChangeSdAppPasswordActivity.class));
        driver.type("edt_current_password", "1111");
        driver.type("edt_new_password", "8642");
        driver.type("edt_confirm_password", "8642");
        driver.click("ms_button_save_data");
        assertEquals(context.getString(R.string.current_pwd_not_match), ShadowToast.getTextOfLatestToast());

        driver.type("edt_current_password", "2468");
        driver.type("edt_confirm_password", "8643");
        driver.click("ms_button_save_data");
        assertEquals(context.getString(R.string.confirm_pwd_not_match), ShadowToast.getTextOfLatestToast());

        driver.type("edt_confirm_password", "8642");
        driver.click("ms_button_save_data");
        assertEquals("8642", UtilityFun.getPassword(context));

        // The server still checks the old passcode: one that only this phone believes in is refused.
        UtilityFun.savePassword(context, "2468");
        driver.start(new Intent(context, ChangeSdAppPasswordActivity.class));
        driver.type("edt_current_password", "2468");
        driver.type("edt_new_password", "9753");
        driver.type("edt_confirm_password", "9753");
        driver.click("ms_button_save_data");
        assertTrue(dialogText().contains("The current passcode is wrong."));
        assertEquals("2468", UtilityFun.getPassword(context));
    }

    @Test
    public void accountPagesShowTheServersPages() {
        UtilityFun.setSubscribePhoneNumber(context, phone);
        int[] titles = {R.string.faq, R.string.terms_of_use, R.string.privacy_policy, R.string.how_to_unsub, R.string.show_my_account};
        String[] pages = {"FAQ", "Terms of use", "Privacy policy", "How to unsubscribe", "Phone number: " + phone};
        for (int i = 0; i < titles.length; i++) {
            driver.start(new Intent(context, MyAccountDetailWebActivity.class).putExtra("title", context.getString(titles[i])));
            assertTrue(driver.screen(), driver.screen().contains(pages[i]));
            driver.back();
        }
    }

    @Test
    public void subscriptionAndUnlockFlowsEndUnpaid() {
        assertTrue(driver.start(new Intent(context, SDriveAppFlowActivity.class)) instanceof SDriveAppFlowActivity);
        anImageFails(driver.top());
        driver.click("Subscribe");
        assertTrue(driver.screen().contains("No subscription is active"));
        driver.click("Back to the app");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
        assertFalse(UtilityFun.isUserPremium(context));

        // A subscriber's deep link makes the first start premium; each later one asks the billing lookup again.
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("sbdriveapp://boxdrive?MSISDN=" + phone
                + "&result=SUCCESS&lookupStatus=0&wapLp=" + Uri.encode("https://billing-flow.example/lookup?MSISDN=" + phone)))
                .setClass(context, SplashSDriveUIActivity.class));
        assertTrue(UtilityFun.isUserPremium(context));
        assertTrue(driver.launch() instanceof UnLockDriveAppFlowActivity);
        anImageFails(driver.top());
        driver.click("Back to the app");
        assertTrue(driver.top() instanceof DriveMainApplicationActivity);
        assertFalse(UtilityFun.isUserPremium(context));
    }

    @Test
    public void billingCallbackSetsTheAccountState() {
        SDriveAppFlowActivity flow = (SDriveAppFlowActivity) driver.start(new Intent(context, SDriveAppFlowActivity.class));
        WebView web = flow.findViewById(R.id.webviewUi);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "sbdriveapp://boxdrive?MSISDN=" + phone + "&password=5555&result=SUCCESS&lookupStatus=1&ShowTC=true");
        assertTrue(UtilityFun.getPremiumSDK(context));
        assertEquals(phone, UtilityFun.getSubscribePhoneNumber(context));
        assertEquals("5555", UtilityFun.getPassword(context));
        assertFalse(UtilityFun.isPasskeySet(context));
        assertTrue(UtilityFun.getShowTC(context));
        client.shouldOverrideUrlLoading(web, "sbdriveapp://boxdrive?result=SUCCESS&lookupStatus=3");
        assertFalse(UtilityFun.getPremiumSDK(context));
        client.shouldOverrideUrlLoading(web, "sbdriveapp://boxdrive?result=SUCCESS");
        assertTrue(UtilityFun.getPremiumSDK(context));
    }

    @Test
    public void signUpFormRules() {
        openSignIn();
        driver.type("edt_email_sign_up", "12345");
        driver.click("btn_signup");
        assertEquals(context.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());
        driver.type("edt_email_sign_up", phone);
        driver.type("edt_password_signup", "12");
        driver.type("edt_re_pwd", "12");
        driver.click("btn_signup");
        assertEquals(context.getString(R.string.please_enter_minimum_three_digit), ShadowToast.getTextOfLatestToast());
        driver.type("edt_password_signup", "123");
        driver.type("edt_re_pwd", "124");
        driver.click("btn_signup");
        assertEquals(context.getString(R.string.access_code_didnot_match), ShadowToast.getTextOfLatestToast());
        assertNotEquals(OneTimePwdVerifyActivity.class, driver.top().getClass());
        assertFalse(AppDriver.sms().contains(phone));
    }
}
