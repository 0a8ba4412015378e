/*
 * Reads and replaces contact rows in the cloud_contact and personal_contact tables, mapping each
 * row to a Contact. A shared instance from getInstance opens the writable database on first use
 * and keeps it in a field. Cloud contacts are keyed by company id and personal contacts by account
 * id. Each write method deletes that key's rows and inserts the given list inside one transaction,
 * so the old set and the new one are never mixed. Every query copies the rows into a new list and
 * closes its cursor before returning.
 */
package com.weltemex.android.wo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltemex.woplayer.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class CloudContactDao {
	/**
	 * Cached handle set by getDataBase; the write methods read this field directly once a
	 * getDataBase call has filled it.
	 */
	SQLiteDatabase sqliteDatabase;
	private static CloudContactDao cloudContactDao;

	public static CloudContactDao getInstance() {
		if (cloudContactDao == null) {
			cloudContactDao = new CloudContactDao();
		}
		return cloudContactDao;
	}

	/**
	 * Opens the database only on the first call, so DatabaseHelper.getHelper must already return a
	 * helper, which it does once a DatabaseHelper has been constructed.
	 */
	SQLiteDatabase getDataBase() {
		if (sqliteDatabase == null) {
			DatabaseHelper dbHelper = DatabaseHelper.getHelper();
			sqliteDatabase = dbHelper.getWritableDatabase();
		}
		return sqliteDatabase;
	}

	/**
	 * Cursor columns 0 to 7 follow the select's order: id, name, avatar, phone, groups,
	 * department, email, pinyin. A company with no rows gives an empty list.
	 */
	public List<Contact> queryCloudContact(String companyId) {
		String sql = "select id,name,avatar,phone, groups,department,email,pinyin from cloud_contact where company_id = ?;";
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(companyId) });
		Contact contact;
		List<Contact> cloudContactlist = new ArrayList<Contact>();
		while (cursor.moveToNext()) {
			contact = new Contact();
			contact.setId(cursor.getString(0));
			contact.setName(cursor.getString(1));
			contact.setAvatar(cursor.getString(2));
			contact.setPhone(cursor.getString(3));
			contact.setGroups(cursor.getString(4));
			contact.setDepartment(cursor.getString(5));			
			contact.setEmail(cursor.getString(6));
			contact.setPinyin(cursor.getString(7));
			cloudContactlist.add(contact);
		}
		cursor.close();
		return cloudContactlist;
	}
	
	/**
	 * Works like queryCloudContact, but the personal table has no groups, department or email
	 * columns, so only five fields are set.
	 */
	public List<Contact> queryPersonalContact(String accountId) {
		String sql = "select id,name,avatar,phone,pinyin from personal_contact where account_id = ?;";
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(accountId) });
		Contact contact;
		List<Contact> perContactlist = new ArrayList<Contact>();
		while (cursor.moveToNext()) {
			contact = new Contact();
			contact.setId(cursor.getString(0));
			contact.setName(cursor.getString(1));
			contact.setAvatar(cursor.getString(2));
			contact.setPhone(cursor.getString(3));
			contact.setPinyin(cursor.getString(4));
			perContactlist.add(contact);
		}
		cursor.close();
		return perContactlist;
	}

	public int queryCloudContactCount(String companyId) {
		int count = 0;
		String sql = "select count(*) from cloud_contact where company_id = ?";
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(companyId) });
		// count(*) without GROUP BY always yields exactly one row, so the last row is that row;
		// with no matching contacts it reads 0.
		cursor.moveToLast();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	public int queryPersonalContactCount(String accountId) {
		int count = 0;
		String sql = "select count(*) from personal_contact where account_id = ?";
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { String.valueOf(accountId) });
		cursor.moveToLast();
		count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	
	/**
	 * 按姓名或电话模糊查询
	 */
	public List<Contact> queryCloudContactByCondition(String condition) {
		// The search spans every company rather than one, and department and email are not loaded.
		String sql = "select id,name,avatar,phone, groups,pinyin from cloud_contact where name like ?"
				+ " or phone like ?;";
		// Wrapping the text in % matches it anywhere, e.g. "138" finds phone "13812345678". Any %
		// or _ inside condition also acts as a LIKE wildcard.
		String pattern = "%" + condition + "%";
		Cursor cursor = getDataBase().rawQuery(sql, new String[] { pattern, pattern });
		Contact contact;
		List<Contact> cloudContactlist = new ArrayList<Contact>();
		while (cursor.moveToNext()) {
			contact = new Contact();
			contact.setId(cursor.getString(0));
			contact.setName(cursor.getString(1));
			contact.setAvatar(cursor.getString(2));
			contact.setPhone(cursor.getString(3));
			contact.setGroups(cursor.getString(4));
			contact.setPinyin(cursor.getString(5));
			cloudContactlist.add(contact);
		}
		cursor.close();
		return cloudContactlist;
	}

	/**
	 * Replaces the company's stored cloud contacts and returns the same list object it was given.
	 * If an insert throws, the exception propagates after endTransaction has rolled back the whole
	 * replacement.
	 */
	public List<Contact> writeCloudContact(List<Contact> cloudContactlist,
			String companyId) {
		// This delete runs inside the transaction, so a failed insert rolls it back as well.
		getDataBase().beginTransaction(); // 手动设置开始事务
		try {
			deleteCloudContact(companyId);
		for (Contact contact : cloudContactlist) {
			getDataBase()
					.execSQL(
							"insert into cloud_contact (id,name,avatar,phone,groups,department,email,pinyin, company_id) values (?,?,?,?,?,?,?,?,?)",
							new Object[] { contact.getId(), contact.getName(),
									contact.getAvatar(), contact.getPhone(),
									contact.getGroups(),contact.getDepartment(),contact.getEmail(),contact.getPinyin(),
									companyId });
		}
			// The field is non-null here because the getDataBase call at beginTransaction already
			// set it.
			sqliteDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDatabase.endTransaction(); // 处理完成
		}
		return cloudContactlist;
	}
	
	public List<Contact> writePersonalContact(List<Contact> perContactlist,
			String accountId) {
		getDataBase().beginTransaction(); // 手动设置开始事务
		try {
			deletePersonalContact(accountId);
		for (Contact contact : perContactlist) {
			getDataBase()
					.execSQL(
							"insert into personal_contact (id,name,avatar,phone,pinyin, account_id) values (?,?,?,?,?,?)",
							new Object[] { contact.getId(), contact.getName(),
									contact.getAvatar(), contact.getPhone(),contact.getPinyin(),
									accountId });
		}
			sqliteDatabase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			sqliteDatabase.endTransaction(); // 处理完成
		}
		return perContactlist;
	}

	/**
	 * Called only from writeCloudContact, where it runs inside that method's transaction.
	 */
	private void deleteCloudContact(String companyId) {
		String sql = "delete from cloud_contact where company_id = ?";
		getDataBase().execSQL(sql, new Object[] { companyId });
	}
	
	private void deletePersonalContact(String accountId) {
		String sql = "delete from personal_contact where account_id = ?";
		getDataBase().execSQL(sql, new Object[] { accountId });
	}

}
