package com.zalvodex.sbdrive.ma_objects;

import android.os.Environment;

/**
 * Shared constants and mutable static flags for the whole app. The static booleans and
 * IMAGE_CURRENT_POSITION are process-wide state, so every screen sees the same value.
 */
public class ApplicationGlobFile {

	//	***** API LINK PORTION BEGIN *****

	public static final String PLATFORMID = "1";
	public static final String APISOURCE = "0";

	public static final String ENDP_URL = "https://endpoint.service.example";

	public static final String Main_URL = "https://api.service.example/SecretBox/Apis/";


	/**
	 * Each query prefix ends with "&", so callers append "key=value" pairs straight after it.
	 */
	public static final String PHONE_VERIFICATION = Main_URL+"InAppPhoneNumberVerification?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String SIGNIN_SIGNUP_API = Main_URL+"Login?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String UPDATE_SIGNIN_API = Main_URL+"UpdateSignin?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String GET_CONTACTS_API = Main_URL+"GetContacts?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	/**
	 * This one has no query prefix, unlike the others.
	 */
	public static final String ACCEPT_CONTACTS_API = Main_URL+"AcceptContacts";

	public static final String RESTORE_PIN_CODE_API = Main_URL+"restorepincode?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String GET_FAQ = Main_URL+"FAQ?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String GET_S3_SIZE_API = Main_URL+"gets3size?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String CHECK_USER_API = Main_URL+"CheckUser?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String UPDATE_USER_API = Main_URL+"UpdateUser?apisource="+APISOURCE+"&packageid=com.zalvodex.sbdrive&platformId="+PLATFORMID+"&";

	public static final String SHOW_PRIVACY_POLICY = "/PrivacyPolicy/Default.aspx?";

	public static final String SHOW_TERMS = "/TermsAndConditions/Default.aspx?";

	//	***** API LINK PORTION END *****

	public static final int THUMBNAIL = 0;
	public static final int IMAGE = 1;
	public static final int VIDEO = 2;
	public static final int AUDIO = 3;
	public static final int DOCUMENT = 4;
	public static final int CONTACTS = 5;

	public static boolean isWaiting=false;
	
	//******** P A S S W O R D ********

	public static final String PASSWORD = "password";
	public static final String version = "2";
	public static final String STATUS_LOGIN = "0";
	public static final String STATUS_SIGNUP = "1";
	
	//******** C A L L   L O G ********
	
	public static final int ALLOW = 0;
	public static final int MUTE = 1;
	public static final int AUTO_REPLAY_WITH_MESSAGE = 2;
	
	//******** M S G   L O G ********

	public static final int INCOMMING = 0;
	public static final int OUTGOING = 1;
	
	/**
	 * Log type code for an SMS entry. It shares the value 1 with OUTGOING and TRUE, so the field
	 * it is stored in decides what it means.
	 */
	public static final int SMS = 1;

	/**
	 * Log type code for a call-log entry.
	 */
	public static final int CALL = 0;
	
	public static final int HUNG_UP = 3;
	 
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	
	/**
	 * Upload state stored in the isUploaded fields.
	 */
	public static final int NOT_UPLOADED = 0;
	public static final int UPLOADED = 1;

	public static int IMAGE_CURRENT_POSITION = 0;

	public static final String KEY_PATH = "/SecretBox/";

	public static final String HIDE_IMAGE_PATH = "/SecretBox/Images";

	public static final String HIDE_VIDEO_PATH = "/SecretBox/Videos";

	public static final String HIDE_AUDIO_PATH = "/SecretBox/Audios";

	public static final String HIDE_DOCUMENT_PATH = "/SecretBox/Documents";

	public static final String HIDE_VIDEO_THUMBNAIL_PATH = "/SecretBox/Thumbnails";

	/**
	 * Temporary copies live under a dot-folder next to the main SecretBox folders.
	 */
	public static final String HIDE_TEMP_IMAGE_PATH = "/SecretBox/.temp/Images";

	public static final String HIDE_TEMP_VIDEO_PATH = "/SecretBox/.temp/Videos";

	public static final String HIDE_TEMP_AUDIO_PATH = "/SecretBox/.temp/Audios";

	public static final String HIDE_TEMP_DOCUMENT_PATH = "/SecretBox/.temp/Documents";

	public static final String HIDE_TEMP_VIDEO_THUMBNAIL_PATH = "/SecretBox/.temp/Thumbnails";

	/**
	 * Resolved once, when the class is first loaded.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

	public static final String SBE_FILE_NAME = "SBE_";
	
	/**
	 * The value is 10^12 bytes, which is one terabyte in decimal units.
	 */
	public static final long ONE_TERABYTE_IN_BYTES = 1000000000000L;

	public static String[] imageTypes;

	public static final int FROM_SPLASH=1;

	public static boolean IS_HIDE_IMAGE_EDITING = false;

	public static boolean IS_HIDE_AUDIO_EDITING = false;
	
	public static boolean IS_HIDE_VIDEO_EDITING = false;

	public static boolean IS_HIDE_DOCUMENT_EDITING = false;

	public static final String LOCALE_ENGLISH		= "en"; // English
	public static final String LOCALE_DUTCH			= "nl"; // Dutch
	public static final String LOCALE_PERSIAN		= "fa"; // Persian
	public static final String LOCALE_GREEK			= "el"; // Greek
	public static final String LOCALE_RUSSIAN		= "ru"; // Russian
	public static final String LOCALE_PORTUGUESE	= "pt"; // Portuguese
	public static final String LOCALE_IRISH			= "ga"; // Irish
	public static final String LOCALE_DANISH		= "da"; // Danish
	public static final String LOCALE_POLISH		= "pl"; // Polish
	public static final String LOCALE_ITALIAN		= "it"; // Italian
	public static final String LOCALE_TURKISH		= "tr"; // Turkish
	public static final String LOCALE_NOWEGIAN		= "no"; // Norwegian
	public static final String LOCALE_SWEDISH		= "sv"; // Swedish
	public static final String LOCALE_FINNISH		= "fi"; // Finnish
	public static final String LOCALE_BULGARIAN		= "bg"; // Bulgarian
	public static final String LOCALE_ARABIC		= "ar"; // Arabic
	public static final String LOCALE_FRENCH		= "fr"; // French
	public static final String LOCALE_SPANISH		= "es"; // Spanish

}
