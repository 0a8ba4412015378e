/*
 * Stores Resource records per account in the find table and reads them back newest first by
 * walking the cursor backwards from its last row. "Newest" means last in the order of a select
 * with no ORDER BY. A write keeps the account's last three stored rows, deletes the older ones,
 * then appends the new list. queryLastData reads those last three rows and queryFindDataIgnore3
 * reads everything before them. All queries share one list field created in getDataBase, so each
 * call clears and refills the list an earlier call returned.
 */
package com.weltemex.android.wo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class FindDao {
	SQLiteDatabase sqliteDatabase;
	String[] columns = new String[] { "logo", "url", "content" };
	/**
	 * Scratch fields that writeFindData overwrites for each resource before binding them to the
	 * insert.
	 */
	String logo = null;
	String content = null;
	String url = null;

	long collectCount;
	long collectionId;
	long columnId;
	long commentCount;
	String ids;
	long orderCount;
	String provider;
	String subtitle;
	String type;
	String updatetime;
	private static FindDao findDao;

	public static FindDao getInstance() {
		if (findDao == null) {
			findDao = new FindDao();
		}
		return findDao;
	}

	SQLiteDatabase getDataBase() {
		if (sqliteDatabase == null) {
			// The shared result list is created only here, so every method calls getDataBase
			// before touching list.
			list = new ArrayList<Resource>();
			DatabaseHelper dbHelper = DatabaseHelper.getHelper();
			sqliteDatabase = dbHelper.getWritableDatabase();
		}
		return sqliteDatabase;
	}

	private List<Resource> list;


	/**
	 * 倒序读取，跳过最后三条记录
	 */
	public List<Resource> queryFindDataIgnore3(String accountId) {
		String sql = "select * from find where account_id = ?";
		int position = 1;
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(accountId) });
		Resource resource;
		list.clear();
		cursor.moveToLast();
		while (cursor.moveToPrevious()) {
			if (position > 2) {
				resource = new Resource();
				// Indexes follow the find table's column order: 0 is the autoincrement id, and 8
				// is the ids column, which becomes the Resource id.
				resource.setLogo(cursor.getString(1));
				resource.setName(cursor.getString(2));
				resource.setUrl(cursor.getString(3));

				resource.setCollectCount(cursor.getLong(4));
				resource.setCollectionId(cursor.getLong(5));
				resource.setColumnId(cursor.getLong(6));
				resource.setCommentCount(cursor.getLong(7));
				resource.setId(cursor.getString(8));
				resource.setOrderCount(cursor.getLong(9));
				resource.setProvider(cursor.getString(10));
				resource.setSubTitle(cursor.getString(11));
				resource.setType(cursor.getString(12));
				resource.setUpdateTime(cursor.getString(13));
				list.add(resource);
			}
			position++;
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns the last row through query, then the two rows before it (positions 1 and 2). With no
	 * rows, moveToLast fails and the read in query throws; the null is skipped, so the list comes
	 * back empty.
	 */
	public List<Resource> queryLastData(String accountId) {
		String sql = "select * from find where account_id = ?";
		int position = 1;
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(accountId) });
		list.clear();
		cursor.moveToLast();
		Resource resource = query(cursor);
		if (null != resource) {
			list.add(resource); 
		}
		while (cursor.moveToPrevious()) {
			if (position < 3) {
				resource = query(cursor);
				list.add(resource);
			}
			position++;
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns null if any read throws, such as when the cursor is not on a row.
	 */
	private Resource query(Cursor cursor) {
		Resource resource = new Resource();
		try {
			resource.setLogo(cursor.getString(1));
			resource.setName(cursor.getString(2));
			resource.setUrl(cursor.getString(3));

			resource.setCollectCount(cursor.getLong(4));
			resource.setCollectionId(cursor.getLong(5));
			resource.setColumnId(cursor.getLong(6));
			resource.setCommentCount(cursor.getLong(7));
			resource.setId(cursor.getString(8));
			resource.setOrderCount(cursor.getLong(9));
			resource.setProvider(cursor.getString(10));
			resource.setSubTitle(cursor.getString(11));
			resource.setType(cursor.getString(12));
			resource.setUpdateTime(cursor.getString(13));
		} catch (Exception e) {
			return null;
		}

		return resource;
	}

	/**
	 * Divides the last row's id by 3 with integer division, e.g. id 10 gives 3. With no rows the
	 * read throws and 0 is returned, and finally closes the cursor in both cases.
	 */
	public int getTotalRequest(String accountId) {
		String sql = "select * from find where account_id = ?";
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(accountId) });
		cursor.moveToLast();
		try {
			return cursor.getInt(0) / 3;
		} catch (Exception e) {
			return 0;
		} finally {
			cursor.close();
		}

	}

	/**
	 * The parameter shadows the shared list field and is returned as given; no transaction wraps
	 * the delete and the inserts.
	 */
	public List<Resource> writeFindData(List<Resource> list, String accountId) {
		deleteFindData(accountId);

		for (Resource resource : list) {
			logo = resource.getLogo();
			content = resource.getName();
			url = resource.getUrl();

			collectCount = resource.getCollectCount();
			collectionId = resource.getCollectionId();
			columnId = resource.getColumnId();
			commentCount = resource.getCommentCount();
			ids = resource.getId();
			orderCount = resource.getOrderCount();
			provider = resource.getProvider();
			subtitle = resource.getSubTitle();
			type = resource.getType();
			updatetime = resource.getUpdateTime();
			getDataBase()
					.execSQL(
							"insert into find (logo,name,url,collectCount,collectionId,columnId,commentCount,ids,orderCount,provider,subtitle,type,updatetime,account_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { logo, content, url, collectCount, collectionId, columnId, commentCount, ids, orderCount,
									provider, subtitle, type, updatetime, accountId });
		}
		return list;

	}

	/**
	 * Deletes every row of the account except the last three. The last row is never visited, the
	 * next two (positions 1 and 2) are kept, and each earlier row is removed by its id; e.g. with
	 * rows 0 to 4 it deletes 1 and 0.
	 */
	void deleteFindData(String accountId) {
		String sql = "select * from find where account_id = ?";
		int position = 1;
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(accountId) });
		// Also empties the shared list that the last query returned.
		list.clear();
		cursor.moveToLast();
		while (cursor.moveToPrevious()) {
			request = cursor.getInt(0);
			if (position > 2) {
				// The id is read as an int from column 0, so it is concatenated into the statement
				// as a number.
				getDataBase().execSQL("delete from find where id =" + request);
			}
			position++;
		}
		cursor.close();

	}

	/**
	 * Holds the id of the row deleteFindData is currently examining.
	 */
	private int request;
}
