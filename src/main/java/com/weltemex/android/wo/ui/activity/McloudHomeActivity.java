/*
 * Backs up the device's contacts to a cloud service and restores them, started from three tapped
 * layouts and a confirmation dialog whose tag picks the job. Backup reads local contacts on a
 * worker thread and receives them as vCard groups, which are queued. The groups are then uploaded
 * one request at a time, each gzip-compressed and Base64-encoded, with each response starting the
 * next upload. Restore downloads vCard pages in sequence into a second queue, deletes all local
 * contacts, then decodes and inserts one page at a time. Worker threads report back through the
 * shared Handler by message code, so progress text and toasts change on the main thread; a
 * separate page-by-page path loads Contact objects and writes them through the contacts provider.
 */
package com.weltemex.android.wo.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.vcard.ContactHandler;
import com.weltemex.android.wo.vcard.ContactInfo;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.android.wo.ziputil.ZipUtil;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Contact;
import com.weltemex.woplayer.model.ContactDetail;
import com.weltemex.woplayer.services.client.McloudExServiceClient;
import com.weltemex.woplayer.services.client.McloudServiceClient;
import com.weltemex.woplayer.services.pojo.ContactExResp;
import com.weltemex.woplayer.services.pojo.ContactListResp;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements DialogShow.DialogLietener so confirm() receives the tag passed to showConfirm; one
 * dialog, one progress dialog and two queues are shared by every transfer.
 */
public class McloudHomeActivity extends BaseActivity implements DialogShow.DialogLietener{
	/**
	 * 备份
	 */
	private RelativeLayout backupsLayout;
	/**
	 * 还原
	 */
	private RelativeLayout recoveryLayout;
	/**
	 * 查看
	 */
	private RelativeLayout lookLayout;
	/**
	 * Confirmation dialog; tag 0 means backup and tag 1 means restore when it calls confirm().
	 */
	private DialogShow dialog;
	/**
	 * Page count from the latest loadContactHandler response; addContactToPhone compares
	 * currentPage with it to decide whether to fetch more.
	 */
	private int totalPage;
	/**
	 * Contacts requested per page by loadContactHandler.
	 */
	private int pageSize=50;
	/**
	 * Accumulates Contact objects across every page fetched by loadContactHandler; cleared when a
	 * restore is confirmed.
	 */
	private List<Contact> loadContactList;
	/**
	 * Created on first use and reused by later jobs, so its message and key listener are set again
	 * each time.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Raw contact id found by queryByName, or -1 when no raw contact has the name; addContact
	 * inserts on -1 and updates otherwise.
	 */
	private int contactId=-1;
	/**
	 * Contacts handled so far by addContact; reset to 0 whenever loadContactHandler has collected
	 * at least one contact.
	 */
	private int completeCount=0;
	/**
	 * Denominator for the restore progress that addContact sends with message 3.
	 */
	private int loadContactListSize;
	/**
	 * Read progress from the completeCount callback, shown when message 4 is handled.
	 */
	private int upLoadCompleteCount=0;
	private int upLoadContactListSize;
	//第几页的索引<page,vcard>先进先出
	private LinkedList<HashMap<String,String>>mUplaodContactExLinkedList=new LinkedList<HashMap<String,String>>();
	//<page,vcard>先进先出
	private LinkedList<HashMap<String,String>>mDownlaodContactExLinkedList=new LinkedList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
		setContentView(R.layout.mcloud_home);
		dialog=new DialogShow(getContext());
		dialog.setDialogListener(this, null);
		loadContactList=new ArrayList<Contact>();
		backupsLayout=(RelativeLayout) findViewById(R.id.contacts_backups_layout);
		backupsLayout.setOnClickListener(this);
		recoveryLayout=(RelativeLayout) findViewById(R.id.contacts_recovery_layout);
		recoveryLayout.setOnClickListener(this);
		lookLayout=(RelativeLayout) findViewById(R.id.contacts_look_layout);
		lookLayout.setOnClickListener(this);
		initTitleBar();
		setTitle("手机云");
	}

	/**
	 * Each resume here is paired with the matching pause calls in onPause for both statistics
	 * agents.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
		StatService.onPause(this);
	}

	/**
	 * Backup and restore only open a confirmation, and their work starts in confirm(); the view
	 * layout opens ContactsActivity directly.
	 */
	@Override
	public void onClick(View v) {
		ShareUtil shareUtil=new ShareUtil();
		shareUtil.delayEnable(v);
		if (v.getId() == R.id.contacts_backups_layout) {
			dialog.showConfirm("确认备份?",0, null);
		}else if (v.getId() == R.id.contacts_recovery_layout) {
			dialog.showConfirm("云端数据将覆盖本地数据,确认恢复吗?",1, null);
		}else if (v.getId() == R.id.contacts_look_layout) {
			startActivity(new Intent(this, ContactsActivity.class));
		}
	}
	/**
	 * Dispatches on the tag given to showConfirm: 0 starts backup, 1 starts restore, any other tag
	 * does nothing.
	 */
	@Override
	public void confirm(String msg, int tag, Object obj) {
		switch (tag) {
		case 0://备份
			// Resets the read counter so message 4 starts from zero for this run.
			upLoadCompleteCount=0;
			initProgressDialog("联系人读取中...");
			final ContactHandler contactHandler=ContactHandler.getInstance();
			// Reading and grouping contacts runs off the main thread; results come back through
			// mUploadContactExListener, whose last upload callback sends message 0 to begin
			// uploading.
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<ContactInfo> mContactInfos = contactHandler.getContactInfo(McloudHomeActivity.this, mUploadContactExListener);
					contactHandler.backupContacts(
							McloudHomeActivity.this, mContactInfos,
							mUploadContactExListener);
				}
			}).start();
			
			break;
		case 1://恢复
			// Clears contacts left from an earlier load before the download starts at page 1.
			loadContactList.clear();
			initProgressDialog("下载中...");
			// Registered under MSG_DOWNLOAD_CONTACT before sendMsg so the request reaches
			// DownloadContactExHandler; each later page registers a new instance carrying the next
			// page number.
			registerHandler(Msg.MSG_DOWNLOAD_CONTACT, new DownloadContactExHandler("1"));
			sendMsg(new Msg(Msg.MSG_DOWNLOAD_CONTACT, Msg.PARAM_NET, null));
			break;
		default:
			break;
		}	
	}
	/**
	 * Spinner dialog that setCancelable(false) keeps open on touch and back; onKeyListener
	 * dismisses it on a back press instead.
	 */
	private void initProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(McloudHomeActivity.this);
		}
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(onKeyListener);
		progressDialog.show();
	}
	/**
	 * True only for a nonempty string of ASCII digits: "2" gives true and "home" false. null or ""
	 * give false because the empty check runs before the regex, which alone would accept "".
	 */
	public boolean isNumeric(String str) {
		if (!TextUtils.isEmpty(str)) {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if (!isNum.matches()) {
				return false;
			}
			return true;
		}
		return false;

	}
	/**
	 * 从云端加载联系人
	 * 
	 */
	private void resumeOldCantact() {
		// Starts the Contact-object restore at whatever currentPage holds; loadContactHandler and
		// message 5 then drive the paging.
		registerHandler(Msg.MSG_GENERIC, new loadContactHandler());
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}
	
	/**
	 * Returning false leaves the key event unconsumed; the back press only dismisses the dialog
	 * and does not stop the transfer in progress.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};


	/**
	 * 将联系人添加到本地
	 */
	private void addContactToPhone() {

		// Runs on message 5 after each page and fetches pages until currentPage equals totalPage,
		// then writes on a worker thread. Example: with totalPage 3, starting at page 1 fetches
		// pages 2 and 3 before writing.
		if (currentPage == totalPage) {
			 // Fixes the progress denominator at the total collected over all pages.
			 loadContactListSize = loadContactList.size();
			progressDialog.setMessage("恢复中..."+completeCount+"/"+loadContactListSize);
			new Thread(new Runnable() {
				@Override
				public void run() {
					addContact();
				}
			}).start();
		} else {
			currentPage++;
			registerHandler(Msg.MSG_GENERIC, new loadContactHandler());
			sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
		}
	}
	/**
	 * 云端联系人控制器
	 */
	class loadContactHandler implements
			MsgHandler<ContactListResp> {

		/**
		 * Runs for MSG_GENERIC and fetches page currentPage of size pageSize with the account
		 * token; the other arguments are fixed values.
		 */
		@Override
		public ContactListResp handleMsg(int requestCode) {
			McloudServiceClient client = new McloudServiceClient();
			ContactListResp resp = client.loadContact(
					Account.getInstance().getToken(), "personal", 0L, 1,
					currentPage, pageSize);
			return resp;
		}

		/**
		 * Any status other than null or "fail" counts as success; on failure a null status is
		 * shown as a network error, otherwise the server's message is shown.
		 */
		@Override
		public void handlerBack(ContactListResp resp, int requestCode) {

			if (!isAlive()) {
				return;
			}
			if (resp.getStatus() != null && !resp.getStatus().equals("fail")) {
				List<Contact> contactsList = resp.getContacts();
				for (Contact contact : contactsList) {
					loadContactList.add(contact);
				}
				// Overwritten by every page, so the latest response decides when paging stops.
				totalPage = resp.getTotalPage();
				// If no contacts have been collected at all, the dialog closes with a no-data
				// toast; otherwise message 5 continues paging or writing on the main thread.
				if (loadContactList.size() > 0) {
					completeCount=0;
					handler.sendMessage(Message.obtain(handler,5));
					
				} else {
					progressDialog.dismiss();
					Toast.makeText(McloudHomeActivity.this, "云端没有数据", Toast.LENGTH_SHORT).show();	
				}
			} else {
				progressDialog.dismiss();
				String message = null;
				if (resp.getStatus() == null) {
					message = "网络错误";
				} else {
					message = resp.getMsg();
				}
				if (message != null) {
					Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void handlerException(String exception, int requestCode) {
			progressDialog.dismiss();
			if (isAlive()) {
				Toast.makeText(McloudHomeActivity.this, exception,
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public int[] getHandleMsgType() {
			return null;
		}

	}
	/**
	 * Created with no looper argument while the activity is constructed, so it runs on the main
	 * thread and worker threads post here to touch the dialog. Codes: 0 starts uploads, 1 writes
	 * the next downloaded page, 2 and 3 finish or update restore progress, 4 shows read progress,
	 * 5 continues the Contact-object path, 6 deletes local contacts, 7 shows the delete count.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0 ){
				progressDialog.setMessage("备份中...");	
				// Takes only the first queued group; UploadContactExHandler.handlerBack sends the
				// rest one at a time, so only one upload is in flight.
				if (!mUplaodContactExLinkedList.isEmpty()) {
					HashMap<String, String> hashMap = mUplaodContactExLinkedList.removeFirst();
					String vCardGroup=hashMap.get("vCardGroup");
					String page=hashMap.get("page");
					String totalCount=hashMap.get("totalCount");
					String index=hashMap.get("index");
					registerHandler(Msg.MSG_UPLOAD_CONTACT, new UploadContactExHandler(page,vCardGroup,totalCount,index));
					sendMsg(new Msg(Msg.MSG_UPLOAD_CONTACT, Msg.PARAM_NET, null));
				}
			}else if(1 ==msg.what){
				//将下载的备份vcard写入本地
				if (!mDownlaodContactExLinkedList.isEmpty()) {
					// Each message 1 consumes one page, and the worker below sends message 1 again
					// after its last insert, so pages are written in queue order; an empty queue
					// ends the loop with no action.
					HashMap<String, String> hashMap = mDownlaodContactExLinkedList.removeFirst();
					String vCardGroup=hashMap.get("vCardGroup");
					String page=hashMap.get("page");
					String totalCount=hashMap.get("totalCount");
					Log.i("handler", "1 == msg.what&&!isEmpty-->page="+page);
					String decryptVCardData = null;
					try {
						// Reverses the upload encoding, from Base64 text to gzip bytes to vCard
						// text; on IOException decryptVCardData stays null and restoreContacts
						// receives null.
						byte[] result=Base64.decode(vCardGroup.getBytes(), 0, vCardGroup.getBytes().length, Base64.DEFAULT);
						byte[] vCardData=ZipUtil.decompress(result,ZipUtil.TYPE_GZIP);
						decryptVCardData=new String(vCardData);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					final ContactHandler contactHandler=ContactHandler.getInstance();
					try {
						// A non-numeric page throws here, and the catch below moves to the next
						// page or closes the dialog if no page remains.
						final int pageInt=Integer.parseInt(page);
						final List<ContactInfo> contactInfoList=contactHandler.restoreContacts(decryptVCardData);
						new Thread(new Runnable() {
							@Override
							public void run() {
								for(int i=0;i<contactInfoList.size();i++){
									contactHandler.addContacts(McloudHomeActivity.this,contactInfoList.get(i));			
									 Message message=Message.obtain(handler,3);
						      		 //第几页乘以页面联系人+第几条
									 message.arg1=(pageInt-1)*10+i+1;
									 // A missing totalCount gives arg2 0, and message 3 then
									 // treats the first contact as the end and dismisses the
									 // dialog.
									 if(totalCount != null&&!totalCount.equals("")){
										 message.arg2=Integer.parseInt(totalCount);
									 }else{
										 message.arg2=0;
									 }
						      		 handler.sendMessage(message);
								}
								handler.sendMessage(Message.obtain(handler,1));
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
						if (mDownlaodContactExLinkedList.isEmpty()) {
							progressDialog.dismiss();
						} else {
							handler.sendMessage(Message.obtain(handler,1));
						}
					}
				}
				}else if(2 == msg.what){
					// Resets the Contact-object paging to page 1 for the next run and reports
					// success.
					currentPage=1;
					progressDialog.dismiss();
					Toast.makeText(getContext(),
							"恢复成功", Toast.LENGTH_SHORT).show();
			}else if(3 == msg.what){
				// Restore ends once the running count reaches the total; for example arg1 25 with
				// arg2 25 dismisses the dialog and shows success.
				if(msg.arg1<msg.arg2 ){
					progressDialog.setMessage("恢复中..."+msg.arg1+"/"+msg.arg2);
				}else{
					progressDialog.dismiss();
					Toast.makeText(getContext(),
							"恢复成功", Toast.LENGTH_SHORT).show();
				}
			}else if(4==msg.what){
				progressDialog.setMessage("联系人读取中..."+
						upLoadCompleteCount+"/"+upLoadContactListSize);
			}else if(5==msg.what){
				addContactToPhone();
			}else if(6 == msg.what){
				// Reached once every download page is queued. Deletion runs on a worker thread,
				// reports counts through message 7, then sends message 1 to start writing the
				// queued pages.
				progressDialog.setMessage("删除旧联系人...");
				final ContactHandler contactHandler=ContactHandler.getInstance();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						contactHandler.delectAllContact(
								McloudHomeActivity.this,mUploadContactExListener);
						McloudHomeActivity.this.handler.sendMessage(Message
								.obtain(McloudHomeActivity.this.handler,
										1));
						
					}
				}).start();
				
			}else if(7==msg.what){
				progressDialog.setMessage("删除旧联系人..."+msg.arg1);
			}
		};
	};
	/**
	 * Runs on a worker thread and takes the head of loadContactList. It either inserts that
	 * contact as a new raw contact or updates the rows of a raw contact with the same name, then
	 * reports progress through message 3.
	 */
	private void addContact() {
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		Uri datauri = Uri.parse("content://com.android.contacts/data");
		Iterator<Contact> iterator = loadContactList.iterator();
		if (iterator.hasNext()) {
			Contact contact = iterator.next();
			// Incremented before writing, so the progress numerator includes the contact being
			// written.
			completeCount++;
			// 得到联系人详情
			List<ContactDetail> contactDetails = contact.getDetails();
			ContentValues values = new ContentValues();

			// With an empty name queryByName is skipped, so contactId keeps the value from the
			// previous lookup.
			if (!TextUtils.isEmpty(contact.getName())) {
				queryByName(contact.getName());
			}
			if (contactId == -1) {
				// Inserting an empty ContentValues creates a bare raw contact, and its parsed id
				// keys every data row below.
				Uri newContactUri = getContext()
						.getContentResolver().insert(uri, values);
				long rawContactId = ContentUris.parseId(newContactUri);
				for (ContactDetail detail : contactDetails) {
					datauri = Uri.parse("content://com.android.contacts/data");
					// values is cleared after each row so one detail's columns never carry into
					// the next row.
					values.put("raw_contact_id", rawContactId);
					values.put("mimetype", detail.getCatalog());
					values.put("data1", detail.getValue());
					// 注意一定要判断detail.getKeyCode() 是否为空
					if (isNumeric(detail.getKeyCode())) {
						values.put("data2", detail.getKeyCode());
						resolver.insert(datauri, values);
						values.clear();
					} else {
						resolver.insert(datauri, values);
						values.clear();
					}
				}
			} else {
				for (ContactDetail detail : contactDetails) {
					datauri = Uri.parse("content://com.android.contacts/data");
					values.put("raw_contact_id", (long) contactId);
					values.put("mimetype", detail.getCatalog());
					values.put("data1", detail.getValue());
					// 注意一定要判断detail.getKeyCode() 是否为空
					if (isNumeric(detail.getKeyCode())) {
						values.put("data2", detail.getKeyCode());
						// Changes only the contact's existing rows that match mimetype and type;
						// update never inserts, so a detail with no matching row changes nothing.
						resolver.update(datauri, values,
								"raw_contact_id=? and mimetype=? and data2=?",
								new String[] { String.valueOf(contactId),
										detail.getCatalog(),
										detail.getKeyCode() });
						values.clear();
					} else {
						// Without a numeric key code, every row of that mimetype for the contact
						// gets this value.
						resolver.update(datauri, values,
								"raw_contact_id=? and mimetype=?",
								new String[] { String.valueOf(contactId),
										detail.getCatalog() });
						values.clear();
					}

				}
			}
			 Message message=Message.obtain(handler,3);
			 message.arg1=completeCount;
			 message.arg2=loadContactListSize;
			 handler.sendMessage(message);
		}
	}
	/**
	 * 根据姓名查询
	 */
	private void queryByName(String name) {
		// Reset to -1 first so a name with no match reads as not found; when several raw contacts
		// match, the last row's _id wins.
		contactId = -1;
		Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		ContentResolver resolver = getContext().getContentResolver();
		String[] projection = null;
		String selection = "display_name = ?";
		String[] selectionArgs = { name };
		String sortOrder = null;
		// Queries raw contacts by display_name with all columns and the default order.
		Cursor rawContactIdCursor = resolver.query(uri, projection, selection,
				selectionArgs, sortOrder);
		while (rawContactIdCursor.moveToNext()) {
			contactId = rawContactIdCursor.getInt(rawContactIdCursor
					.getColumnIndex("_id"));
		}
		rawContactIdCursor.close();
	}

	/**
	 * 联系人备份控制器
	 */
	class UploadContactExHandler implements MsgHandler<ContactExResp> {
		/**
		 * Page number, vCard text, total count and group index as strings, taken from the queue
		 * entry built in upload().
		 */
		private String mPage;
		private String mVcard;
		private String mTotalCount;
		private String mIndex;
		
		public UploadContactExHandler(String page,String vCardGroup,String totalCount,String index){
			this.mPage=page;
			this.mVcard=vCardGroup;
			this.mTotalCount=totalCount;
			this.mIndex=index;
		}

		/**
		 * Runs for MSG_UPLOAD_CONTACT: gzip-compresses the vCard text, Base64-encodes it, and
		 * uploads it with the page and the total count parsed as an int.
		 */
		@Override
		public ContactExResp handleMsg(int requestCode) {
			byte[]vCardData = null;
			String encryptVCardData = null;
			try {
				vCardData=ZipUtil.compress(mVcard.getBytes(),ZipUtil.TYPE_GZIP);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] encode = null;
			if(vCardData != null){
				encode = Base64.encode(vCardData, 0, vCardData.length, Base64.DEFAULT);
			}
			Log.i("UploadContactExHandler", "handleMsg-->mPage="+mPage+"/mIndex="+mIndex+"/mTotalCount="+mTotalCount);
			encryptVCardData = new String(encode);
			return new McloudExServiceClient().uploadContactEx(Account.getInstance().getToken(), 
					null,mPage,encryptVCardData,Integer.parseInt(mTotalCount));	
		}

		/**
		 * On success, dequeues and registers the next group, so uploads form a chain of single
		 * requests. Example: with three groups queued, message 0 sends the first, two responses
		 * send the other two, and the third response finds the queue empty and reports the backup
		 * done.
		 */
		@Override
		public void handlerBack(ContactExResp resp, int requestCode) {
			// If the activity is gone, the dialog is closed and the chain stops here.
			if (!isAlive()) {
				progressDialog.dismiss();
				return;
			}
			if (resp.getStatus() != null && !resp.getStatus().equals("fail")) {
				if (!mUplaodContactExLinkedList.isEmpty()) {
					HashMap<String, String> hashMap = mUplaodContactExLinkedList.removeFirst();
					String vCardGroup=hashMap.get("vCardGroup");
					String page=hashMap.get("page");
					String totalCount=hashMap.get("totalCount");
					String index=hashMap.get("index");
					Log.i("UploadContactExHandler", "handlerBack-->page="+page+"/index="+index+"/totalCount="+totalCount);
					registerHandler(Msg.MSG_UPLOAD_CONTACT, new UploadContactExHandler(page,vCardGroup,totalCount,index));
					sendMsg(new Msg(Msg.MSG_UPLOAD_CONTACT, Msg.PARAM_NET, null));
				}else{
					progressDialog.dismiss();
					Toast.makeText(McloudHomeActivity.this, "备份成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				progressDialog.dismiss();
				String message = null;
				if (resp.getStatus() == null) {
					message = "网络错误";
				} else {
					message = resp.getMsg();
				}
				if (message != null) {
					Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
					.show();
				}
			}
		}

		@Override
		public void handlerException(String exception, int requestCode) {
			if (isAlive()) {
				Toast.makeText(McloudHomeActivity.this, exception,
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public int[] getHandleMsgType() {
			return null;
		}
	

	}
	/**
	 * 联系人下载备份
	 */
	class DownloadContactExHandler implements MsgHandler<ContactExResp> {
		/**
		 * Page number to request, as a string; the first instance gets "1".
		 */
		private String mPage;
		
		public DownloadContactExHandler(String page){
			this.mPage=page;
		}

		/**
		 * Requests one page of the backed-up vCard data with the account token.
		 */
		@Override
		public ContactExResp handleMsg(int requestCode) {
			return new McloudExServiceClient().loadContactEx(Account.getInstance().getToken(),
					null, mPage);
		}

		@Override
		public void handlerBack(ContactExResp resp, int requestCode) {

			if (!isAlive()) {
				progressDialog.dismiss();
				return;
			}
			if (resp.getStatus() != null && !resp.getStatus().equals("fail")) {
				// Queues the page's encoded vCard and counts before choosing the next request, so
				// each successful page is kept in download order.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("vCardGroup",resp.getVcard());
				hashMap.put("page", resp.getPage());
				hashMap.put("totalCount",resp.getTotalCount());
				hashMap.put("totalPage",resp.getTotalPage());
				mDownlaodContactExLinkedList.add(hashMap);
				if(resp.getPage() != null&&resp.getTotalPage() != null) {
					Log.i("DownloadContactExHandler", "handlerBack-->getPage="+resp.getPage()+"/getTotalPage="+resp.getTotalPage());
					// Requests page+1 while page is below totalPage; for example page 2 of 3
					// requests page 3, and page 3 of 3 moves on to deletion through message 6.
					int page=Integer.parseInt(resp.getPage());
					if (page < Integer.parseInt(resp.getTotalPage())) {
						page++;
						registerHandler(Msg.MSG_DOWNLOAD_CONTACT, new DownloadContactExHandler(page+""));
						sendMsg(new Msg(Msg.MSG_DOWNLOAD_CONTACT, Msg.PARAM_NET, null));
					}else {
						//删除本地的旧联系人
						handler.sendMessage(Message.obtain(handler,6));
					}
				}
			} else {
				progressDialog.dismiss();
				String message = null;
				if (resp.getStatus() == null) {
					message = "网络错误";
				} else {
					message = resp.getMsg();
				}
				if (message != null) {
					Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
					.show();
				}
			}
		}

		@Override
		public void handlerException(String exception, int requestCode) {
			progressDialog.dismiss();
			if (isAlive()) {
				Toast.makeText(McloudHomeActivity.this, exception,
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public int[] getHandleMsgType() {
			return null;
		}
	}
	/**
	 * Callbacks from ContactHandler during read, backup and delete; they only queue data or post
	 * Handler messages, so the UI changes on the main thread.
	 */
	ContactHandler.UploadContactListener mUploadContactExListener=new ContactHandler.UploadContactListener() {
		
		@Override
		public void upload(String vcardGroup, int page, int totalCount, int index) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("vCardGroup",vcardGroup);
			hashMap.put("page", page+"");
			hashMap.put("totalCount",totalCount+"");
			hashMap.put("index",index+"");
			mUplaodContactExLinkedList.add(hashMap);
			// Uploading starts only when the group whose index equals totalCount arrives, so every
			// earlier group is already queued.
			if (totalCount ==index) {
				Log.i("UploadContactListener", "upload-->totalCount="+totalCount+"/index="+index);
				handler.sendMessage(Message.obtain(handler,0));
			}	
		}
		@Override
		public void completeCount(int completeCount, int totalCount) {
			// Kept in fields because message 4 carries no arguments; its handler reads these two
			// values.
			upLoadCompleteCount=completeCount;
			upLoadContactListSize=totalCount;
			handler.sendMessage(Message.obtain(handler,4));
			Log.i("McloudHomeActivity", "completeCount-->upLoadCompleteCount="+upLoadCompleteCount);
		}

		@Override
		public void delect(int delectCount) {
			// The deleted count travels in arg1 of message 7.
			Message message=Message.obtain(handler,7);
			message.arg1=delectCount;
			handler.sendMessage(message);
		}
	};
}
