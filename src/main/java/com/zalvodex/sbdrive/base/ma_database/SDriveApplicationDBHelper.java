/*
 * Defines and creates the app's local SQLite database of contacts, groups, log entries and message
 * templates through Android's SQLiteOpenHelper. The helper calls onCreate when the database file
 * is first made and onUpgrade when the version on the device is lower than the one given to the
 * constructor. onCreate builds four tables and then seeds default templates from a string
 * resource, so it needs the stored context. onUpgrade runs the same steps again.
 */
package com.zalvodex.sbdrive.base.ma_database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;

/**
 * SQLiteOpenHelper class for database operations.
 */
public class SDriveApplicationDBHelper extends SQLiteOpenHelper {

	/** Tag */
	public static final String STR_TAG = SDriveApplicationDBHelper.class.getSimpleName();
	/** Database name */
	public static final String STR_DATABASE_NAME = "SecretBoxCVDB";

	/** Database version */
	public static final int INT_DATABASE_VERSION = 1;
	/** application context */
	private Context msContext;
	
	/**
	 * Contact List Table
	 */
	public static final String STR_TABLE_CONTACT_LIST = "Contacts";

	/** Contact Groups */

	public static final String STR_TABLE_GRP_NAME = "Groups";

	/**
	 * Cursor Log Table
	 */
	public static final String STR_TABLE_LOGS_DATA = "Logcat";

	/** Templates Table name */

	public static final String STR_TABLE_TEMPLATES_DATA = "Templates";


	/**
	 * database helper construtor
	 * 
	 * @param context
	 */
	public SDriveApplicationDBHelper(Context context) {
		// Raising the version constant above 1 is what makes onUpgrade run on devices that already
		// hold the database; the null factory gives default cursors.
		super(context, STR_DATABASE_NAME, null, INT_DATABASE_VERSION);
		// Stored for the resource lookup in onCreate.
		this.msContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade rerun this method without failing on tables that already
		// exist, but such tables keep their old columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + STR_TABLE_CONTACT_LIST
				+ "(id integer primary key autoincrement, number VARCHAR,"
				+ "name varchar,image VARCHAR,block_type integer,group_id integer,is_private integer,template_id integer,phone_contact_id VARCHAR,is_google integer,Uploaded integer);");

		/** Creates GROUP table */
		db.execSQL("CREATE TABLE IF NOT EXISTS " + STR_TABLE_GRP_NAME
				+ "(id integer primary key autoincrement, group_name varchar,block_type integer,template_id integer);");

		/** Creates log table */
		db.execSQL("CREATE TABLE IF NOT EXISTS " + STR_TABLE_LOGS_DATA
				+ "(id integer primary key autoincrement, contact_id integer,log_type integer,date_time VARCHAR,message VARCHAR,log_status integer, Uploaded integer);");

		/** Creates templates table */
		db.execSQL("CREATE TABLE IF NOT EXISTS " + STR_TABLE_TEMPLATES_DATA
				+ "(id integer primary key autoincrement, message VARCHAR,is_Custom integer);");

		/** inserts default templates into templates table */
		db.execSQL(msContext.getResources().getString(
				R.string.default_templates_insert));
		AppLogs.e(STR_TAG, "Database created successfully!");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tables missing at the old version are created here; the default-template insert
		// statement also runs again.
		onCreate(db);
		AppLogs.e(STR_TAG, "Database updated successfully!");
	}

}
