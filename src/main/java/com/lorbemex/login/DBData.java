/*
 * Wraps the SQLite file that holds stored login users in one table, keyed by id, whose columns are
 * all TEXT. Inserts and full updates go through userValues, which maps positional arguments onto
 * USER_COLUMNS in order. Callers must therefore pass the eight values in column order, and anyone
 * reading selectUSERTable by index relies on the same order.
 */
package com.lorbemex.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The login SDK's SQLite store: one row per stored user.
 */
public class DBData extends SQLiteOpenHelper
{
	public static final String TABLE_USER = "ujet_user";
	/**
	 * Positions matter: userValues and cursor readers use them, so index 0 is id and index 2 is
	 * password.
	 */
	private static final String[] USER_COLUMNS = { "id", "account", "password", "credits", "isFBaccount", "isLogin", "session_id", "isGPlusAccount" };

	public DBData(Context context)
	{
		// Schema version 1; onUpgrade does nothing, so raising the version leaves the table as it
		// is.
		super(context, "ujet_login_sdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_USER + " (id TEXT PRIMARY KEY, account TEXT, password TEXT, credits TEXT,"
				+ " isFBaccount TEXT, isLogin TEXT, session_id TEXT, isGPlusAccount TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public boolean isHaveData(String table)
	{
		// Works for any table name passed in; true as soon as one row exists.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), table) > 0;
	}

	public Cursor selectUSERTable()
	{
		// Every row, unsorted; the caller closes the returned cursor.
		return getReadableDatabase().query(TABLE_USER, USER_COLUMNS, null, null, null, null, null);
	}

	/**
	 * Needs at least eight values; fewer throws ArrayIndexOutOfBoundsException.
	 */
	private ContentValues userValues(String... values)
	{
		ContentValues row = new ContentValues();
		for (int i = 0; i < USER_COLUMNS.length; i++)
			row.put(USER_COLUMNS[i], values[i]);
		return row;
	}

	public void insertUSERTable(String id, String account, String password, String credits, String isFBaccount,
			String isLogin, String sessionId, String isGPlusAccount)
	{
		// SQLiteDatabase.insert reports a failure such as a duplicate id by returning -1 rather
		// than throwing.
		getWritableDatabase().insert(TABLE_USER, null,
				userValues(id, account, password, credits, isFBaccount, isLogin, sessionId, isGPlusAccount));
	}

	public void updateUSERTable(String oldId, String id, String account, String password, String credits,
			String isFBaccount, String isLogin, String sessionId, String isGPlusAccount)
	{
		// Matches on oldId so the primary key itself can change; if no row has oldId, nothing is
		// written.
		getWritableDatabase().update(TABLE_USER,
				userValues(id, account, password, credits, isFBaccount, isLogin, sessionId, isGPlusAccount),
				"id = ?", new String[] { oldId });
	}

	public void updateUSERTable_Credits(String id, String credits)
	{
		ContentValues row = new ContentValues();
		row.put("credits", credits);
		// Changes only credits; the other columns keep their values.
		getWritableDatabase().update(TABLE_USER, row, "id = ?", new String[] { id });
	}

	public void deleteUSERTable(String id)
	{
		getWritableDatabase().delete(TABLE_USER, "id = ?", new String[] { id });
	}
}
