/*
 * Defines the schema of the wo.db SQLite database and hands out the shared helper the DAOs use to
 * open it. The first DatabaseHelper constructed becomes the instance that getHelper returns, so
 * one must be built with a Context before any DAO touches the database. onCreate builds four
 * tables plus indexes on cloud_contact, and onUpgrade discards all data and rebuilds whenever the
 * version rises.
 */
package com.weltemex.android.wo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @desc 创建数据库管理类
 */
public class DatabaseHelper extends SQLiteOpenHelper  {
	private static final String DATABASE_NAME = "wo.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * recreates every table.
	 */
	private static final int DATABASE_VERSION = 10;
	private static DatabaseHelper instance;
	
	/**
	 * Later instances open the same file but do not replace the one getHelper returns.
	 */
	public DatabaseHelper(Context context) {
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
		if (null == instance) {
			instance = this;
		}
	}
	
	/**
	 * Returns null until the constructor has run once.
	 */
	public static DatabaseHelper getHelper(){
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order fixes the indexes FindDao reads with select *: id is 0, logo 1, name
		// 2, url 3, and so on up to account_id at 14.
		db.execSQL("CREATE TABLE IF NOT EXISTS find (" + "id integer primary key autoincrement,"
				+ "logo varchar(20) ," + "name varchar(20) ," + "url varchar(20)," + 
				"collectCount long," 
				+ "collectionId long," + "columnId long," + "commentCount long," + "ids varchar(20)," 
				+ "orderCount long," 
				+ "provider varchar(20)," + "subtitle varchar(20),"
				+ "type varchar(20)," 
				+ "updatetime varchar(20),"
				+ "account_id int"
				+ ")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_contact (" + "_id integer primary key autoincrement,"
				+ "id varchar(20) ," + "name varchar(20) ," + "avatar varchar(150),"
				+ "phone varchar(20)," + "groups varchar(20)," + "department varchar(100),"
				+ "email varchar(100) "
				+ ",pinyin varchar(20), company_id int" +")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS personal_contact (" + "_id integer primary key autoincrement,"
				+ "id varchar(20) ," + "name varchar(20) ," + "avatar varchar(150),"
				+ "phone varchar(20)," 
				+ "pinyin varchar(20), account_id int" +")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS count (" + "_id integer primary key autoincrement,"
				+ "name varchar(20)," + "packagename varchar(200), download int, install int, isupdate int "
				+ ")");

		// These lack IF NOT EXISTS. They run only right after cloud_contact is created or
		// recreated, and dropping the table in onUpgrade has already removed its indexes.
		db.execSQL("create index index_id on cloud_contact(id)");
		db.execSQL("create index index_name on cloud_contact(name)");
		db.execSQL("create index index_phone on cloud_contact(phone)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All four tables are dropped, so an upgrade loses every saved contact, find record and
		// count until they are written again.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS find");
			db.execSQL("DROP TABLE IF EXISTS cloud_contact");
			db.execSQL("DROP TABLE IF EXISTS personal_contact");
			db.execSQL("DROP TABLE IF EXISTS count");
			onCreate(db);
		}
	}
	
}
