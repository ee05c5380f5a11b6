package com.zalvodex.sbdrive.base.mabackup;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.activities.DriveAppCloudStoreActivity;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.JSONParser;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.json.JSONArray;

/**
 * Background task that fetches the user's stored contacts for one user id and restores them on the
 * device, or reports an empty or failed download.
 */
public class MsDownloadContactListItemsFromStore
        extends AsyncTask<String, Integer, JSONArray>
{
    private static final String STR_TAG = "DownloadContactsFromStore";
    Context context;

    public MsDownloadContactListItemsFromStore(Context context)
    {
        this.context = context;
    }

    /**
     * Only userIds[0] is read, so the caller must pass at least one id.
     */
    @Override
    protected JSONArray doInBackground(String... userIds)
    {
        JSONParser jsonParser = new JSONParser(context);
        String language = PreferenceAppManager.getStringPref("language", context);
        // The query string is built by plain concatenation in this order, so every value is sent
        // exactly as the helpers return it.
        String url = "https://api.service.example/SecretBox/Apis/GetContacts?apisource=0&packageid=com.zalvodex.sbdrive&platformId=1&" + "UserID".toLowerCase() + "=" + userIds[0] + "&language=" + language + "&version=2&flowName=" + UtilityFun.getFlowName(context) + "&gpsAdid=" + UtilityFun.getAdvertisingID(context) + "&model=" + UtilityFun.getModel() + "&deviceId=" + UtilityFun.getDeviceIdFromDevice(context) + "&subPhoneNumber=" + UtilityFun.getSubscribePhoneNumber(context) + "&loginPhoneNumber=" + UtilityFun.getPhoneNumber(context) + "&isPremium=" + UtilityFun.isUserPremium(context) + "&isOrganic=" + UtilityFun.isOrganic(context) + "&isUnlocked=" + UtilityFun.getPremiumSDK(context) + "&isMobSDKPremium=" + UtilityFun.isMobSDKPremium(context);
        AppLogs.e(STR_TAG, "url: " + url);
        return jsonParser.getJSONArrayFromUrl(url, 1, null);
    }

    /**
     * Runs on the main thread. A null array means the request failed and shows a toast. A
     * non-empty array is restored. An empty array falls through to the notification below.
     */
    @Override
    protected void onPostExecute(JSONArray jsonArray)
    {
        try
        {
            if (jsonArray != null)
            {
                if (jsonArray.length() > 0)
                {
                    PrivateContactList.restoreContacts(jsonArray, context);
                    return;
                }
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
                return;
            }
        }
        catch (Exception e)
        {
            return;
        }
        // Empty result: report that there is nothing to download
        try
        {
            // The shared builder and manager are static fields of the activity. The catch below
            // covers the case where they are not set.
            DriveAppCloudStoreActivity.driveBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
            DriveAppCloudStoreActivity.driveBuilder.setContentText(context.getString(R.string.no_contacts_to_download));
            DriveAppCloudStoreActivity.driveNotifyManager.notify(DriveAppCloudStoreActivity.NOTIFICATION_ID_CONTACTS, DriveAppCloudStoreActivity.driveBuilder.build());
            return;
        }
        catch (Exception e)
        {
            AppLogs.e("DownloadContactsFromStore: onPostExecute ", e.getMessage());
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
