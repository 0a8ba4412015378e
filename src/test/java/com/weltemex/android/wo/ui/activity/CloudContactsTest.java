/*
 * Exercises the cloud contacts screens reached from the phone cloud home that McloudTest.open
 * builds before each test. contacts() taps the view entry on that home and hands on the next
 * activity. Company directory tests open a company by name and read lists and cards as text, with
 * press() checking the intents the card's row buttons start. Personal contact tests first add
 * device contacts with McloudTest.add and run a backup, then read them back. setUp writes an empty
 * list for company "7001", so no company list carries over between tests.
 */
package com.weltemex.android.wo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltemex.android.wo.Host;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.db.CloudContactDao;
import com.weltemex.woplayer.model.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.CarrierServer;

/**
 * Viewing the cloud contacts from the phone cloud's "查看": the company directories (a company's contacts by
 * letter, searched, kept on the phone; one contact's card) and the personal contacts read from the backup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudContactsTest {

	/**
	 * Reassigned in setUp before each test, and used as the starting point for every contacts()
	 * call.
	 */
	private Activity home;

	@Before
	public void setUp() {
		home = McloudTest.open();
		// the company directory cache outlives a test: start each without it
		CloudContactDao.getInstance().writeCloudContact(new ArrayList<Contact>(), "7001");
	}

	/**
	 * Each call taps the same home entry again and returns a new contacts screen.
	 */
	private Activity contacts() {
		home.findViewById(R.id.contacts_look_layout).performClick();
		return Host.next();
	}

	@Test
	public void companyContactShowsItsDecryptedNumberAndDetails() {
		Activity contacts = contacts();
		McloudTest.tap(contacts, "沃科技有限公司");
		Activity list = Host.next();
		Host.until(() -> Host.text(list).contains("张敏"));
		// The leading back label is removed only when present. Rows are letter headers, each
		// followed by its names (L 李强, W 王芳, Z 张敏).
		assertEquals("通讯录\nL\n李强\nW\n王芳\nZ\n张敏\n", Host.text(list).replaceFirst("^返回\n", ""));
		McloudTest.tap(list, "王芳");
		Activity card = Host.next();
		Host.until(() -> Host.text(card).contains("wangfang@wo.example"));
		assertTrue(Host.text(card), Host.text(card).contains("王芳\n部门：市场部\n手机\n18611110001\n"));
		assertTrue(Host.text(card).contains("座机\n01066660001"));
		// The first call button found is the top row's, so it dials the mobile number.
		card.findViewById(R.id.contacts_ent_detail_item_call).performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18611110001", call.getDataString());
		// each row's buttons use the row's own number (手机, then 座机 with a call button only)
		assertEquals("tel:18611110001", press(card, 0, R.id.contacts_ent_detail_item_call).getDataString());
		assertEquals("smsto:18611110001", press(card, 0, R.id.contacts_ent_detail_item_msg).getDataString());
		assertEquals("tel:01066660001", press(card, 1, R.id.contacts_ent_detail_item_call).getDataString());
	}

	@Test
	public void companyContactsAreKeptOnThePhoneAndSearched() {
		Activity contacts = contacts();
		McloudTest.tap(contacts, "沃科技有限公司");
		Activity list = Host.next();
		Host.until(() -> Host.text(list).contains("张敏"));
		// The first list is finished and the server reset, so the reopened list has to show its
		// names without that first load.
		list.finish();
		CarrierServer.reset();
		McloudTest.tap(contacts, "沃科技有限公司");
		Activity cached = Host.next();
		Host.until(() -> Host.text(cached).contains("张敏"));
		((TextView) cached.findViewById(R.id.contacts_ent_list_search)).setText("市场");
		// Searching "市场" matches the department, keeping 李强 and 王芳 and dropping 张敏. The number
		// search then keeps 张敏 alone.
		Host.until(() -> !Host.text(cached).contains("张敏"));
		assertTrue(Host.text(cached).contains("李强") && Host.text(cached).contains("王芳"));
		((TextView) cached.findViewById(R.id.contacts_ent_list_search)).setText("18611110003");
		Host.until(() -> Host.text(cached).contains("张敏") && !Host.text(cached).contains("王芳"));
	}

	@Test
	public void companyWithoutContactsShowsAnEmptyList() {
		McloudTest.tap(contacts(), "新设分部");
		Activity list = Host.next();
		// The progress view going hidden marks the end of the load, after which the list must have
		// no rows and no dialog may remain showing.
		Host.until(() -> !list.findViewById(R.id.top_layer_progress).isShown());
		assertEquals(0, ((ListView) list.findViewById(R.id.contacts_ent_list_pinnedListView)).getCount());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void personalContactsComeFromTheBackup() {
		// Three contacts with different fields: one with an email, one with two numbers and an
		// email, and one with a number only.
		McloudTest.add("张三", "13800000001", "zhang@example.com");
		McloudTest.add("李四", "13800000002", "13900000002", "li@example.com");
		McloudTest.add("Tom", "13800000003");
		home.findViewById(R.id.contacts_backups_layout).performClick();
		McloudTest.confirm("备份成功");
		Activity contacts = contacts();
		// The personal count must reach 3, one for each contact backed up above.
		Host.until(() -> "3".equals(((TextView) contacts.findViewById(R.id.personal_contacts_count)).getText().toString()));
		contacts.findViewById(R.id.contacts_main_cloud).performClick();
		Activity list = Host.next();
		Host.until(() -> Host.text(list).contains("张三"));
		assertEquals("通讯录\nL\n李四\nT\nTom\nZ\n张三\n", Host.text(list).replaceFirst("^返回\n", ""));
		((TextView) list.findViewById(R.id.contacts_personal_list_search)).setText("139");
		Host.until(() -> !Host.text(list).contains("张三"));
		McloudTest.tap(list, "李四");
		Activity card = Host.next();
		assertTrue(Host.text(card), Host.text(card).contains("李四\n手机\n13800000002\n手机\n13900000002\n邮箱\nli@example.com"));
		assertEquals("smsto:13900000002", press(card, 0, R.id.contacts_ent_detail_item_msg).getDataString());
	}

	@Test
	public void personalContactsWithoutABackupShowTheServersReason() {
		contacts().findViewById(R.id.contacts_main_cloud).performClick();
		Host.next();
		// With no backup, the server's reason arrives as a toast and the loading dialog must be
		// closed. The getLatestDialog call here assumes some dialog was shown.
		Host.until(() -> "云端没有备份".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a button of a detail row on a contact's card and gives the intent it started. */
	private static Intent press(Activity card, int row, int button) {
		((ViewGroup) card.findViewById(R.id.contacts_ent_detail_info)).getChildAt(row).findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each press yields only the
		// intent its own tap started.
		return shadowOf(card).getNextStartedActivity();
	}
}
