/*
 * Creates and upgrades the app's SQLite file and supplies the table and column names that
 * DataBaseHandler uses in its queries. getInstance builds one shared helper from the application
 * context. The framework calls onCreate when the file is new and onUpgrade when its stored version
 * is below DATABASE_VERSION. onCreate builds the history, inapp, taglines and users tables, each
 * with an autoincrement _id and nullable TEXT columns, while an upgrade drops and rebuilds only
 * history, inapp and taglines.
 */
package com.braletro.vidoctopus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This helper class manages the tables with versioning
 * 
 *
 */

public class SqliteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Kept until clearInstance; while it is set, getInstance reuses it and ignores the Context it
	 * is given.
	 */
	private static SqliteOpenHelper instance = null;
	//name of database
	public static String DATABASE_NAME = "vidoctopus.db";
	//database vresion.if database update with any change apply a new version so that old database is replaced by this.
	private static final int DATABASE_VERSION = 3;
	/**
	 * Primary key column in every table built here.
	 */
	private static final String id = "_id";
	/**
	 * Holds the same table name as Table_Current_Campaigns, so both constants refer to one table.
	 */
	public static final String Table_Previous_Campaigns = "tbl_currnet_campaigns";
	public static final String Table_History = "tbl_history";
	public static final String Table_Current_Campaigns = "tbl_currnet_campaigns";
	public static final String Table_Users="tbl_users";
	public static final String Table_Taglines="tbl_taglines";
	public static final String sessionId="sessionId";
	public static final String cusId="cusId";
	public static final String cusName="cusName";
	public static final String cusLogo="cusLogo";
	public static final String campId="campId";
	public static final String campName="campName";
	public static final String platform = "vo_platform";
	public static final String count = "vo_count";
	public static final String tagline = "tagline";
	public static final String Table_Inapp="inapp";
	final public static String mItemType = "mItemType";
	final public static String mOrderId = "mOrderId" ;
	final public static String mPackageName = "mPackageName" ;
	final public static String mSku = "mSku";
	final public static String mPurchaseTime = "mPurchaseTime";
	final public static String mPurchaseState = "mPurchaseState";
	final public static String mDeveloperPayload = "mDeveloperPayload";
	final public static String mToken = "mToken";
	final public static String mOriginalJson = "mOriginalJson";
	final public static String mSignature = "mSignature";

	



	/**
	 * Returns the shared helper instance, creating it on first use
	 * 
	 * @param context
	 */
	public static SqliteOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the helper does not hold
			// onto an activity.
			instance = new SqliteOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private SqliteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only forgets the reference; the old helper is not closed here.
	 */
	public static void clearInstance() {
		instance = null;
	}
	/**
	 * function to create the table first time and data types for columns
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// CREATE TABLE IF NOT EXISTS lets onUpgrade call this again after its drops without
		// failing on the users table, which it keeps.
		db.execSQL(getCreateTableHistory());
		db.execSQL(getCreateTableInappQuery());
		db.execSQL(getCreateTableTagline());
		db.execSQL(getCreateTableUser());
	}

	/**
	 * The users table has no unique constraint on cusId; DataBaseHandler deletes matching rows
	 * before each user insert.
	 */
	private String getCreateTableUser() {
		return "CREATE TABLE IF NOT EXISTS " + Table_Users + "("

				+ id + " integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,"

				+ sessionId + " TEXT DEFAULT NULL,"+

				cusId + " TEXT DEFAULT NULL,"+

				cusName + " TEXT DEFAULT NULL,"+

				cusLogo + " TEXT DEFAULT NULL)";
	}
	private String getCreateTableHistory() {
		return "CREATE TABLE IF NOT EXISTS " + Table_History + "("

				+ id + " integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,"

				+ platform + " TEXT DEFAULT NULL,"+

				count + " TEXT DEFAULT NULL)";
	}
	private String getCreateTableTagline() {
		return "CREATE TABLE IF NOT EXISTS " + Table_Taglines + "("

				+ id + " integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,"

				+ tagline + " TEXT DEFAULT NULL)";
	}
	/**
	 * Builds a table with the given name plus campId and campName columns.
	 */
	private String getCreateTableCampaigns(String tableName) {


		return "CREATE TABLE IF NOT EXISTS " + tableName + "("

				+ id + " integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,"

				+ campId + " TEXT DEFAULT NULL,"+

				campName + " TEXT DEFAULT NULL)";
	}

	private String getCreateTableInappQuery(){
		String q = "CREATE TABLE IF NOT EXISTS " + Table_Inapp + "("

				+ id + " integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,"

				+ mItemType + " TEXT DEFAULT NULL,"+
				mOrderId + " TEXT DEFAULT NULL,"+
				mPackageName + " TEXT DEFAULT NULL,"+
				mSku + " TEXT DEFAULT NULL,"+
				mPurchaseTime + " TEXT DEFAULT NULL,"+
				mPurchaseState + " TEXT DEFAULT NULL,"+
				mDeveloperPayload + " TEXT DEFAULT NULL,"+
				mToken + " TEXT DEFAULT NULL,"+
				mOriginalJson + " TEXT DEFAULT NULL,"+
				mSignature + " TEXT DEFAULT NULL)";

		return q;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SqliteOpenHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		//if database is upgraded old tables must be droped so that new clean table with new changes is added.
		db.execSQL("DROP TABLE IF EXISTS " + Table_History);
		db.execSQL("DROP TABLE IF EXISTS " + Table_Inapp);
		db.execSQL("DROP TABLE IF EXISTS " + Table_Taglines);
		// Users is not dropped, so its rows survive an upgrade; IF NOT EXISTS then skips that
		// table, and a change to its columns here would not reach existing files.
		onCreate(db);
	}

}
