/*
 * Keeps download, install and update flags per name in the count table, through a shared instance
 * that caches the writable database. queryData returns the names whose row has download and
 * install at 1 and isupdate at 0. Both insert methods store the name in the name and packagename
 * columns; deleteData removes every row with that name.
 */
package com.weltemex.android.wo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CountDao {
	SQLiteDatabase sqliteDatabase;
	private static CountDao countDao;

	public static CountDao getInstance() {
		if (countDao == null) {
			countDao = new CountDao();
		}
		return countDao;
	}

	SQLiteDatabase getDataBase() {
		if (sqliteDatabase == null) {
			DatabaseHelper dbHelper = DatabaseHelper.getHelper();
			sqliteDatabase = dbHelper.getWritableDatabase();
		}
		return sqliteDatabase;
	}
	
	public List<String> queryData(){
		List<String> nameList = new ArrayList<String>();
		Cursor cursor = getDataBase()
				.rawQuery("select name from count where download = 1 and install = 1 and isupdate = 0", null);
		while (cursor.moveToNext()) {
			nameList.add(cursor.getString(0));
		}
		cursor.close();
		return nameList;
	}

	/**
	 * data must hold at least three entries, taken in order as download, install and isupdate;
	 * e.g. {1,1,0} makes the name show up in queryData.
	 */
	public void insertOneData(String name, int[] data) {
		getDataBase()
				.execSQL(
						"insert into count (name,packagename, download, install, isupdate) values (?,?,?,?,?)",
						new Object[] { name, name, data[0], data[1], data[2] });

	}

	/**
	 * Each name gets all three flags at 0, one statement per name with no enclosing transaction.
	 * The table has no unique constraint, so a repeated name adds another row.
	 */
	public void insertManyData(List<String> nameList ) {
		for (int i = 0; i < nameList.size(); i++) {
			getDataBase()
			.execSQL(
					"insert into count (name,packagename, download, install, isupdate) values (?,?,?,?,?)",
					new Object[] { nameList.get(i), nameList.get(i), 0, 0, 0 });
		}
	}

	public void deleteData(String name) {
		String sql = "delete from count where name = ?";
		getDataBase().execSQL(sql, new Object[] { name });
	}

}
