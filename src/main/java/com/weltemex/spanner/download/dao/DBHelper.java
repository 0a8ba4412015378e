/*
 * Creates the SQLite database that holds one row per download thread, with its start and end
 * positions, completed size and URL. The schema is version 1, and the upgrade does nothing.
 */
package com.weltemex.spanner.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "DownloadDemo.db";
	private static final int VERSION = 1;
	/**
	 * thread_id autoincrements, so inserts can leave it out. IF NOT EXISTS makes rerunning the
	 * statement against an existing table do nothing.
	 */
	private static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS download_info (thread_id integer primary key "
			+ "autoincrement, "
			+ "start_pos integer, "
			+ "end_pos integer, "
			+ "compelete_size integer, "
			+ "url varchar(100))";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
