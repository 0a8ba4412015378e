/*
 * Loads the user's personal contacts, shows them in a sectioned list with a letter index, and
 * filters them as the user types. onCreate shows a progress dialog and starts
 * DownloadContactExHandler on page 1; each successful response is queued in
 * mDownlaodContactExLinkedList and the next page is requested until the last one, when handler
 * message 1 decodes every queued page (Base64, then gzip, then vCard parsing) into contactAllList.
 * search then rebuilds contactList, the list the adapter displays, and handler refreshes the list
 * and dismisses the dialog. Tapping a row opens PersonalContactsDetail with that contact.
 */
package com.weltemex.android.wo.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.adapter.PersonalSectionedBaseAdapter;
import com.weltemex.android.wo.vcard.ContactHandler;
import com.weltemex.android.wo.vcard.ContactInfo;
import com.weltemex.android.wo.vcard.PhoneInfo;
import com.weltemex.android.wo.view.BladeView;
import com.weltemex.android.wo.view.PinnedHeaderListView;
import com.weltemex.android.wo.ziputil.ZipUtil;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.services.client.McloudExServiceClient;
import com.weltemex.woplayer.services.client.McloudServiceClient;
import com.weltemex.woplayer.services.pojo.ContactExResp;
import com.weltemex.woplayer.services.pojo.ContactListResp;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PersonalContactsList extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, MsgHandler<ContactListResp> {
    
	private PinnedHeaderListView listView;
	private BladeView bladeView;
	private PersonalSectionedBaseAdapter adapter;
	private EditText search;
	private ProgressDialog progressDialog;
	private int totalPage;
	
	/**
	 * Queue of downloaded pages, each a map with vCardGroup, page, totalCount and totalPage;
	 * DownloadContactExHandler.handlerBack fills it and handler message 1 drains it in order.
	 */
	private LinkedList<HashMap<String, String>> mDownlaodContactExLinkedList = new LinkedList<HashMap<String, String>>();
	

	/**
	 * The same list object is handed to the adapter, so search clears and refills it in place
	 * rather than replacing it.
	 */
	private List<ContactInfo> contactList = new ArrayList<ContactInfo>();		//用于显示的数据
	/**
	 * Every parsed contact; search reads it as the source for both the filtered and the unfiltered
	 * view.
	 */
	private List<ContactInfo> contactAllList = new ArrayList<ContactInfo>();	
	/**
	 * Page size sent with the McloudServiceClient request in handleMsg.
	 */
	private int pageSize = 100;

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back-key down closes the spinner even though the dialog is not cancelable; returning
			// false leaves the key event unconsumed.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				return false;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//用户行为分析接口，上传日志
		UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
		setContentView(R.layout.contacts_personal_list);

		initTitleBar();
		setTitle("通讯录");

		listView = (PinnedHeaderListView) findViewById(R.id.contacts_personal_list_pinnedListView);
		listView.setOnItemClickListener(this);

		bladeView = (BladeView) findViewById(R.id.contacts_personal_list_bladeview);
		bladeView.setOnItemClickListener(bladeItemClickListener);

		adapter = new PersonalSectionedBaseAdapter(contactList, PersonalContactsList.this);
		listView.setAdapter(adapter);

		search = (EditText) findViewById(R.id.contacts_personal_list_search);
		search.addTextChangedListener(this);
		
		initProgressDialog();
		
		// The handler is registered before the message is sent, so the first request, for page
		// "1", has a handler to run it.
		registerHandler(Msg.MSG_DOWNLOAD_CONTACT, new DownloadContactExHandler("1"));
		sendMsg(new Msg(Msg.MSG_DOWNLOAD_CONTACT, Msg.PARAM_NET, null));		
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

	/**
	 * 加载进度条
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在同步...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so outside touches do not close it; the key listener, a failure or the
		// finished refresh dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(onKeyListener);
		progressDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// Clicks on views without a ViewHolder tag open nothing.
		PersonalSectionedBaseAdapter.ViewHolder holder = (PersonalSectionedBaseAdapter.ViewHolder) v.getTag();

		if (holder != null) {
			ContactInfo contact = holder.getContact();
			Intent intent = new Intent(this, PersonalContactsDetail.class);
			// The contact goes in as an extra, which PersonalContactsDetail reads back under the
			// same "contact" key.
			intent.putExtra("contact", contact);
			startActivity(intent);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit; surrounding spaces are trimmed, so a key of only spaces shows the
		// full list.
		String key = s.toString().trim();
		search(key);
	}

	private void search(String key) {
		contactList.clear();

		// A contact matches when its name contains the key, or failing that when any of its phone
		// numbers does; the else-if and the break add each contact at most once. Key "138" matches
		// a contact whose name lacks it but whose number is 13800001111. Matching is a
		// case-sensitive substring test.
		if (key.length() > 0) {
			adapter.setOnSearch(true);

			for (ContactInfo contact : contactAllList) {
				if (contact.getName() != null && contact.getName().contains(key)) {
					contactList.add(contact);
				} else if (contact.getPhoneList() != null) {
					for (int i = 0; i < contact.getPhoneList().size(); i++) {
						PhoneInfo info = contact.getPhoneList().get(i);
						if (info.number.contains(key)) {
							contactList.add(contact);
							break;
						}
					}
				}
			}

			adapter.setSearchKey(key);
			// Messages 2 and 3 match neither branch in handler, so they only reset the adapter,
			// scroll to the top and dismiss the dialog.
			handler.sendMessage(Message.obtain(handler, 2));
			
		} else {
			adapter.setOnSearch(false);
			contactList.addAll(contactAllList);
			handler.sendMessage(Message.obtain(handler, 3));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (currentPage != totalPage) {
					currentPage++;
					sendMsg(new Msg(Msg.MSG_GENERIC,
							Msg.PARAM_NET, null));
					return;
				} else {
					progressDialog.dismiss();
				}
			}else if ( 1 == msg.what){
				setProgressbarGone();
		        // Drains every queued page in arrival order; pages are fetched one after another,
		        // so that is also page order.
		        while (!mDownlaodContactExLinkedList.isEmpty()) {
		            HashMap<String, String> map = mDownlaodContactExLinkedList.removeFirst();
		            String page = map.get("page");
		            String vCardGroup     = map.get("vCardGroup");
		            Log.i("handler", "1 == msg.what-->page=" + page );
		            //1.base64解码
		            byte[] vCardBase64Bytes = vCardGroup.getBytes();
		            Log.i("handler", "1 == msg.what-->vCardBase64Bytes=" + vCardBase64Bytes );
		            Log.i("handler", "1 == msg.what-->vCardBase64Bytes.length=" + vCardBase64Bytes.length );
                    int flags = Base64.DEFAULT;
                    byte[] bs = vCardBase64Bytes;
                    // Base64.DEFAULT decoding of the whole payload gives the gzip bytes, which
                    // ZipUtil then inflates to the vCard text.
                    byte[] vCardZipBytes = Base64.decode(bs, 0, vCardBase64Bytes.length, flags);
                   
                    
					//解压vCard字符串
					String vCard = null;
                    try {
                    	byte[] vCardBytes = null;
                    	vCardBytes = ZipUtil.decompress(vCardZipBytes, ZipUtil.TYPE_GZIP);
                    	// The bytes are turned into text with the platform default charset.
                    	vCard = new String(vCardBytes);
                    	
                    
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
					
					
					//vCard对象化,   并添加到内存缓存
					ContactHandler contactHandler = ContactHandler.getInstance();
					List<ContactInfo> list = null;
					try {
						list = contactHandler.restoreContacts(vCard);
						
						// Contacts are appended to both lists; search rebuilds contactList right
						// after the loop, so this copy only matters until then.
						contactAllList.addAll(list);
						contactList.addAll(list);
					} catch (Exception e) {
						e.printStackTrace();
					}

					
		        }				
			}

			if (1 == msg.what) {
				// Re-running search applies whatever the user typed during the download to the new
				// data; it also posts message 2 or 3, which runs the refresh below again.
				search(search.getText().toString().trim());
			}
			adapter.reset(contactList);
			// The scroll to the top is posted so it runs after the list has taken the new data.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(0);
				}
			});
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	};

	BladeView.OnItemClickListener bladeItemClickListener = new BladeView.OnItemClickListener() {
		@Override
		public void onItemClick(String s) {
			// Letters with no matching section are ignored.
			if (adapter.getSections().contains(s)) {
				int position = adapter.getSections().indexOf(s);

				int pos = 0;
				for (int i = 0; i < position; i++) {
					pos += adapter.getCountForSection(i);
				}
				// Each earlier section also has one header row, so the section index is added.
				// With sections A (3 rows), B (2 rows) and C, tapping C gives 3 + 2 + 2 = 7: A's
				// header at 0, its rows 1 to 3, B's header 4, its rows 5 and 6, C's header 7.
				pos += position;
				listView.setSelection(pos);
			}
		}
	};

	@Override
	public ContactListResp handleMsg(int msgType) {
		// Requests page currentPage of pageSize personal contacts with the account token.
		return new McloudServiceClient().loadContact(Account.getInstance().getToken(), "personal", 0, 0, currentPage, pageSize);
	}

	@Override
	public void handlerBack(ContactListResp result, int msgType) {
		if (!isAlive()) {
			return;
		}
		// A null status is reported as a network error and "fail" with the server message; a null
		// message shows no toast. A successful response is not used here.
		if(result.getStatus()==null||result.getStatus().equals("fail")){
			progressDialog.dismiss();
			String mess = result.getStatus() == null ? "网络错误" : result.getMsg();
			if (mess != null) {
				Toast.makeText(getContext(), mess, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void handlerException(String arg0, int arg1) {
		// The dialog is dismissed even when the activity is gone, but the toast appears only while
		// it is alive.
		progressDialog.dismiss();
		if (isAlive()) {
			Toast.makeText(getContext(), arg0, Toast.LENGTH_SHORT).show();
		}	
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
	
    /**
     * Downloads one page of the vCard contact export; mPage is the page number as text, and each
     * instance serves a single page.
     */
    class DownloadContactExHandler implements MsgHandler<ContactExResp> {
        private String mPage;

        public DownloadContactExHandler(String page) {
            mPage = page;
        }

        @Override
        public int[] getHandleMsgType() {
            return null;
        }
        
        @Override
        public ContactExResp handleMsg(int msgType) {
            return new McloudExServiceClient().loadContactEx(
            		Account.getInstance().getToken(),
            		null, mPage);
        }

        @Override
        public void handlerBack(ContactExResp result, int msgType) {
    		if (!isAlive()) {
                progressDialog.dismiss();
    			return;
    		}
    		if(result.getStatus()==null||result.getStatus().equals("fail")){
                progressDialog.dismiss();
    			String mess = result.getStatus() == null ? "网络错误" : result.getMsg();
    			if (mess != null) {
    				Toast.makeText(getContext(), mess, Toast.LENGTH_SHORT).show();
    			}
    		}else {
        		HashMap<String, String> map = new HashMap<String, String>();
        		map.put("vCardGroup", result.getVcard());
        		map.put("page", result.getPage());
        		map.put("totalCount", result.getTotalCount());
        		map.put("totalPage", result.getTotalPage());
        		// Queued before the page check, so the last page is already in the queue when
        		// message 1 is sent.
        		mDownlaodContactExLinkedList.add(map);
        		// When page or totalPage is missing, the entry stays queued, but no further page
        		// is requested and message 1 is not sent.
        		if (result.getPage()!=null && result.getTotalPage()!=null) {
                    Log.i("DownloadContactExHandler", "handlerBack-->" 
                            + "getPage="+ result.getPage() + "/"
                            + "getTotalPage=" + result.getTotalPage());
        			int page = Integer.parseInt(result.getPage());
        			int totalPage = Integer.parseInt(result.getTotalPage());
        			// If this is not the last page, a new handler for the next page is registered
        			// and the request sent, so pages arrive one at a time. With page "2" of "3"
        			// the next handler asks for "3"; page "3" of "3" sends message 1 to decode the
        			// queue.
        			if (page < totalPage) {
                        registerHandler(Msg.MSG_DOWNLOAD_CONTACT, new DownloadContactExHandler(""+(page+1)));
                        sendMsg(new Msg(Msg.MSG_DOWNLOAD_CONTACT, Msg.PARAM_NET, null));			
        			}else{
        				handler.sendMessage(Message.obtain(handler, 1));
        			}
        		}
      		}
        }

        @Override
        public void handlerException(String result, int msgType) {
            progressDialog.dismiss();
            if (isAlive()) {
                Toast.makeText(PersonalContactsList.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }	

}
