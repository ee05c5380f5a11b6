package com.zalvodex.sbdrive.ma_objects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call or message log entry that belongs to a stored contact.
 */
public class PhoneLog {

    private static final String TAG = "PhoneLog";

    private int mLogId;
    private int mContactId;
    private int mLogType;
    private String mDateTime;
    private String mMessage;
    private int mLogStatus;
    private int isUploaded = 0;

    public PhoneLog() {

    }

    public PhoneLog(int mLogId, int mContactId, int mLogType, String mMessage, String mDateTime, int mLogStatus, int isUploaded) {

        super();

        this.mLogId = mLogId ;
        this.mContactId = mContactId;
        this.mLogType = mLogType;
        this.mMessage = mMessage;
        this.mDateTime = mDateTime;
        this.mLogStatus = mLogStatus;
        this.isUploaded = isUploaded;

    }

    /**
     * Any key that is missing stops the parse at that point. The fields read so far keep their
     * values and the rest stay at their defaults. isUploaded is set only if every field parses.
     */
    public PhoneLog(JSONObject json) {
        try {

            this.mLogId = json.getInt("mLogId");
            this.mContactId = json.getInt("mContactId");
            this.mLogType = json.getInt("mLogType");
            this.mMessage = json.getString("mMessage");
            this.mDateTime = json.getString("mDateTime");
            this.mLogStatus = json.getInt("mLogStatus");

            // An entry built from JSON counts as already uploaded.
            this.isUploaded = ApplicationGlobFile.UPLOADED;

        } catch (JSONException e) {

            AppLogs.e(TAG, "error in json conversion"+e.toString());
            e.printStackTrace();

        }

    }

    public int getmLogId() {
        return mLogId;
    }

    public void setmLogId(int mLogId) {
        this.mLogId = mLogId;
    }

    public int getmContactId() {
        return mContactId;
    }

    public void setmContactId(int mContactId) {
        this.mContactId = mContactId;
    }

    public int getmLogType() {
        return mLogType;
    }

    public void setmLogType(int mLogType) {
        this.mLogType = mLogType;
    }

    /**
     * Returns the formatted date, not the raw stored string that the setter takes.
     */
    public String getmDateTime() {
        return UtilityFun.getFormatedDate(this.mDateTime);
    }

    public void setmDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getmLogStatus() {
        return mLogStatus;
    }

    public void setmLogStatus(int mLogStatus) {
        this.mLogStatus = mLogStatus;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    /**
     * Returns an empty string when the contact is not found or the query fails.
     */
    public String getContactName() {

        String contactName = "";

        Cursor cursor = null;
        try {

            cursor = SDriveDatabaseFun.sqLiteMsDatabase.rawQuery("SELECT  name FROM Contacts where id = '"+this.mContactId+"' ", null);

            if (cursor.moveToFirst()) {

                contactName = cursor.getString(0);

            }

        } catch(Exception e) {
            AppLogs.e(TAG, "Contact NAME SELECT error : " +e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return contactName;
    }

    /**
     * Returns at once for a null or empty number. Otherwise it opens the database and starts a
     * thread that waits 4 seconds (so that a call that just ended has reached the call log) and
     * then moves the newest call-log entry of the number into the vault.
     */
    public static void deleteCallLog(final String phoneNumber, final Context msContext, final int phNumId) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }

        SDriveDatabaseFun.openMsDataBase(msContext);

        try {

            final Thread t = new Thread(new Runnable(){

                public void run() {
                    try{
                        Thread.sleep(4000);
                        moveCallLogs(phoneNumber, msContext, phNumId, true);
                    }
                    catch(InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            t.start();
        }
        catch (Exception e) {
            AppLogs.v(TAG,"deleteCallLog Exception, unable to remove # from call log: " + e.toString());
        }
    }

    /**
     * An empty number is skipped. Otherwise the database is opened and every call-log entry of the
     * number is moved into the vault, as deleteSMS does for messages.
     */
    public static void deleteAllCallLogs(final String phoneNumber, Context msContext, int phNumId) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }

        SDriveDatabaseFun.openMsDataBase(msContext);
        moveCallLogs(phoneNumber, msContext, phNumId, false);
    }

    /**
     * Goes through the call log, newest first, and for each entry whose number matches it deletes
     * the entry and saves a log row for phNumId (the call's duration as message) unless one with
     * the same date already exists. With onlyNewest it stops after the first match.
     */
    private static void moveCallLogs(String phoneNumber, Context msContext, int phNumId, boolean onlyNewest) {
        try {
            Cursor cursor = msContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID,
                    CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(phoneNumber, cursor.getString(1))) {
                    String date = cursor.getString(2);
                    int status = cursor.getInt(4) == CallLog.Calls.OUTGOING_TYPE ? ApplicationGlobFile.OUTGOING : ApplicationGlobFile.INCOMMING;
                    msContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{cursor.getString(0)});
                    if (!SDriveDatabaseFun.isLogAlreadyMsSavedData(date, phNumId)) {
                        SDriveDatabaseFun.isSaveMsLog(phNumId, ApplicationGlobFile.CALL, date, cursor.getString(3), status, ApplicationGlobFile.FALSE);
                    }
                    if (onlyNewest) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            AppLogs.v(TAG,"deleteCallLog Exception, unable to remove # from call log: " + e.toString());
        }
    }

    /**
     * Goes through every SMS, and for each one whose address matches the number it deletes the
     * message and saves a log row for phoneId unless one with the same date already exists.
     */
    public static void deleteSMS(Context context, String message, String number, int phoneId) {

        try {
            Uri uri = Uri.parse("content://sms/");
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ "_id", "thread_id", "address", "person", "date", "body","type" }, "", null, null);
            if (cursor == null) {
                return;
            }
            long _id;
            long threadId;
            String address;
            String date;
            String body;
            int type_in;
            if (cursor.moveToFirst()) {
                do {
                    _id = cursor.getLong(0);
                    threadId = cursor.getLong(1);
                    address = cursor.getString(2);
                    date = cursor.getString(4);
                    body = cursor.getString(5);
                    // A type value containing "1" is taken as incoming. Any other value, including
                    // "2", is taken as outgoing.
                    if(cursor.getString(6).contains("1")) {
                        type_in = ApplicationGlobFile.INCOMMING;
                    } else {
                        type_in = ApplicationGlobFile.OUTGOING;
                    }
                    // PhoneNumberUtils.compare tolerates formatting differences, such as a country
                    // prefix.
                    if (PhoneNumberUtils.compare(number, address)) {
                        AppLogs.e("log>>>", "0>" + cursor.getString(0) + " <1>" + cursor.getString(1) + " <2>" + cursor.getString(2) + " <3>" + cursor.getString(3) + " <4>" + cursor.getString(4) + " <5>" + cursor.getString(5));
                        AppLogs.e("log>>>", "date: "+cursor.getString(4));

                        // The delete is limited to this _id and its date value.
                        context.getContentResolver().delete(Uri.parse("content://sms/" + _id), "date=?", new String[]{cursor.getString(4)});
                        AppLogs.e("log>>>", "Delete success.........");

                        // The date check stops the same message from being logged twice when this
                        // runs again.
                        if(!SDriveDatabaseFun.isLogAlreadyMsSavedData(date, phoneId)) {
                            SDriveDatabaseFun.isSaveMsLog(phoneId, ApplicationGlobFile.SMS, date, body, type_in, ApplicationGlobFile.FALSE);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogs.e("log>>>", e.toString());
        }
    }

}
