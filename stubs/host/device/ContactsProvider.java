/*
 * Stand-in for the phone's contacts store (the host's ContactsContract provider), which Robolectric lacks. Tests
 * register it for ContactsContract.AUTHORITY with Robolectric.setupContentProvider(ContactsProvider.class,
 * ContactsContract.AUTHORITY). It keeps rows in an in-memory SQLite database and answers only the calls the app
 * makes:
 *  - insert raw_contacts (an empty row) and data rows (raw_contact_id, mimetype, data1.., data15);
 *  - query contacts (_id, display_name, has_phone_number, photo_id), data/phones and data/emails (with
 *    contact_id), and data, each with the caller's projection and selection;
 *  - delete raw_contacts/<id> or contacts/<id> (the contact's raw contacts go with it), one by one or in a batch.
 * Each raw contact is a contact of its own. As on a device, a contact's _id is not its raw contact's _id: here
 * it is the raw contact's _id + 1000. A contact's display name is its name row's data1, else its given name
 * (data2).
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private static final String NAME = "'vnd.android.cursor.item/name'";
	private static final String PHOTO = "'vnd.android.cursor.item/photo'";
	private static final int CONTACT_ID_OFFSET = 1000;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW contacts AS SELECT CAST(r._id + " + CONTACT_ID_OFFSET + " AS INTEGER) AS _id,"
				+ " (SELECT COALESCE(data1, data2) FROM data WHERE raw_contact_id = r._id AND mimetype = " + NAME
				+ ") AS display_name,"
				+ " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = " + kind("phone_v2")
				+ ") AS has_phone_number,"
				+ " (SELECT _id FROM data WHERE raw_contact_id = r._id AND mimetype = " + PHOTO + ") AS photo_id"
				+ " FROM raw_contacts r");
		for (String kind : new String[] { "phone_v2", "email_v2" }) {
			db.execSQL("CREATE VIEW " + kind.replace("_v2", "s") + " AS SELECT *, CAST(raw_contact_id + "
					+ CONTACT_ID_OFFSET + " AS INTEGER) AS contact_id FROM data WHERE mimetype = " + kind(kind));
		}
		return true;
	}

	private static String kind(String kind) {
		return "'vnd.android.cursor.item/" + kind + "'";
	}

	/** The table or view a URI names: contacts, raw_contacts, data, data/phones, data/emails. */
	private static String table(Uri uri) {
		String path = uri.getPath();
		if (path.startsWith("/data/")) {
			return uri.getLastPathSegment();
		}
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// an empty raw contact is inserted as a row whose _id the database chooses
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), "_id", values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = ContentUris.parseId(uri);
		if (table(uri).equals("contacts")) {
			id -= CONTACT_ID_OFFSET;
		}
		String[] args = { String.valueOf(id) };
		db.delete("data", "raw_contact_id = ?", args);
		return db.delete("raw_contacts", "_id = ?", args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app updates no contact rows");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
