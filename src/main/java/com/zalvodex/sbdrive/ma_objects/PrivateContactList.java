package com.zalvodex.sbdrive.ma_objects;

import android.content.Context;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_ui.activities.DriveAppCloudStoreActivity;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.HttpPostClient;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact record that is built from the local database for backup and from server JSON for
 * restore; the JSON field names in both directions must match.
 */
public class PrivateContactList {

    private int isUploaded;
    private int isGoogle;
    private int Id;
    private String Number;
    private String UserName;
    private String Image;
    private int GroupId;
    private boolean IsPrivate;
    private int BlockTypeId;
    private int TempletId;
    private String PhoneContactId;
    private boolean isMarked;
    private static final String TAG = "PrivateContacts";

    // constructor empty
    public PrivateContactList() {
        // New contacts start as not uploaded and not from Google; only the JSON constructor marks
        // them uploaded.
        isGoogle = 0;
        isUploaded = 0;
    }

    // constructor json
    public PrivateContactList(JSONObject jsonObject) {

        isGoogle = 0;
        isUploaded = 0;

        // Fields are read in order and the first missing or mistyped key stops parsing, leaving
        // the later fields at their defaults and isUploaded at 0.
        try {
            this.Id = jsonObject.getInt("Id");
            this.Number = jsonObject.getString("Number");
            // Backed up URL-encoded (backupContacts)
            this.UserName = android.net.Uri.decode(jsonObject.getString("UserName").replace("+", " "));
            this.Image = jsonObject.getString("Image");
            this.GroupId = jsonObject.getInt("GroupId");
            this.IsPrivate = jsonObject.getBoolean("IsPrivate");
            this.BlockTypeId = jsonObject.getInt("BlockTypeId");
            this.TempletId = jsonObject.getInt("TempletId");
            this.PhoneContactId = jsonObject.getString("PhoneContactId");
            this.isMarked = jsonObject.getBoolean("isMarked");

            // Set last so that only a fully parsed record counts as uploaded.
            this.isUploaded = 1;

        } catch (JSONException e) {
            AppLogs.e(TAG, "json conversion error. " + e.toString());
            e.printStackTrace();
        }

    }

    // get set
    public boolean getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        this.Number = number;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public boolean checkPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        IsPrivate = isPrivate;
    }

    public boolean getIsPrivate() {
        return IsPrivate;
    }


    public int getBlockTypeId() {
        return BlockTypeId;
    }

    public void setBlockTypeId(int blockTypeId) {
        BlockTypeId = blockTypeId;
    }

    public int getTempletId() {
        return TempletId;
    }

    public void setTempletId(int templetId) {
        TempletId = templetId;
    }

    public String getPhoneContactId() {
        return PhoneContactId;
    }

    public void setPhoneContactId(String phoneContactId) {
        PhoneContactId = phoneContactId;
    }

    public int getIsGoogle() {
        return isGoogle;
    }

    public void setIsGoogle(int isGoogle) {
        this.isGoogle = isGoogle;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    // FUN: BACKUP ALL CONTACTS
    public static String backupContacts(String userIdLogin, Context context) {

        // Sends every stored contact in one request; an empty table returns "" without any network
        // call.
        ArrayList<PrivateContactList> contactsFromDb = SDriveDatabaseFun.getMsContactDataInfo();
        int contactsCount = contactsFromDb.size();

        // check if contact not exist
        if (contactsCount == 0)
            return "";

        JSONObject contactJson = new JSONObject();

        try {
            JSONArray contactsJsonArray = new JSONArray();
            for (int i = 0; i < contactsCount; i++) {
                JSONObject jsonObject1 = new JSONObject();

                jsonObject1.put("Id", contactsFromDb.get(i).getId());
                jsonObject1.put("Number", contactsFromDb.get(i).getNumber());

                // If encoding fails, UserName is left out of that entry rather than aborting the
                // whole backup.
                try {
                    jsonObject1.put("UserName", URLEncoder.encode(contactsFromDb.get(i).getUserName(), "UTF-8"));
                } catch (Exception e) {
                    AppLogs.e(TAG, "encode UserName Exception");
                }

                // The text "null" stored for a missing image is sent as an empty string; a real
                // null image would throw here.
                if (contactsFromDb.get(i).getImage().equals("null"))
                    jsonObject1.put("Image", "");
                else
                    jsonObject1.put("Image", contactsFromDb.get(i).getImage());

                jsonObject1.put("GroupId", contactsFromDb.get(i).getGroupId());
                jsonObject1.put("IsPrivate", contactsFromDb.get(i).getIsPrivate());
                jsonObject1.put("BlockTypeId", contactsFromDb.get(i).getBlockTypeId());
                jsonObject1.put("TempletId", contactsFromDb.get(i).getTempletId());
                jsonObject1.put("PhoneContactId", contactsFromDb.get(i).getPhoneContactId());
                jsonObject1.put("isMarked", contactsFromDb.get(i).getIsMarked());
                contactsJsonArray.put(jsonObject1);
            }

            // set final object
            contactJson.put("Contacts", contactsJsonArray);
            // userIdLogin must be a numeric string; surrounding spaces are trimmed, but anything
            // else throws NumberFormatException, which the JSONException catch does not handle.
            contactJson.put("UserID", Integer.parseInt(userIdLogin.trim()));

            // required
            contactJson.put("language", PreferenceAppManager.getStringPref(PreferenceAppManager.KEY_LANGUAGE, context));
            contactJson.put("isPremium", UtilityFun.isUserPremium(context));
            contactJson.put("isOrganic", UtilityFun.isOrganic(context));
            contactJson.put("apisource", "0");
            contactJson.put("packageid", "com.zalvodex.sbdrive");
            contactJson.put("platformId", "1");
            contactJson.put("isUnlocked", UtilityFun.getPremiumSDK(context));
            contactJson.put("version", "2");
            contactJson.put("isMobSDKPremium", UtilityFun.isMobSDKPremium(context));
            contactJson.put("gpsAdid", UtilityFun.getAdvertisingID(context));
            contactJson.put("model", UtilityFun.getModel());
            contactJson.put("deviceId", UtilityFun.getDeviceIdFromDevice(context));
            contactJson.put("subPhoneNumber", UtilityFun.getSubscribePhoneNumber(context));
            contactJson.put("loginPhoneNumber", UtilityFun.getPhoneNumber(context));
            contactJson.put("flowName", UtilityFun.getFlowName(context));


            String urlAcceptContacts = "https://sbdrive-api.example/SecretBox/Apis/AcceptContacts";

            AppLogs.e(TAG, "url :" + urlAcceptContacts);
            AppLogs.e(TAG, "contactJson: " + contactJson.toString());

            // The whole server response is returned as text; on a JSONException while building the
            // request the method returns "" instead.
            JSONObject serverResponse = HttpPostClient.sendHttpPost(urlAcceptContacts, contactJson);
            return serverResponse.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    // FUN: RESTORE ALL CONTACTS
    public static void restoreContacts(JSONArray jsonArray, Context context) {

        boolean isContactSaved = false;

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PrivateContactList contactInfo = new PrivateContactList(jsonObject);

                if (!SDriveDatabaseFun.isMsContactDataAlreadySaved(contactInfo.getUserName(), contactInfo.getNumber())) {
                    SDriveDatabaseFun.isSaveMsContactInfo(contactInfo);
                    isContactSaved = true;
                }

            } catch (JSONException e) {
                // A bad entry is skipped and the remaining entries are still processed.
                e.printStackTrace();
            }
        }

        // The notification reports success if at least one contact was new, and otherwise reports
        // that they were already downloaded; both use id 1017, so the second replaces the first.
        if (isContactSaved) {
            // success
            try {
                DriveAppCloudStoreActivity.driveBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
                DriveAppCloudStoreActivity.driveBuilder.setContentText(context.getString(R.string.download_contacts_successfully));
                DriveAppCloudStoreActivity.driveNotifyManager.notify(1017, DriveAppCloudStoreActivity.driveBuilder.build());
            } catch (Exception e) {
                AppLogs.e("DownloadContactsFromStore: onPostExecute ", e.getMessage());
            }

        } else {
            // contact is not saved
            try {
                DriveAppCloudStoreActivity.driveBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
                DriveAppCloudStoreActivity.driveBuilder.setContentText(context.getString(R.string.contacts_already_downloaded));
                DriveAppCloudStoreActivity.driveNotifyManager.notify(1017, DriveAppCloudStoreActivity.driveBuilder.build());
            } catch (Exception e) {
                AppLogs.e("DownloadContactsFromStore: onPostExecute ", e.getMessage());
            }

        }

    }


}
