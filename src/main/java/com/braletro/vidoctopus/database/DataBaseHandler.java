/*
 * Reads and writes the app's SQLite tables for users, taglines and in-app purchases through one
 * shared handler. Callers get it from getInstance and must call init with a Context before any
 * other method, because every read or write starts with open(), which asks the helper set by init
 * for a writable database. Each public method opens the database, runs its query or transaction
 * and closes it again, with isDataBaseOpen recording which state it is in. Inserts use
 * createInsert, which gives one ? per column, so bind positions follow the order of the column
 * arrays.
 */
package com.braletro.vidoctopus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.braletro.vidoctopus.entities.UserInfo;
import com.braletro.vidoctopus.helpers.Strings;
import com.library.google_inapp.PurchaseModel;

import java.util.ArrayList;

/**
 * This database class handles the reads and writes on the app's database tables
 *
 */

public class DataBaseHandler {
	/**
	 * Set lazily by getInstance and set back to null by clearInstance; the next getInstance then
	 * builds a new handler, which needs init again.
	 */
	private static DataBaseHandler instance = null;
	private SQLiteDatabase database;
	private SqliteOpenHelper dbHelper;
	/**
	 * Guards open() and close() so a second open() reuses the current database. Because each
	 * method closes at its end, a method that calls another one, like addTaglineInTable after
	 * isTaglineExists, must call open() again afterwards.
	 */
	private boolean isDataBaseOpen = false;
	/**
	 * Order must match the bind order in addUpdateUserInTable: position 1 sessionId, 2 cusId, 3
	 * cusName, 4 cusLogo.
	 */
	private final String[] userColumns = { SqliteOpenHelper.sessionId,

			SqliteOpenHelper.cusId, SqliteOpenHelper.cusName,

			SqliteOpenHelper.cusLogo, };
	private final String[] taglinesColumns = { SqliteOpenHelper.tagline};

	/**
	 * These ten columns set positions 1 to 10 of the inapp insert, and both inapp insert methods
	 * bind the purchase fields in this same order.
	 */
	final private String[] inappColumns = { SqliteOpenHelper.mItemType, SqliteOpenHelper.mOrderId, SqliteOpenHelper.mPackageName,
			SqliteOpenHelper.mSku, SqliteOpenHelper.mPurchaseTime, SqliteOpenHelper.mPurchaseState, SqliteOpenHelper.mDeveloperPayload,
			SqliteOpenHelper.mToken, SqliteOpenHelper.mOriginalJson, SqliteOpenHelper.mSignature };


	/**
	 * Creates the instane for the class
	 *
	 * @return instance of database handler
	 */
	public static DataBaseHandler getInstance() {
		if (instance == null) {
			instance = new DataBaseHandler();
		}
		return instance;
	}

	/**
	 * Clear the instane from the class
	 *
	 */
	public void clearInstance() {
		// Also drops the helper singleton, so init on the new handler builds a new
		// SqliteOpenHelper; no open database is closed here.
		instance = null;
		SqliteOpenHelper.clearInstance();
	}

	/**
	 * Just init dbHelper instance and does not establish connection
	 * @param context
	 */
	public void init(Context context) {
		// Only stores the helper; the database file is opened, or created, later on the first
		// open().
		dbHelper = SqliteOpenHelper.getInstance(context);
	}

	/**
	 * This function opens the writable database if it is not open yet
	 * @throws SQLException
	 */
	private void open() throws SQLException {
		if (!isDataBaseOpen) {
			// getWritableDatabase runs onCreate or onUpgrade when the file is new or has an older
			// version.
			database = dbHelper.getWritableDatabase();
			isDataBaseOpen = true;
		}
	}

	/**
	 * This function closes the database helper
	 */
	private void close() {
		if (isDataBaseOpen) {
			// Closing the helper closes its database, so the database field must not be used again
			// until the next open().
			dbHelper.close();
			isDataBaseOpen = false;
		}
	}

	/**
	 * function to add/update user records
	 * @param user
	 */
	public synchronized void addUpdateUserInTable(UserInfo user) {
		if (user != null) {
			// Runs before the insert with its own open and close, so any row with this cusId is
			// removed first and the insert acts as a replace. The delete is committed even when
			// the insert below is skipped or fails.
			deleteUserFromTableWithUserId(user.getCusId());
			open();
			final String INSERT_QUERY = createInsert(SqliteOpenHelper.Table_Users, userColumns);
			// Compiled before the transaction starts; its four ? positions come from userColumns.
			final SQLiteStatement statement = database.compileStatement(INSERT_QUERY);

			database.beginTransaction();

			try {
				// A null or empty cusId inserts nothing, but the transaction is still marked
				// successful.
				if ((user.getCusId() != null) && !(user.getCusId().equals(""))) {
					statement.clearBindings();
					int columnIndex = 1;

					String sessionId = user.getSessionId();
					String cusId = user.getCusId();
					String cusName = user.getCusName();
					String cusLogo = user.getCusLogo();

					// A null field skips its position without binding; after clearBindings an
					// unbound parameter is NULL, so that column stores NULL. Example: a null
					// sessionId moves the index from 1 to 2 unbound, and cusId then binds at 2.
					if (sessionId != null) {
						statement.bindString(columnIndex++, sessionId);
					} else {
						++columnIndex;
					}

					if (cusId != null) {
						statement.bindString(columnIndex++, cusId);
					} else {
						++columnIndex;
					}
					if (cusName != null) {
						statement.bindString(columnIndex++, cusName);
					} else {
						++columnIndex;
					}
					if (cusLogo != null) {
						statement.bindString(columnIndex++, cusLogo);
					} else {
						++columnIndex;
					}
					statement.execute();
				}
				// Without this call endTransaction rolls the insert back; an exception thrown
				// above skips it and so discards the insert.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				// Runs in finally so the database is closed even when the insert throws.
				close();
			}
		}

	}

	/**
	 * function to fetch user record with user_id
	 * @param userId
	 * @return
	 */
	public UserInfo getUserWithUserId(String userId) {
		UserInfo user = new UserInfo();
		open();
		// String.valueOf turns a null userId into the text "null", which the query then matches
		// against.
		Cursor cursor = database.rawQuery("select * from " + SqliteOpenHelper.Table_Users + " WHERE "

				+ SqliteOpenHelper.cusId + "=?", new String[] { String.valueOf(userId) });
		// Only the first matching row is read. Other rows with the same cusId are ignored. With no
		// row, the user comes back empty.
		if (cursor.moveToFirst()) {
			user.setCusId(cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.cusId)));
			user.setSessionId(cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.sessionId)));
			user.setCusName(cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.cusName)));
			user.setCusLogo(cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.cusLogo)));
		}
		cursor.close();
		close();
		// Never null: when no row matches, a UserInfo with no fields set comes back.
		return user;

	}

	/**
	 * function to check user record with user_id exist in table or not
	 * @param userId
	 * @return boolean
	 */
	public boolean getIsUserExistWithUserId(String userId) {
		boolean isUserExist = false;
		// A null or empty id returns false without opening the database.
		if (userId != null && !userId.equals("")) {
			open();

			Cursor mCount = database.rawQuery("select count(*) from " + SqliteOpenHelper.Table_Users + " WHERE "

					+ SqliteOpenHelper.cusId + "=?", new String[] { userId });
			// count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds
			// the number of matches.
			mCount.moveToFirst();
			int count = mCount.getInt(0);
			mCount.close();
			close();
			if (count > 0) {
				isUserExist = true;
			}
		}
		return isUserExist;
	}

	/**
	 * function to delete user record from table with userid
	 * @param userId
	 */

	public void deleteUserFromTableWithUserId(String userId) {

		open();

		// Removes every row with this cusId, not only the first; a null id is passed as the text
		// "null".
		database.execSQL("DELETE  FROM " + SqliteOpenHelper.Table_Users + " WHERE "

		+ SqliteOpenHelper.cusId + "=?", new Object[] { String.valueOf(userId) });

		close();

	}
	/**
	 * Stores a tagline unless it is empty or already present, so this method never adds a second
	 * row with the same text.
	 */
	public synchronized void addTaglineInTable(String tagline){
		if (Strings.isNullOrEmpty(tagline)||isTaglineExists(tagline)) {
			return;
		}
		// isTaglineExists closed the database at its end, so it must be reopened here. Both
		// methods are synchronized on this handler, so no other synchronized method can insert the
		// same text between the check and this insert.
		open();
		final String INSERT_QUERY = createInsert(SqliteOpenHelper.Table_Taglines, taglinesColumns);
		final SQLiteStatement statement = database.compileStatement(INSERT_QUERY);

		database.beginTransaction();

		try {
			 {
				statement.clearBindings();

				statement.bindString(1, tagline);
				statement.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			close();
		}
	}
	/**
	 * Returns every stored tagline in the order the cursor yields them; an empty table gives an
	 * empty list, never null.
	 */
	public synchronized ArrayList<String> getAllTaglines(){
		ArrayList<String> taglines = new ArrayList<String>();
		open();
		String selectQuery = "SELECT  * FROM "  + SqliteOpenHelper.Table_Taglines;
		Cursor cursor =database.rawQuery(selectQuery, null);
		if (cursor != null ) {
			if  (cursor.getCount()>0){
				if (cursor.moveToFirst()) {
					do {

						String tagline=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.tagline));
						taglines.add(tagline);

					} while (cursor.moveToNext());
				}
			}
		}
		cursor.close();
		close();

		return taglines;
	}
	/**
	 * Compares the exact text; a null tagline becomes the text "null" through String.valueOf.
	 * Opens and closes the database itself, so callers must reopen afterwards.
	 */
	public synchronized boolean isTaglineExists(String tagline){
		open();
		Cursor mCount = database.rawQuery("select count(*) from " + SqliteOpenHelper.Table_Taglines + " WHERE "
				+ SqliteOpenHelper.tagline + "=?", new String[] { String.valueOf(tagline) });
		mCount.moveToFirst();
		int count = mCount.getInt(0);
		mCount.close();
		close();
		return count>0;
	}
	/**
	 * Empties the tagline table; a DELETE does not reset the AUTOINCREMENT counter for _id.
	 */
	public synchronized void deleteAllTaglines(){
		open();
		database.execSQL("DELETE  FROM " + SqliteOpenHelper.Table_Taglines);
		close();
	}

	/**
	 * Inserts every purchase that has an order id into the inapp table
	 *
	 */

	public synchronized void bulkAddInInappTable(ArrayList<PurchaseModel> purchasesArray) {

		// A null list does nothing; an empty list opens, commits an empty transaction and closes.
		if (purchasesArray != null) {
			open();
			final String INSERT_QUERY = createInsert(SqliteOpenHelper.Table_Inapp, inappColumns);
			final SQLiteStatement statement = database.compileStatement(INSERT_QUERY);

			database.beginTransaction();

			// All rows go in one transaction, so an exception on any purchase rolls back every row
			// from this call.
			try {
				for (PurchaseModel purchase : purchasesArray) {
					// Purchases with a null or empty order id are skipped, while the rest of the
					// list is still inserted.
					if ((purchase.mOrderId_ != null) && !(purchase.mOrderId_.equals(""))) {
						statement.clearBindings();
						int columnIndex = 1;
						String mItemType_ = purchase.mItemType_;
						String mOrderId_ = purchase.mOrderId_;
						String mPackageName_ = purchase.mPackageName_;
						String mSku_ = purchase.mSku_;
						String mPurchaseTime_ = purchase.mPurchaseTime_;
						String mPurchaseState_ = purchase.mPurchaseState_;
						String mDeveloperPayload_ = purchase.mDeveloperPayload_;
						String mToken_ = purchase.mToken_;
						String mOriginalJson_ = purchase.mOriginalJson_;
						String mSignature_ = purchase.mSignature_;

						// Same rule as the user insert: each null field leaves its position
						// unbound and stores NULL, and later fields keep their fixed positions 1
						// to 10.
						if (mItemType_ != null) {
							statement.bindString(columnIndex++, mItemType_);
						} else {
							++columnIndex;
						}
						if (mOrderId_ != null) {
							statement.bindString(columnIndex++, mOrderId_);
						} else {
							++columnIndex;
						}
						if (mPackageName_ != null) {
							statement.bindString(columnIndex++, mPackageName_);
						} else {
							++columnIndex;
						}
						if (mSku_ != null) {
							statement.bindString(columnIndex++, mSku_);
						} else {
							++columnIndex;
						}
						if (mPurchaseTime_ != null) {
							statement.bindString(columnIndex++, mPurchaseTime_);
						} else {
							++columnIndex;
						}
						if (mPurchaseState_ != null) {
							statement.bindString(columnIndex++, mPurchaseState_);
						} else {
							++columnIndex;
						}
						if (mDeveloperPayload_ != null) {
							statement.bindString(columnIndex++, mDeveloperPayload_);
						} else {
							++columnIndex;
						}
						if (mToken_ != null) {
							statement.bindString(columnIndex++, mToken_);
						} else {
							++columnIndex;
						}
						if (mOriginalJson_ != null) {
							statement.bindString(columnIndex++, mOriginalJson_);
						} else {
							++columnIndex;
						}
						if (mSignature_ != null) {
							statement.bindString(columnIndex++, mSignature_);
						} else {
							++columnIndex;
						}

						statement.execute();
					}
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				close();
			}
		}
	}

	/**
	 * Inserts a single purchase into the inapp table
	 *
	 */

	public synchronized void addInInappTable(PurchaseModel purchase) {

		// Unlike the bulk insert, this makes no order-id check, so a purchase with a null or empty
		// order id is still stored. Existing rows are not removed first, so the same purchase can
		// be stored twice.
		if (purchase != null) {
			open();
			final String INSERT_QUERY = createInsert(SqliteOpenHelper.Table_Inapp, inappColumns);
			final SQLiteStatement statement = database.compileStatement(INSERT_QUERY);

			database.beginTransaction();

			try {
				 {
					statement.clearBindings();
					int columnIndex = 1;
					String mItemType_ = purchase.mItemType_;
					String mOrderId_ = purchase.mOrderId_;
					String mPackageName_ = purchase.mPackageName_;
					String mSku_ = purchase.mSku_;
					String mPurchaseTime_ = purchase.mPurchaseTime_;
					String mPurchaseState_ = purchase.mPurchaseState_;
					String mDeveloperPayload_ = purchase.mDeveloperPayload_;
					String mToken_ = purchase.mToken_;
					String mOriginalJson_ = purchase.mOriginalJson_;
					String mSignature_ = purchase.mSignature_;

					if (mItemType_ != null) {
						statement.bindString(columnIndex++, mItemType_);
					} else {
						++columnIndex;
					}
					if (mOrderId_ != null) {
						statement.bindString(columnIndex++, mOrderId_);
					} else {
						++columnIndex;
					}
					if (mPackageName_ != null) {
						statement.bindString(columnIndex++, mPackageName_);
					} else {
						++columnIndex;
					}
					if (mSku_ != null) {
						statement.bindString(columnIndex++, mSku_);
					} else {
						++columnIndex;
					}
					if (mPurchaseTime_ != null) {
						statement.bindString(columnIndex++, mPurchaseTime_);
					} else {
						++columnIndex;
					}
					if (mPurchaseState_ != null) {
						statement.bindString(columnIndex++, mPurchaseState_);
					} else {
						++columnIndex;
					}
					if (mDeveloperPayload_ != null) {
						statement.bindString(columnIndex++, mDeveloperPayload_);
					} else {
						++columnIndex;
					}
					if (mToken_ != null) {
						statement.bindString(columnIndex++, mToken_);
					} else {
						++columnIndex;
					}
					if (mOriginalJson_ != null) {
						statement.bindString(columnIndex++, mOriginalJson_);
					} else {
						++columnIndex;
					}
					if (mSignature_ != null) {
						statement.bindString(columnIndex++, mSignature_);
					} else {
						++columnIndex;
					}

					statement.execute();
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				close();
			}
		}
	}


	/**
	 * Returns one row of the inapp table, or null when the table is empty. LIMIT 1 without ORDER
	 * BY leaves it to SQLite which row that is when several exist.
	 */
	public synchronized PurchaseModel getInappPurchaseAtIndex1(){
		open();
		PurchaseModel purchase=null;
		String selectQuery = "SELECT  * FROM "  + SqliteOpenHelper.Table_Inapp + " LIMIT 1";
		Cursor cursor =database.rawQuery(selectQuery, null);

		if (cursor != null ) {
			if  (cursor.getCount()>0){
				cursor.moveToFirst();
				purchase=new PurchaseModel();
				purchase.mItemType_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mItemType));
				purchase.mOrderId_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mOrderId));
				purchase.mPackageName_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mPackageName));
				purchase.mSku_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mSku));
				purchase.mPurchaseTime_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mPurchaseTime));
				purchase.mPurchaseState_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mPurchaseState));
				purchase.mDeveloperPayload_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mDeveloperPayload));
				purchase.mToken_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mToken));
				purchase.mOriginalJson_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mOriginalJson));
				purchase.mSignature_=cursor.getString(cursor.getColumnIndex(SqliteOpenHelper.mSignature));
			}
		}
		cursor.close();
		close();
		return purchase;
	}

	/**
	 * Counts all inapp rows, including any duplicates the insert methods stored.
	 */
	public synchronized int getInappPurchasesCount(){
		open();
		Cursor mCount = database.rawQuery("select count(*) from " + SqliteOpenHelper.Table_Inapp , null);
		mCount.moveToFirst();
		int count = mCount.getInt(0);
		mCount.close();
		close();
		return count;
	}

	/**
	 * Deletes every inapp row with this SKU; a null sku is matched as the text "null".
	 */
	public synchronized void deleteInappWithSKU(String sku){
		open();
		database.execSQL("DELETE  FROM " + SqliteOpenHelper.Table_Inapp + " WHERE " + SqliteOpenHelper.mSku+
				"=?", new Object[] { String.valueOf(sku) });
		close();
	}
	public synchronized void deleteAllInappPurchases() {
		open();
		database.execSQL("DELETE  FROM " + SqliteOpenHelper.Table_Inapp );
		close();

	}

	/**
	 * Clears only the users table, and only when isCleanUp is true; tagline and inapp rows are
	 * kept. With false it just opens and closes the database.
	 */
	public void resetCacheTables(boolean isCleanUp) {
		open();
		if (isCleanUp) {
			database.execSQL("DELETE  FROM " + SqliteOpenHelper.Table_Users);
		}
		close();

	}

	/**
	 * function to generate insert query to insert in table
	 * 
	 * @param tableName
	 * @param columnNames
	 * @return String query
	 */
	private String createInsert(String tableName, String[] columnNames) {
		// Throws for a null table or a null or empty column list; an empty list would leave
		// nothing for the trims below to remove.
		if (tableName == null || columnNames == null || columnNames.length == 0) {
			throw new IllegalArgumentException();
		}

		StringBuilder s = new StringBuilder();
		s.append("INSERT INTO ").append(tableName).append(" (");

		// columns
		for (String column : columnNames) {
			s.append(column).append(" ,");
		}
		int length = s.length();
		// Each column adds "name ,", so deleting the last two characters drops the trailing " ,";
		// the same trim follows the placeholders.
		s.delete(length - 2, length); // remove last " ,"

		s.append(") VALUES( ");

		// values
		for (int i = 0; i < columnNames.length; i++) {
			s.append(" ? ,");
		}
		// remove last " ,"
		length = s.length();
		s.delete(length - 2, length);

		s.append(")");

		// Example: table t with columns a and b gives "INSERT INTO t (a ,b) VALUES(  ? , ?)", one
		// ? per column in array order.
		return s.toString();
	}

	/**
	 * This function to create update query with where condition
	 * 
	 * @param tableName
	 * @param columnNames
	 * @param whereSelectionColumnName
	 * @return String query
	 */
	private String createUpdate(String tableName, String[] columnNames, String whereSelectionColumnName) {
		// The column values take positions 1 to n and the where value takes position n + 1.
		if (tableName == null || columnNames == null || columnNames.length == 0 || whereSelectionColumnName == null) {
			throw new IllegalArgumentException();
		}

		StringBuilder s = new StringBuilder();
		s.append("UPDATE ").append(tableName).append(" SET ");

		// columns
		for (String column : columnNames) {
			s.append(column).append(" = ? ,");
		}

		int length = s.length();
		s.delete(length - 2, length); // remove last " ,"

		s.append(" WHERE ").append(whereSelectionColumnName).append(" = ?");

		// Example: table t, columns a and b, where column id gives "UPDATE t SET a = ? ,b = ?
		// WHERE id = ?".
		return s.toString();
	}

	/**
	 * This function to create delete query
	 * 
	 * @param tableName
	 * @param whereSelectionColumnName
	 * @return String query
	 */
	private String createDelete(String tableName, String whereSelectionColumnName) {
		if (tableName == null || whereSelectionColumnName == null) {
			throw new IllegalArgumentException();
		}

		StringBuilder s = new StringBuilder();
		s.append("DELETE FROM ").append(tableName).append(" WHERE ").append(whereSelectionColumnName).append(" = ?");

		// Example: table t and column id give "DELETE FROM t WHERE id = ?", with the id bound at
		// position 1.
		return s.toString();
	}

}
