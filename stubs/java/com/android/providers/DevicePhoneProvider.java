package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's own content providers, which Robolectric does not have: the contacts
 * provider (com.android.contacts: raw_contacts, data, data/phones; batches through the default
 * applyBatch), the SMS provider (sms) and the call log (call_log/calls). It keeps what a test or
 * the user put there in one SQLite file of the device (databases/device_phone.db), so a contact is
 * a raw contact (its contact id is its own id) with a name row and phone rows in data. Registered
 * by the host (AppDriver) under each of AUTHORITIES.
 */
public class DevicePhoneProvider extends ContentProvider {

    public static final String[] AUTHORITIES = {ContactsContract.AUTHORITY, "sms", CallLog.AUTHORITY};
    private static final List<String> TABLES = Arrays.asList("raw_contacts", "data", "phones", "sms", "calls");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "device_phone.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
                db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER, body TEXT, type INTEGER)");
                db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
                // Phone.CONTENT_URI: one row per phone number, with its contact's name and account.
                db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, r.contact_id AS contact_id, d.data1 AS data1, d.data2 AS data2,"
                        + " n.data1 AS display_name, r.account_type AS account_type_and_data_set FROM data d"
                        + " JOIN raw_contacts r ON r._id = d.raw_contact_id LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = '"
                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' WHERE d.mimetype = '"
                        + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a uri names: sms, calls, raw_contacts, data or phones (data/phones); null for others. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        String table;
        if ("sms".equals(uri.getAuthority())) {
            table = "sms";
        } else if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            table = "calls";
        } else {
            table = path.size() > 1 && "phones".equals(path.get(1)) ? "phones" : path.isEmpty() ? null : path.get(0);
        }
        return TABLES.contains(table) ? table : null;
    }

    /** A uri ending in a row id (content://sms/5) selects that row too. */
    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last);
    }

    private static String where(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        return builder.query(helper.getReadableDatabase(), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || "phones".equals(table)) {
            throw new IllegalArgumentException("cannot insert into " + uri);
        }
        // As the phone's contacts provider: a raw contact names both its account's type and name, or neither.
        if ("raw_contacts".equals(table) && TextUtils.isEmpty(values.getAsString(ContactsContract.RawContacts.ACCOUNT_NAME))
                != TextUtils.isEmpty(values.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE))) {
            throw new IllegalArgumentException("Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insertOrThrow(table, "_id", values);
        if ("raw_contacts".equals(table)) {
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            db.update(table, contact, "_id=?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null || "phones".equals(table)) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(table, where(uri, selection), args(uri, selectionArgs));
        if ("raw_contacts".equals(table)) {
            db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
