package com.zalvodex.sbdrive.ma_objects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one private SharedPreferences file named by PREFS_SETTINGS, and every key
 * below is stored there, so two keys with the same string would overwrite each other.
 */
public class PreferenceAppManager {

    /*
     * settings preferences
     */
    public static final String PREFS_SETTINGS = "SBXtream";
    public static final String KEY_ADVERTISING_ID = "AdvertisingId";
    public static final String KEY_ALARM = "alarm";
    public static final String KEY_BIOMETRIC = "biometric";
    public static final String KEY_IS_PASSKEY_SET = "ispasskeyset";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_SIGN_OUT = "sign_out";
    public static final String KEY_USERID = "userId";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_FLOW_NAME = "flowName";
    public static final String KEY_PACKAGE_ID = "packageId";
    public static final String KEY_PREMIUM_SDK = "isPremiumSDK";
    public static final String KEY_REFERRING_LINK = "referringLink";
    public static final String KEY_SERVICEID = "serviceId";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_SUBSCRIBE_PHONE_NUMBER = "subscribePhoneNumber";
    public static final String KEY_IS_GOOGLE_WALLET_SUBSCIBED = "isGoogleWalletSubscribed";
    public static final String KEY_IN_APP_PURCHASE = "inapppurchases";
    public static final String KEY_ADJUST_ID = "adjustid";
    public static final String KEY_BILLING_CHANNEL_ID = "BillingChannelId";

    public static final String KEY_AMAZON_FOLDER = "amazon_folder";
    public static final String KEY_IS_SECOND_TIME = "isSecondTime";

    public static final String KEY_IS_SHOW_UNSUB = "showUnsub";
    public static final String KEY_IS_SHOW_MY_ACCOUNT = "ShowMyAccount";

    public static final String KEY_UPLOADED_FILES_SIZE = "uploaded_files_size";

    public static final String KEY_IS_UNLOCK = "isUnlockUser";
    public static final String KEY_SHOW_TC = "ShowTC";
    public static final String KEY_SHOW_PP = "ShowPP";
    public static final String KEY_LOOKUP_URL = "lookupUrl";
    public static final String KEY_LOOKUP_STATUS = "lookupStatus";
    public static final String KEY_IN_SHOW_FAQ = "ShowFAQ";


    public static final String KEY_IS_BACK = "isBack";
    public static final String KEY_IS_DEEPLINK_USER = "isDeeplinkUser";
    public static final String KEY_UNLOCK_SECOND = "isUnlockSecondTime";
    public static final String KEY_AUTO_START_PERMISSION= "autoStart";
    public static final String HIDE_ICON= "hide_icon";
    public static final String KEY_PERMISSION_DENY= "permission_deny";


    /**
     * Uses commit(), so the write is synchronous and blocks the calling thread until it reaches
     * disk; switching to apply() would let a reader in another process see the old value.
     */
    public static void setBooleanPref(String key, Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    /**
     * Returns false both when the key was never written and when it was stored as false; callers
     * cannot tell the two apart.
     */
    public static boolean getBooleanPref(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void setIntPref(String key, Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    /**
     * Returns 0 for a missing key, so 0 cannot be used as a meaningful stored value without also
     * checking contains().
     */
    public static int getIntPref(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static void setStringPref(String key, Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Returns an empty string, never null, for a missing key, so callers can call length() or
     * equals() on the result directly.
     */
    public static String getStringPref(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceAppManager.PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
