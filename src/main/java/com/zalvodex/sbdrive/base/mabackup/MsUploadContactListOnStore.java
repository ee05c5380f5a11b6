package com.zalvodex.sbdrive.base.mabackup;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.activities.DriveAppCloudStoreActivity;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;

/**
 * Background task that backs up contacts for userIds[0] and then marks them uploaded and updates
 * the shared notification.
 */
public class MsUploadContactListOnStore
        extends AsyncTask<String, Integer, String>
{
    private static final String STR_TAG = "UploadContactsOnStore";
    Context context;

    public MsUploadContactListOnStore(Context context)
    {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... userIds)
    {
        return PrivateContactList.backupContacts(userIds[0], context);
    }

    /**
     * An empty result string, or the failure object HttpPostClient gives ("result" false or
     * failed), ends here with no flag change and no notification. A null result would throw on
     * equalsIgnoreCase.
     */
    @Override
    protected void onPostExecute(String result)
    {
        AppLogs.e(STR_TAG, "result: " + result);
        if (result.equalsIgnoreCase("")) {
            return;
        }
        try
        {
            String sent = new org.json.JSONObject(result).optString("result");
            if (sent.equals("false") || sent.equals("failed")) {
                return;
            }
            // The uploaded flag is set before the notification, so a notification failure in this
            // block does not undo it.
            SDriveDatabaseFun.isChangeUploadedContacts(1);
            DriveAppCloudStoreActivity.driveBuilder.setContentTitle(context.getString(R.string.uploading_contacts));
            DriveAppCloudStoreActivity.driveBuilder.setContentText(context.getString(R.string.uploaded_contacts_successfully));
            DriveAppCloudStoreActivity.driveNotifyManager.notify(DriveAppCloudStoreActivity.NOTIFICATION_ID_CONTACTS, DriveAppCloudStoreActivity.driveBuilder.build());
        }
        catch (Exception e)
        {
            AppLogs.e("UploadContactsOnStore: onPostExecute ", e.getMessage());
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
