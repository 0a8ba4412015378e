/*
 * Shows a company's contact directory in a sectioned, pinned-header list with a letter side bar
 * and a live text filter. If the locally cached contact count equals the count passed in the
 * intent, contacts are read from the local store on a worker thread. Otherwise they are fetched
 * page by page through the generic message mechanism: handleMsg issues each request and
 * handlerBack collects the results, writing them to the local store once the last page arrives.
 * Both paths end in the inner handler, which pushes contactList to the adapter on the UI thread.
 * contactAllList holds every loaded contact, while contactList holds what is shown and is rebuilt
 * by searchAndGroup on each text change.
 */
package com.weltemex.android.wo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.CodecUtils;
import com.weltemex.android.wo.db.CloudContactDao;
import com.weltemex.android.wo.ui.adapter.EntSectionedBaseAdapter;
import com.weltemex.android.wo.view.BladeView;
import com.weltemex.android.wo.view.PinnedHeaderListView;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Company;
import com.weltemex.woplayer.model.Contact;
import com.weltemex.woplayer.services.client.McloudServiceClient;
import com.weltemex.woplayer.services.pojo.ContactListResp;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class EntContactsList extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, MsgHandler<ContactListResp> {
	private PinnedHeaderListView listView;
	private BladeView bladeView;
	private String type;
	private Company company;
	private EntSectionedBaseAdapter adapter;
	/**
	 * Contacts currently shown; the handler passes it to adapter.reset after every change.
	 */
	private List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Every contact loaded from either source; searches filter over this list.
	 */
	private List<Contact> contactAllList = new ArrayList<Contact>();
	private ProgressDialog progressDialog;
	/**
	 * Page count from the latest server response, compared with currentPage to decide whether
	 * another page is needed.
	 */
	private int totalPage;
	private EditText search;
	/**
	 * Expected number of contacts from the intent; it is the progress maximum and is compared with
	 * the local cache count to pick the load path.
	 */
	private int totalCount;
	
	/**
	 * Message codes are 2 after a network page, 1 after the local read and 0 after a search. For
	 * 2, while pages remain it advances currentPage, shows progress as contacts gathered so far
	 * and requests the next page, returning without a refresh. On the last page it dismisses the
	 * dialog and falls through to the refresh. Example: with totalPage 3, a page arriving at
	 * currentPage 1 moves it to 2 and fetches again.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(2 == msg.what) {
				if(currentPage != totalPage) {
					currentPage++;
					progressDialog.setProgress(contactList.size());
					sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
					return;
				}else {
					progressDialog.dismiss();
				}
			}
			// Only the local path fills contactAllList here; on the network path handlerBack
			// already added each contact.
			if(1 == msg.what) {
				setProgressbarGone();
				contactAllList.addAll(contactList);
			}
			adapter.reset(contactList);
			// Posted so the jump to the top runs after this message, once the data change below
			// has been announced.
			listView.post(new Runnable() {
			    public void run() {
			    	listView.setSelection(0);
			    }
			});
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Turns a tapped letter into a flat list position: the items of all earlier sections plus one
	 * header row per earlier section. Example: sections A, B, C holding 4 and 2 items before C,
	 * tapping C gives 4 + 2 + 2 = 8. Letters with no section are ignored.
	 */
	BladeView.OnItemClickListener bladeItemClickListener = new BladeView.OnItemClickListener() {
		@Override
		public void onItemClick(String beginIndex) {
		    if (adapter.getSections().contains(beginIndex)) {
			    int selection = 0; 
			    int beginIndexInt = adapter.getSections().indexOf(beginIndex);
				for (int i = 0; i < beginIndexInt; i++) {
				    selection += adapter.getCountForSection(i);
				}
		    	listView.setSelection(selection + beginIndexInt);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
		setContentView(R.layout.contacts_ent_list);
		initTitleBar();
		setTitle("通讯录");
		company = (Company) getIntent().getSerializableExtra("company");
		// Integer.parseInt throws if the count extra is absent or not numeric.
		totalCount = Integer.parseInt(getIntent().getStringExtra("count"));
		type = getIntent().getStringExtra("type");
		listView = (PinnedHeaderListView)findViewById(R.id.contacts_ent_list_pinnedListView);
		listView.setOnItemClickListener(this);
		bladeView = (BladeView)findViewById(R.id.contacts_ent_list_bladeview);
		bladeView.setOnItemClickListener(bladeItemClickListener);
		adapter = new EntSectionedBaseAdapter(contactList,this,true);
		listView.setAdapter(adapter);
		search = (EditText)findViewById(R.id.contacts_ent_list_search);
		search.addTextChangedListener(this);
		// A cache whose size equals the expected total counts as complete and is read locally; any
		// mismatch starts a full network sync behind a non-cancelable progress dialog.
		if(CloudContactDao.getInstance().queryCloudContactCount(company.getId()) == totalCount) {
			DatabaseOperation();
		}else {
			initProgressDialog();
			registerHandler(Msg.MSG_GENERIC, this);
			sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
		}
	}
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
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在同步...");
		// Progress counts contacts, not pages, matching the setProgress call in the handler.
		progressDialog.setMax(totalCount);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	}

	/**
	 * 查询本地数据库
	 */
	private void DatabaseOperation() {
		// The query runs off the UI thread and reports back with message 1.
		new Thread() {
			@Override
			public void run() {
				setProgressbarVisible();
				contactList = CloudContactDao.getInstance().queryCloudContact(company.getId());
				handler.sendMessage(Message.obtain(handler, 1));
			}
		}.start();
	}
	/**
	 * Rebuilds contactList from contactAllList for searchKey. A contact matches if the key occurs
	 * in its name, decrypted phone, department or email. Its match text lists, comma-separated,
	 * the matching phone, department and email, checked from the first field that matched.
	 * Example: key 12, name miss, phone 13812, department A12 gives 13812,A12. An empty key
	 * restores the full list and turns search mode off. Message 0 then refreshes the view.
	 */
	private void searchAndGroup() {
		contactList.clear();
		if(searchKey.length() > 0) {
			adapter.setOnSearch(true);
			for(Contact c : contactAllList) {
				// Phones are held encrypted, so each is decrypted before comparing.
				String phone = CodecUtils.aesDecrypt(c.getPhone());
				if(c.getName() != null && c.getName().contains(searchKey)) {
					StringBuffer sb = new StringBuffer();
					if(phone != null && phone.contains(searchKey)) sb.append(phone);
					if(c.getDepartment() != null && c.getDepartment().contains(searchKey)) {
						if(!TextUtils.isEmpty(sb)) sb.append(",");
						sb.append(c.getDepartment());
					}
					if(c.getEmail() != null && c.getEmail().contains(searchKey)) {
						if(!TextUtils.isEmpty(sb)) sb.append(",");
						sb.append(c.getEmail());
					}
					// A contact that matched on its name alone gets an empty match text.
					c.setMatch(sb.toString());
					contactList.add(c);
				}else if(phone != null && phone.contains(searchKey)) {
					StringBuffer sb = new StringBuffer();
					sb.append(phone);
					if(c.getDepartment() != null && c.getDepartment().contains(searchKey)) {
						if(!TextUtils.isEmpty(sb)) sb.append(",");
						sb.append(c.getDepartment());
					}
					if(c.getEmail() != null && c.getEmail().contains(searchKey)) {
						if(!TextUtils.isEmpty(sb)) sb.append(",");
						sb.append(c.getEmail());
					}
					c.setMatch(sb.toString());
					contactList.add(c);
				}else  if(c.getDepartment() != null && c.getDepartment().contains(searchKey)) {
					StringBuffer sb = new StringBuffer();
					sb.append(c.getDepartment());
					if(c.getEmail() != null && c.getEmail().contains(searchKey)) {
						if(!TextUtils.isEmpty(sb)) sb.append(",");
						sb.append(c.getEmail());
					}
					c.setMatch(sb.toString());
					contactList.add(c);
				}else  if(c.getEmail() != null && c.getEmail().contains(searchKey)) {
					c.setMatch(c.getEmail());
					contactList.add(c);
				}
			}
			adapter.setSearchKey(searchKey);
		}else {
			adapter.setOnSearch(false);
			contactList.addAll(contactAllList);
		}
		handler.sendMessage(Message.obtain(handler, 0));
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows without a ViewHolder tag are ignored.
		EntSectionedBaseAdapter.ViewHolder viewHolder = (EntSectionedBaseAdapter.ViewHolder)view.getTag();
		if(viewHolder != null) {
			Contact contact = viewHolder.getContact();
			Intent intent = new Intent(this, EntContactsDetail.class);
			intent.putExtra("contact", contact);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	private String searchKey = "";
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trimmed, so a key of only spaces counts as empty and shows all contacts.
		searchKey = s.toString().trim();
		searchAndGroup();
	}

	/**
	 * Contacts requested per page.
	 */
	private int pageSize = 500;
	
	@Override
	public ContactListResp handleMsg(int what) {
		// Runs once per page, its result going to handlerBack; the company id must parse as a
		// long.
		return new McloudServiceClient().loadContact(Account.getInstance().getToken(), this.type, Long.parseLong(company.getId()), 0, currentPage, pageSize);
	}

	@Override
	public void handlerBack(ContactListResp obj, int what) {
		// Results arriving after the activity is no longer alive are dropped.
		if (!isAlive()) {
			return;
		}
		// Any status other than null or fail counts as success.
		if (obj.getStatus() != null && !obj.getStatus().equals("fail")) {
			for(Contact c : obj.getContacts()) {
				contactList.add(c);
				contactAllList.add(c);
			}
			totalPage = obj.getTotalPage();
			if(currentPage == totalPage) {
				// The copy lets the background write proceed apart from later changes to
				// contactList.
				final List<Contact> toWrite = new ArrayList<Contact>(contactList);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(toWrite.size() > 0) {
							CloudContactDao.getInstance().writeCloudContact(toWrite, company.getId());
						}
					}
				}).start();
			}
			handler.sendMessage(Message.obtain(handler, 2));
			return;
		}
		progressDialog.dismiss();
		// A null status is reported as a network error; otherwise the server message is shown if
		// there is one.
		String msg = obj.getStatus() == null ? "网络错误" : obj.getMsg();
		if (msg != null) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}


	@Override
	public void handlerException(String e, int what) {
		// The dialog is dismissed even when the activity is no longer alive.
		progressDialog.dismiss();
		if (!isAlive()) {
			return;
		}
		Toast.makeText(getContext(), e, Toast.LENGTH_SHORT).show();
	}

}
