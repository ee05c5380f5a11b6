/*
 * String constants shared by name across the app, mostly parameter and setting keys; the class has
 * no behaviour. The values are exact, case-sensitive strings, so whichever code writes a key and
 * whichever reads it must use the same constant or the same spelling.
 */
package com.zalvodex.sbdrive.utils.ma_utils;

/**
 * This will contain all parameters for app
 */
public class ApplicationParams {

    /**
     * Casing differs from key to key, for example STATUS is "status" while USER_NAME is
     * "UserName", so a value cannot be built from the constant name.
     */
    public static final String STATUS = "status";
    public static final String USER_NAME = "UserName";
    public static final String PASSWORD = "password";
    /**
     * The constant name mentions an update, but the string it holds is just "PhoneNumber".
     */
    public static final String PHONE_NUMBER_UPDATE = "PhoneNumber";
    public static final String EMAIL = "email";
    public static final String TYPE = "type";
    public static final String TEMPLET_ID = "TempletId";
    public static final String ID = "Id";
    public static final String PHONE_CONTACT_ID = "PhoneContactId";
    public static final String IS_PRIVATE = "IsPrivate";
    public static final String IS_MARKED = "isMarked";
    public static final String USER_ID = "UserID";
    public static final String GROUP_ID = "GroupId";
    public static final String ACTION="Action";
    public static final String NUMBER = "Number";
    public static final String IMAGE = "Image";
    /**
     * Holds the upper-case word "SUCCESS", unlike the mixed-case key names around it.
     */
    public static final String APPKEY_SUCCESS = "SUCCESS";
    public static final String PINCODE = "pincode";
    public static final String OLD_PASSWORD = "oldpasscode";
    public static final String NEW_PASSWORD = "newpasscode";
    public static final String CONTACTS = "Contacts";
    public static final String BLOCK_TYPE_ID = "BlockTypeId";
    /**
     * Holds "flowName", the same string as APPFlow_Name, so both constants refer to one key and
     * changing only one of them would split it into two.
     */
    public static final String XTREAM_FLOW = "flowName";

    public static final String BUCKET_NAME = "bucketname";
    public static final String FOLDER_NAME = "foldername";
    public static final String APPKEY_UNS = "showU";
    public static final String APP_GPSAD_ID = "gpsAdid";
    public static final String APPPKG_NAME = "packageName";
    public static final String APPOS_Version = "osVersion";
    public static final String APP_LANG_CD = "langCode";
    public static final String APP_PLATFORM_ID = "platformId";
    public static final String APP_PTYPE = "pType";
    public static final String APPLookUpStatus = "lookupStatus";
    public static final String APPKEY_IN_APPPURCHASE = "inAppPurchases";
    public static final String APP_VERSION = "version";
    public static final String APP_LOOKUP_URL = "wapLp";
    public static final String DMODEL = "model";
    public static final String APP_LANG = "lang";
    public static final String TOB = "typeOfBuild";
    public static final String F_SCHEME = "fScheme";
    /**
     * Same value as XTREAM_FLOW; see the note there before changing either.
     */
    public static final String APPFlow_Name = "flowName";
    public static final String APP_PHONE_NUMBER = "subPhoneNumber";
    public static final String APP_REFERRING_LINK = "referringLink";
    public static final String CV_ADJ_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final String CV_PACKAGE_ID="packageid";
    /**
     * Differs from CVKEY_MSISDN only in case ("MSISDN" versus "msisdn"), so for a case-sensitive
     * lookup such as a JSONObject they are two separate keys.
     */
    public static final String CV_MSISDN = "MSISDN";
    public static final String CV_BCID = "bcid";       //bchannelid
    public static final String CV_IS_ORGANIC = "isOrganic";
    public static final String CV_VERSION_CODE = "appVersionCode";

    public static final String CV_D_ID = "deviceId";        // device id
    public static final String CV_LOGIN_PHONE_NUMBER = "loginPhoneNumber";
    public static final String CV_API_SOURCE = "apisource";
    public static final String CV_IS_UNLOCKED = "isUnlocked";

    public static final String CV_LANGUAGE = "language";
    public static final String CVKEY_SERVICEID = "serviceId";
    public static final String CVKEY_COUNTRY = "country";
    public static final String CVKEY_ID_BILLING = "bChannelId";
    public static final String CVKEY_ADJUST_ID = "adjustId";

    /**
     * Lower-case counterpart of CV_MSISDN; the two are not interchangeable.
     */
    public static final String CVKEY_MSISDN = "msisdn";
    public static final String CVKEY_VCODE = "VCODEParams";

    public static final String CVKEY_OTP_PARAMS = "OTPParams";
    public static final String CVKEY_TERMS = "ShowTC";
    public static final String CVKEY_PRIVACY = "ShowPP";
    public static final String CVKEY_SHOWFAQ = "ShowFAQ";

    public static final String CVKEY_MAD = "showMyAccountDetails";
    public static final String IS_APP_PREMIUM = "isPremium";
    public static final String IS_APPMOB_SDK_PREMIUM = "isMobSDKPremium";

}
