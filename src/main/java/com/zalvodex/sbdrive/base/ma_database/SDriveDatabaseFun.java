/*
 * Keeps the app's contacts, message templates, groups and call or message logs in one SQLite
 * database, using static methods that all share a single handle. openMsDataBase must run before
 * any other method, because every query reads sqLiteMsDatabase, which stays null until then;
 * closeMsDataBase ends that session. Apart from those two, each method catches its own exceptions
 * and reports failure by returning false, an empty list, null or an empty string. Group edits and
 * deletions are copied down to the contacts whose group_id points at the group. Only some methods
 * are synchronized on the class, so the others do not take that lock.
 */
package com.zalvodex.sbdrive.base.ma_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvodex.sbdrive.ma_objects.Groups;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_objects.Template;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;

/**
 * Holds only static members, so every caller in the process works with the same helper and
 * database handle.
 */
public class SDriveDatabaseFun {

    /**
     * Log tag passed to every AppLogs call here.
     */
    private static final String TAG = "DatabaseFun";
    /**
     * Replaced with a new helper on every openMsDataBase call, even when the existing database
     * handle is kept.
     */
    public static SDriveApplicationDBHelper databaseMsHelper = null;
    /**
     * Shared handle used by every query and update below; null before the first openMsDataBase,
     * which makes the data methods fail into their catch blocks and return their default values.
     */
    public static SQLiteDatabase sqLiteMsDatabase = null;

    /**
     * Opens a writable handle only when none exists yet or the previous one has been closed, so
     * repeated calls while the database is open keep the existing handle.
     */
    public static synchronized void openMsDataBase(Context context) {
        databaseMsHelper = new SDriveApplicationDBHelper(context);

        if (sqLiteMsDatabase != null) {
            if (!sqLiteMsDatabase.isOpen()) {
                sqLiteMsDatabase = databaseMsHelper.getWritableDatabase();
            }
        } else {
            sqLiteMsDatabase = databaseMsHelper.getWritableDatabase();
        }
    }

    /**
     * Needs both the number and the name to match exactly, so the same number stored under another
     * name counts as not saved. Any error, including a call made before the database is opened, is
     * swallowed and yields false.
     */
    public static boolean isMsContactDataAlreadySaved(String userName, String selectphoneNo) {
        boolean isDataAlreadySaved = false;

        Cursor cursor = null;
        try {
            // Bound parameters keep quotes or other characters in the name or number from changing
            // the SQL.
            cursor = sqLiteMsDatabase.rawQuery("SELECT  number  FROM Contacts where number =? AND name =?",
                    new String[]{selectphoneNo, userName});
            if (cursor.getCount() > 0) {
                isDataAlreadySaved = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isDataAlreadySaved;
    }

    /**
     * The result only says that no exception escaped; the row id returned by insert is not
     * checked.
     */
    public static synchronized boolean isSaveMsContactInfo(PrivateContactList privateContactList) {
        boolean isInfoSaved = false;

        try {
            ContentValues values = new ContentValues();
            values.put("number", privateContactList.getNumber());
            values.put("name", privateContactList.getUserName());
            values.put("image", privateContactList.getImage());
            values.put("block_type", privateContactList.getBlockTypeId());
            values.put("group_id", privateContactList.getGroupId());
            // Stored as is_private; the read methods below treat the value 1 as private and any
            // other value as not private.
            values.put("is_private", privateContactList.checkPrivate());
            values.put("template_id", privateContactList.getTempletId());
            values.put("phone_contact_id", privateContactList.getPhoneContactId());
            values.put("is_google", privateContactList.getIsGoogle());
            // Records the contact's upload state; isChangeUploadedContacts later overwrites this
            // column for every row at once.
            values.put("Uploaded", privateContactList.getIsUploaded());

            sqLiteMsDatabase.insert("Contacts", null, values);
            isInfoSaved = true;
            AppLogs.e(TAG, "TABLE_CONTACTS INSERT Record inserted!");
        } catch (Exception e) {
            AppLogs.e(TAG, "TABLE_CONTACTS INSERT error : " + e.toString());
        }

        return isInfoSaved;
    }

    /**
     * Requires an earlier openMsDataBase, since it dereferences sqLiteMsDatabase without a null
     * check. It closes the handle and then the helper that is currently stored.
     */
    public static synchronized void closeMsDataBase() {
        if (sqLiteMsDatabase.isOpen()) {
            sqLiteMsDatabase.close();
            databaseMsHelper.close();
        }
    }

    /* Method will return all Templates. */
    public static ArrayList<Template> getMsTemplatesList() {
        // Rows come back in ascending id order, so the list keeps the order in which the templates
        // were inserted. On error it is returned empty or partly filled.
        ArrayList<Template> templates = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id,message,is_Custom FROM Templates order by id", null);
            while (cursor.moveToNext()) {
                boolean isCustom = false;
                // An is_Custom of 1 becomes true, as written by isSaveMsTemplate; 0 or any other
                // value becomes false.
                if (cursor.getInt(2) == 1) {
                    isCustom = true;
                }
                templates.add(new Template(
                        cursor.getInt(0),
                        cursor.getString(1),
                        isCustom
                ));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "getTemplates SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return templates;
    }


    /* Method will return whether any contact uses the template. */
    public static boolean isMsTemplateAssignOrNot(int id) {
        boolean isTemplateAssigned = false;

        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id FROM Contacts where template_id = " + id, null);
            // The cursor is closed in both branches, and the finally block checks isClosed first,
            // so it is never closed twice.
            if (cursor.moveToFirst()) {
                isTemplateAssigned = true;

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Is Template Assign error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isTemplateAssigned;
    }


    /**
     * Returns the initial empty string both when no template has this id and when the query fails,
     * so callers cannot tell those cases apart.
     */
    public static String getMsTemplateMsg(int id) {
        String templateMsg = "";
        Cursor cursor = null;
        try {
            // If several rows somehow shared the id, only the first row the query returns is used.
            cursor = sqLiteMsDatabase.rawQuery("SELECT  message FROM Templates where id=" + id, null);
            if (cursor.moveToFirst()) {
                templateMsg = cursor.getString(0);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Get Tempelate message error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return templateMsg;
    }


    /* Method will insert new Template. */
    public static boolean isSaveMsTemplate(String message, boolean isCustome) {
        boolean isTemplateAdded = false;
        int isCustom = 0;
        if (isCustome) {
            isCustom = 1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("message", message);
            values.put("is_Custom", isCustom);

            sqLiteMsDatabase.insert("Templates", null, values);
            isTemplateAdded = true;
            AppLogs.e(TAG, "Template INSERT Record inserted!");
        } catch (Exception e) {
            AppLogs.e(TAG, "Template INSERT error : " + e.toString());
        }

        return isTemplateAdded;
    }


    /* Method will Update template. */
    public static boolean isUpdateMsTemplate(int id, String message) {
        boolean isSaved = false;
        try {
            ContentValues values = new ContentValues();
            values.put("message", message);
            sqLiteMsDatabase.update("Templates", values,
                    "id=?", new String[]{String.valueOf(id)});

            isSaved = true;
            AppLogs.e(TAG, "Template Update Record Updated!");
        } catch (Exception e) {
            AppLogs.e(TAG, "Template Update error : " + e.toString());
        }

        return isSaved;
    }


    /* Method will Delete template. */
    public static boolean isDeleteMsTemplate(int id) {
        boolean isDeleted = false;
        try {
            sqLiteMsDatabase.execSQL("delete from Templates where id=" + id);
            isDeleted = true;
        } catch (Exception e) {
            AppLogs.e(TAG, "Template deleted error : " + e.toString());
        }

        return isDeleted;
    }


    /* Method will insert new group info. */
    public static boolean isSaveMsGroup(String groupName, int templateId, int blockTypeId) {
        boolean isGroupAdded = false;

        try {
            ContentValues values = new ContentValues();
            values.put("group_name", groupName);
            values.put("block_type", blockTypeId);
            values.put("template_id", templateId);

            sqLiteMsDatabase.insert("Groups", null, values);
            isGroupAdded = true;
            AppLogs.e(TAG, "TABLE_GROUP INSERT Record inserted!");
        } catch (Exception e) {
            AppLogs.e(TAG, "TABLE_GROUP INSERT error : " + e.toString());
        }

        return isGroupAdded;
    }


    /* Method will return all groups. */
    public static synchronized ArrayList<Groups> getMsGroupsList() {
        ArrayList<Groups> groups = new ArrayList<Groups>();
        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id,group_name,block_type,template_id FROM Groups order by id desc", null);
            while (cursor.moveToNext()) {
                groups.add(new Groups(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3)
                ));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "posts SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groups;
    }


    /* Method will set the uploaded flag of all contacts. */
    public static synchronized boolean isChangeUploadedContacts(int uploaded) {
        boolean isContactUpdated = false;

        try {
            sqLiteMsDatabase.execSQL("Update Contacts set Uploaded= " + uploaded);
            isContactUpdated = true;
            AppLogs.e(TAG, "TABLE_CONTACTS Update Record Updated for contacts");

        } catch (Exception e) {
            AppLogs.e(TAG, "TABLE_CONTACTS Update error per media: " + e.toString());
        }

        return isContactUpdated;
    }


    /* Method will update a contact. */
    public static synchronized boolean isChangeContact(int id, String username, int groupId,int blockType, int templateId, boolean priv) {
        boolean isContactUpdated = false;
        int isPrivate = 0;

        // Converts the flag to the 1 or 0 that the read methods test with getInt(6) == 1.
        if (priv) {
            isPrivate = 1;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("name", username);
            values.put("block_type", blockType);
            values.put("group_id", groupId);
            values.put("is_private", isPrivate);
            values.put("template_id", templateId);


            sqLiteMsDatabase.update("Contacts", values,
                    "id=?", new String[]{String.valueOf(id)});

            isContactUpdated = true;
            AppLogs.e(TAG, "TABLE_CONTACTS Update Record Updated!");
        } catch (Exception e) {
            AppLogs.e(TAG, "TABLE_CONTACTS Update error : " + e.toString());
        }

        return isContactUpdated;
    }


    /* Method will return whether any contact is not uploaded yet. */
    public static boolean areMsContactDataNotUploaded() {
        boolean isAnyNotUploaded = false;

        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  Uploaded FROM Contacts where Uploaded = '0'", null);
            if (cursor.getCount() > 0) {
                isAnyNotUploaded = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isAnyNotUploaded;
    }


    /* Method will return all contacts. */
    public static synchronized ArrayList<PrivateContactList> getMsContactDataInfo() {
        ArrayList<PrivateContactList> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id, number, name, image, block_type, group_id, is_private,template_id, phone_contact_id, is_google, Uploaded FROM Contacts order by id desc", null);
            while (cursor.moveToNext()) {
                boolean isPrivate = false;
                // Only an is_private of exactly 1 counts as private; 0, NULL (read as 0) or other
                // numbers give false.
                if (cursor.getInt(6) == 1) {
                    isPrivate = true;
                }

                PrivateContactList privateContactList = new PrivateContactList();
                privateContactList.setId(cursor.getInt(0));
                privateContactList.setNumber(cursor.getString(1));
                privateContactList.setUserName(cursor.getString(2));
                privateContactList.setImage(cursor.getString(3));
                privateContactList.setBlockTypeId(cursor.getInt(4));
                privateContactList.setGroupId(cursor.getInt(5));
                privateContactList.setIsPrivate(isPrivate);
                privateContactList.setTempletId(cursor.getInt(7));
                privateContactList.setPhoneContactId(cursor.getString(8));
                // Every loaded contact starts unmarked; this method is the only one here that sets
                // the marked flag.
                privateContactList.setIsMarked(false);
                privateContactList.setIsGoogle(cursor.getInt(9));
                privateContactList.setIsUploaded(cursor.getInt(10));

                contacts.add(privateContactList);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "getContacts error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contacts;
    }

    /* Method will return all contacts of a group. */
    public static ArrayList<PrivateContactList> getMsContactListByGroupId(int groupId) {
        ArrayList<PrivateContactList> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where group_id = "
                    + groupId + " order by id desc", null);
            while (cursor.moveToNext()) {
                boolean isPrivate = false;
                if (cursor.getInt(6) == 1) {
                    isPrivate = true;
                }

                PrivateContactList privateContactList = new PrivateContactList();
                privateContactList.setId(cursor.getInt(0));
                privateContactList.setNumber(cursor.getString(1));
                privateContactList.setUserName(cursor.getString(2));
                privateContactList.setImage(cursor.getString(3));
                privateContactList.setBlockTypeId(cursor.getInt(4));
                privateContactList.setGroupId(cursor.getInt(5));
                privateContactList.setIsPrivate(isPrivate);
                privateContactList.setTempletId(cursor.getInt(7));
                privateContactList.setPhoneContactId(cursor.getString(8));
                privateContactList.setIsGoogle(cursor.getInt(9));
                privateContactList.setIsUploaded(cursor.getInt(10));
                contacts.add(privateContactList);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contacts;
    }
    /* Method will return the contact with the given ID. */
    public static synchronized PrivateContactList getMsContactListById(int id) {
        Cursor cursor = null;
        PrivateContactList privateContactList = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where id = "
                    + id + " order by id desc", null);
            while (cursor.moveToNext()) {
                boolean isPrivate = false;
                if (cursor.getInt(6) == 1) {
                    isPrivate = true;
                }
                privateContactList = new PrivateContactList();
                privateContactList.setId(cursor.getInt(0));
                privateContactList.setNumber(cursor.getString(1));
                privateContactList.setUserName(cursor.getString(2));
                privateContactList.setImage(cursor.getString(3));
                privateContactList.setBlockTypeId(cursor.getInt(4));
                privateContactList.setGroupId(cursor.getInt(5));
                privateContactList.setIsPrivate(isPrivate);
                privateContactList.setTempletId(cursor.getInt(7));
                privateContactList.setPhoneContactId(cursor.getString(8));
                privateContactList.setIsGoogle(cursor.getInt(9));
                privateContactList.setIsUploaded(cursor.getInt(10));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return privateContactList;
    }


    /* Method will return the contact matching a mobile number. */
    public static synchronized PrivateContactList getMsContactDataByNumber(String number) {
        Cursor cursor = null;
        PrivateContactList privateContactList = null;

        // Compare the given number with every stored number and use the first match.
        String storedNumber = null;
        // The try-with-resources closes this cursor even when the loop breaks early. A failure
        // here is swallowed and leaves storedNumber null, which makes the method return null.
        try (Cursor cursorNumberList = sqLiteMsDatabase.rawQuery("SELECT id,number FROM Contacts", null)) {
            while (cursorNumberList.moveToNext()) {
                // Logs every stored number that is scanned, so one lookup writes as many log lines
                // as there are contacts, up to the first match.
                AppLogs.e(TAG, "Number : " + cursorNumberList.getString(1));
                // PhoneNumberUtil.getInstance hands back a shared instance, so calling it inside
                // the loop creates no new objects.
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneNumberUtil.MatchType matchType = phoneUtil.isNumberMatch(cursorNumberList.getString(1), number);
                if (matchType == PhoneNumberUtil.MatchType.NSN_MATCH || matchType == PhoneNumberUtil.MatchType.EXACT_MATCH) {
                    storedNumber = cursorNumberList.getString(1);
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Returns early when nothing matched, so the second query always runs with a non-null
        // argument.
        if (storedNumber == null) {
            return null;
        }

        try {
            // Searches by the exact stored text found above, not by the caller's number. If
            // several contacts share that text, moveToFirst takes whichever row the unordered
            // query returns first.
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where number = ? ",
                    new String[]{storedNumber});

            if (cursor.moveToFirst()) {
                boolean isPrivate = false;
                if (cursor.getInt(6) == 1) {
                    isPrivate = true;
                }
                privateContactList = new PrivateContactList();
                privateContactList.setId(cursor.getInt(0));
                privateContactList.setNumber(cursor.getString(1));
                privateContactList.setUserName(cursor.getString(2));
                privateContactList.setImage(cursor.getString(3));
                privateContactList.setBlockTypeId(cursor.getInt(4));
                privateContactList.setGroupId(cursor.getInt(5));
                privateContactList.setIsPrivate(isPrivate);
                privateContactList.setTempletId(cursor.getInt(7));
                privateContactList.setPhoneContactId(cursor.getString(8));
                privateContactList.setIsGoogle(cursor.getInt(9));
                privateContactList.setIsUploaded(cursor.getInt(10));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return privateContactList;
    }


  /* Method will return the contact with the given phone contact id. */
    public static synchronized PrivateContactList getMsContactDataByPhoneId(String phoneContactId) {
        Cursor cursor = null;
        PrivateContactList privateContactList = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where phone_contact_id = ? ",
                    new String[]{phoneContactId});

            if (cursor.moveToFirst()) {
                boolean isPrivate = false;
                if (cursor.getInt(6) == 1) {
                    isPrivate = true;
                }
                privateContactList = new PrivateContactList();
                privateContactList.setId(cursor.getInt(0));
                privateContactList.setNumber(cursor.getString(1));
                privateContactList.setUserName(cursor.getString(2));
                privateContactList.setImage(cursor.getString(3));
                privateContactList.setBlockTypeId(cursor.getInt(4));
                privateContactList.setGroupId(cursor.getInt(5));
                privateContactList.setIsPrivate(isPrivate);
                privateContactList.setTempletId(cursor.getInt(7));
                privateContactList.setPhoneContactId(cursor.getString(8));
                privateContactList.setIsGoogle(cursor.getInt(9));
                privateContactList.setIsUploaded(cursor.getInt(10));
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Contact SELECT error : " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return privateContactList;
    }


    /* Method will Delete group.
    *  If group deleted then all contact should be unassigned from that group for same group.*/
    public static boolean isDeleteMasterGroup(int id) {
        boolean isDeleted = false;
        try {
            // Unassign contacts
            ContentValues values = new ContentValues();
            // Resets block type, group and template to 0, the same reset that
            // isRemoveMsContactFromGroup applies to a single contact.
            values.put("block_type", 0);
            values.put("group_id", 0);
            values.put("template_id", 0);
            sqLiteMsDatabase.update("Contacts", values, "group_id=?", new String[]{String.valueOf(id)});

            // Delete group
            sqLiteMsDatabase.execSQL("delete from Groups where id=" + id);
            isDeleted = true;
        } catch (Exception e) {
            AppLogs.e(TAG, "Group Deleted error : " + e.toString());
        }

        return isDeleted;
    }


    /* Method will change contact assign group.
    *  If contact Remove from group then that contact should be Unassigned.*/
    public static boolean isRemoveMsContactFromGroup(int id) {
        boolean isChanged = false;
        try {

            ContentValues values = new ContentValues();
            values.put("block_type", 0);
            values.put("group_id", 0);
            values.put("template_id", 0);
            sqLiteMsDatabase.update("Contacts", values, "id=?", new String[]{String.valueOf(id)});

            isChanged = true;
        } catch (Exception e) {
            AppLogs.e(TAG, "Group updated error : " + e.toString());
        }

        return isChanged;
    }



    /* Method will edit group and copy its block type and template to all contacts assigned to that group.*/
    public static boolean isChangeGroup(int groupId, String groupName, int blockTypeId, int templetId) {
        boolean isUpdated = false;

        try {
            //update group details
            ContentValues values = new ContentValues();
            values.put("group_name", groupName);
            values.put("block_type", blockTypeId);
            values.put("template_id", templetId);

            sqLiteMsDatabase.update("Groups", values, "id=?", new String[]{String.valueOf(groupId)});


            //update contacts details
            ContentValues cValues = new ContentValues();
            cValues.put("block_type", blockTypeId);
            cValues.put("template_id", templetId);

            // Matches contacts by group_id, so contacts already removed from the group (group_id
            // 0) are left alone.
            sqLiteMsDatabase.update("Contacts", cValues, "group_id=?", new String[]{String.valueOf(groupId)});
            AppLogs.e(TAG, "Group Update Record Updated!");
            isUpdated = true;
        } catch (Exception e) {
            AppLogs.e(TAG, "Group Update error : " + e.toString());
        }

        return isUpdated;
    }


    /* Method will store new logs. */
    public static synchronized boolean isSaveMsLog(int contactId, int logType, String date, String message, int status, int uploaded) {
        boolean isLoged = false;
        try {
            ContentValues values = new ContentValues();
            values.put("contact_id", contactId);
            values.put("log_type", logType);
            values.put("date_time", date);
            values.put("message", message);
            values.put("log_status", status);
            values.put("Uploaded", uploaded);

            sqLiteMsDatabase.insert("Logcat", null, values);
            AppLogs.e(TAG, "TABLE_LOGS INSERT Record inserted!");
            isLoged = true;

        } catch (Exception e) {
            AppLogs.e(TAG, "TABLE_LOGS INSERT error : " + e.toString());
        }
        return isLoged;
    }


    /* Method will return if Log exist already for this date & time and contact.
   *  */
    public static boolean isLogAlreadyMsSavedData(String dateTime, int contactId) {
        boolean isDataAlreadySaved = false;

        Cursor cursor = null;
        try {
            cursor = sqLiteMsDatabase.rawQuery("SELECT  date_time FROM Logcat where date_time =? AND contact_id =?",
                    new String[]{dateTime, String.valueOf(contactId)});
            if (cursor.getCount() > 0) {
                isDataAlreadySaved = true;
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "isLogAlreadySaved error : " + e.toString());
        } finally {
            // Closes any non-null cursor, unlike the other methods, which also check isClosed
            // first.
            if (cursor != null) {
                cursor.close();
            }
        }

        return isDataAlreadySaved;
    }


    /* Method will Delete Contact. */

    public static synchronized boolean isDeleteMsContact(int id) {
        boolean isDeleted = false;
        try {
            sqLiteMsDatabase.execSQL("delete from Contacts where id=" + id);
            isDeleted = true;
        } catch (Exception e) {
            AppLogs.e(TAG, "TABLE_CONTACTS Deleted error : " + e.toString());
        }

        return isDeleted;
    }


}
