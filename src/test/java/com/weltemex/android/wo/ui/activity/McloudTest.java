/*
 * Tests the phone cloud's contact backup and restore against CarrierServer and a Robolectric
 * contacts provider. open() registers the provider, resets the server, logs in from the home grid
 * and returns McloudHomeActivity. The tests then fill the phone with add(), press backup or
 * restore, and compare results either through a direct McloudExServiceClient call with the
 * account's token or through phoneBook(), which reads the provider back as sorted strings.
 * confirm() presses a dialog's positive button and waits for a toast, and tap() with the recursive
 * row() finds an adapter child by its shown text.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.DataControlCenter;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.woplayer.services.client.McloudExServiceClient;
import com.weltemex.woplayer.services.pojo.ContactExResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import device.ContactsProvider;
import standin.CarrierServer;

/**
 * The phone cloud ("云通信录" on the home grid, after login): backing up the phone's contacts in vCard pages of ten
 * and restoring them; an empty phone, a refused upload and a missing backup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class McloudTest {

	/**
	 * McloudHomeActivity returned by open(); the tests click its backup and restore layouts.
	 */
	private Activity home;

	@Before
	public void setUp() {
		home = open();
	}

	/** Starts the phone's contacts store and the stand-in afresh, and opens the phone cloud from the home grid. */
	static Activity open() {
		Account.getInstance().clear();
		DataControlCenter.getInstance().popUrl = "";
		// Registering ContactsProvider under the contacts authority makes the program's contact
		// queries and the test's inserts use one store, which is new for each open.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		CarrierServer.start();
		// reset drops the server's stored state, including logins.
		// refusedUploadShowsTheServersReason calls it again after logging in to get the upload
		// refused.
		CarrierServer.reset();
		Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BeginActivity.class));
		tap(main, "云通信录");
		Activity login = Host.next();
		// Switches the login form before the number and password are typed, as
		// MyPackageTest.signIn does.
		login.findViewById(R.id.tv_login_type).performClick();
		((TextView) login.findViewById(R.id.login_phonenum)).setText("18600000001");
		((TextView) login.findViewById(R.id.login_password)).setText("wo123456");
		login.findViewById(R.id.login_btn).performClick();
		Activity next = Host.next();
		assertTrue(next instanceof McloudHomeActivity);
		return next;
	}

	@Test
	public void backUpSendsThePhonesContactsInPagesOfTen() {
		// Twelve contacts, named 友0 to 友11 and numbered 13700000010 to 13700000021. With pages of
		// ten, page 2 holds the last two, so the server reports 12 in total over 2 pages.
		for (int i = 0; i < 12; i++) {
			add("友" + i, "137000000" + (10 + i));
		}
		backUp();
		assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
		ContactExResp last = new McloudExServiceClient().loadContactEx(Account.getInstance().getToken(), null, "2");
		assertEquals("12", last.getTotalCount());
		assertEquals("2", last.getTotalPage());
	}

	@Test
	public void restoreGivesBackTheBackedUpContacts() {
		// Twelve contacts in all with mixed data: both a phone and an e-mail, two phones, a phone
		// only, and an e-mail only. Because that makes two pages, the restore has to fetch both.
		long zhang = add("张三", "13800000001", "zhang@example.com");
		add("李四", "13800000002", "13900000002", "li@example.com");
		add("王五", "13800000003");
		add("Alice", "alice@example.com");
		for (int i = 0; i < 8; i++) {
			add("友" + i, "1370000001" + i);
		}
		backUp();
		// A snapshot taken after backup. Deleting 张三 and adding 新朋友 changes the phone, so equality
		// after the restore shows that both the removal and the addition are undone.
		List<String> book = phoneBook();
		RuntimeEnvironment.getApplication().getContentResolver()
				.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, zhang), null, null);
		add("新朋友", "13600000000");
		home.findViewById(R.id.contacts_recovery_layout).performClick();
		confirm("恢复成功");
		assertEquals(book, phoneBook());
	}

	@Test
	public void backUpOfAnEmptyPhoneSendsNothing() {
		home.findViewById(R.id.contacts_backups_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Nothing is awaited here, so the test waits a fixed second to give any upload time to
		// arrive before asking the server.
		long end = System.currentTimeMillis() + 1000;
		Host.until(() -> System.currentTimeMillis() > end);
		assertEquals("云端没有备份", new McloudExServiceClient().loadContactEx(Account.getInstance().getToken(), null, "1").getMsg());
	}

	@Test
	public void refusedUploadShowsTheServersReason() {
		add("张三", "13800000001");
		// With the login dropped from the server, the upload is refused and the toast carries the
		// server's message.
		CarrierServer.reset();
		backUp();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void restoreWithoutABackupShowsTheServersReasonAndKeepsThePhonesContacts() {
		add("张三", "13800000001");
		home.findViewById(R.id.contacts_recovery_layout).performClick();
		confirm("云端没有备份");
		// A failed restore leaves the one contact, in phoneBook's "name number" form.
		assertEquals(Collections.singletonList("张三 13800000001"), phoneBook());
	}

	private void backUp() {
		home.findViewById(R.id.contacts_backups_layout).performClick();
		confirm(null);
	}

	/** Confirms the dialog and waits for the toast. */
	static void confirm(String toast) {
		// Clears earlier toasts so the wait below cannot be satisfied by a toast from a previous
		// step.
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}

	/** Taps the list row or grid cell that shows the text. */
	static void tap(Activity activity, String text) {
		// Waits because the cell may not be there yet when the screen opens.
		Host.until(() -> row(activity.getWindow().getDecorView(), text) != null);
		View row = row(activity.getWindow().getDecorView(), text);
		// row() returns only views whose parent is an AdapterView, so this cast holds.
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static View row(View view, String text) {
		// A depth-first search. A view matches only if it is a direct child of an AdapterView, is
		// shown, and contains the text, and the first match in tree order wins. A null result
		// means no such view.
		if (view.getParent() instanceof AdapterView && view.isShown() && Host.text(view).contains(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View row = row(((ViewGroup) view).getChildAt(i), text);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** Adds a contact as the phone's contacts app does: a raw contact with its name, mobile numbers, home e-mails. */
	static long add(String name, String... numbersAndEmails) {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		// The raw contact is inserted with no values, and its id is taken from the returned URI.
		long id = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		row(r, id, StructuredName.CONTENT_ITEM_TYPE, name, null);
		for (String data : numbersAndEmails) {
			if (data.contains("@")) {
				row(r, id, Email.CONTENT_ITEM_TYPE, data, Email.TYPE_HOME);
			} else {
				row(r, id, Phone.CONTENT_ITEM_TYPE, data, Phone.TYPE_MOBILE);
			}
		}
		return id;
	}

	private static void row(ContentResolver r, long id, String mimeType, String data, Integer type) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		v.put(ContactsContract.Data.MIMETYPE, mimeType);
		v.put(ContactsContract.Data.DATA1, data);
		// DATA2 holds the type; it is null for the name row.
		v.put(ContactsContract.Data.DATA2, type);
		r.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	/** The phone's contacts, "name numbers e-mails" each, sorted. */
	static List<String> phoneBook() {
		ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> book = new ArrayList<String>();
		try (Cursor c = r.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
				book.add(c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)) + data(r, Phone.CONTENT_URI, id)
						+ data(r, Email.CONTENT_URI, id));
			}
		}
		Collections.sort(book);
		return book;
	}

	private static String data(ContentResolver r, Uri uri, String contact) {
		StringBuilder s = new StringBuilder();
		// Phone.CONTACT_ID names the same "contact_id" data column that the Email table has, so
		// this selection also works for the e-mail URI.
		try (Cursor c = r.query(uri, null, Phone.CONTACT_ID + " = ?", new String[] { contact }, null)) {
			while (c.moveToNext()) {
				s.append(' ').append(c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.DATA1)));
			}
		}
		return s.toString();
	}
}
