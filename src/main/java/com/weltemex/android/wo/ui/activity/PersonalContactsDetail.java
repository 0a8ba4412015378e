/*
 * Shows one contact passed in the "contact" intent extra: name and photo at the top, the first
 * mobile number in a fixed header row with call and SMS buttons, and the remaining non-empty phone
 * numbers and emails as inflated rows appended to detailLayout. onCreate wires the header buttons
 * and calls initData, which builds each row through createView and initView. All call, SMS and
 * mail buttons route to onClick, which reads the number or address from the clicked view's tag and
 * falls back to tempPhone.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.vcard.ContactInfo;
import com.weltemex.android.wo.vcard.EmailInfo;
import com.weltemex.android.wo.vcard.PhoneInfo;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.woplayer.model.Company;
import com.wbtech.ums.UmsAgent;

import java.util.List;

public class PersonalContactsDetail extends BaseActivity implements View.OnClickListener {

	private ContactInfo contact;
	private LinearLayout detailLayout;
	private String phoneNumber;
	private Company company;
	/**
	 * Holds the first non-empty mobile (type 2) number; it fills the header row and backs onClick
	 * when a clicked view has no tag, and it stays null when the contact has no mobile number.
	 */
	private String tempPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//用户行为分析接口，上传日志
		UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
		setContentView(R.layout.contacts_ent_detail);

		initTitleBar();
		setTitle("联系人");

		TextView name = (TextView) findViewById(R.id.contacts_ent_detail_name);
		// The intent must carry a ContactInfo under the "contact" key, as PersonalContactsList
		// puts it; the code does not check for its absence.
		contact = (ContactInfo) getIntent().getExtras().get("contact");
		name.setText(contact.getName());

		TextView phone = (TextView) findViewById(R.id.contacts_ent_detail_item_content);
		ImageView call = (ImageView) findViewById(R.id.contacts_ent_detail_item_call);
		ImageView msg = (ImageView) findViewById(R.id.contacts_ent_detail_item_msg);

		// Header buttons get listeners here, but initData decides whether they are visible.
		call.setOnClickListener(this);
		msg.setOnClickListener(this);

		initData(phone, call, msg);

	}

	private void initData(TextView phone, ImageView call, ImageView msg) {

		detailLayout = (LinearLayout) findViewById(R.id.contacts_ent_detail_info);

		ImageView photo = (ImageView) findViewById(R.id.contacts_ent_detail_photo);
		byte[] b = contact.getPhotoBytes();
		// With no photo bytes, or bytes that do not decode to a bitmap, the layout's own image
		// stays in place.
		if (b != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			if (bitmap != null) {
				photo.setScaleType(ImageView.ScaleType.FIT_XY);
				photo.setImageBitmap(bitmap);
			}
		}

		List<PhoneInfo> phones = contact.getPhoneList();
		if (phones != null && phones.size() > 0) {
			for (int i = 0; i < phones.size(); i++) {
				PhoneInfo info = phones.get(i);
				// Entries with a null or empty number are skipped, so they add no row and cannot
				// become the header number.
				if (info != null && info.number != null && !info.number.equals("")) {
					switch (info.type) {
					case 1:
					    //住宅电话
						detailLayout.addView(createView("住宅", info.number, 5));
						break;
					case 2:
					    //手机
						if (tempPhone != null) {
							detailLayout.addView(createView("手机", info.number, 5));
						} else {
							tempPhone = info.number;
							phone.setText(tempPhone);
						}
						break;
					case 3:
						detailLayout.addView(createView("单位", info.number, 5));
						break;
					case 4:
						detailLayout.addView(createView("单位传真", info.number, 5));
						break;
					// Any type other than 1 to 4 is labelled as a mobile row but never takes the
					// header slot.
					default:
						detailLayout.addView(createView("手机", info.number, 5));
						break;
					}
				}
			}
		}

		List<EmailInfo> emails = contact.getEmail();
		if (emails != null && emails.size() > 0) {
			for (int i = 0; i < emails.size(); i++) {
				EmailInfo info = emails.get(i);
				if (info != null && info.email != null && !info.email.equals("")) {
					// Emails use callType 1, which gives the row a mail button instead of call and
					// SMS buttons.
					detailLayout.addView(createView("邮箱", info.email, 1));
				}
			}
		}

		// The header buttons are shown and tagged only when a mobile number was found; otherwise
		// they are hidden, so they cannot be clicked without a number.
		if (!TextUtils.isEmpty(tempPhone)) {
			call.setVisibility(View.VISIBLE);
			msg.setVisibility(View.VISIBLE);

			call.setTag(tempPhone);
			msg.setTag(tempPhone);
		} else {
			call.setVisibility(View.GONE);
			msg.setVisibility(View.GONE);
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

	@Override
	public void onClick(View v) {
		new ShareUtil().delayEnable(v);
		String phone = null;
		// Every button set up in this class is tagged with its number or address when it is made
		// visible, so the tempPhone fallback applies only to an untagged view.
		if (v.getTag() != null) {
			phone = (String) v.getTag();
		} else {
			phone = tempPhone;
		}
		// 电话
		if (v.getId() == R.id.contacts_ent_detail_item_call || v.getId() == R.id.contacts_ent_detail_item_call) {
			Intent phoneCall = new Intent();
			// ACTION_CALL dials straight away rather than opening the dialer; the number is
			// appended unencoded to a tel: URI.
			phoneCall.setAction(Intent.ACTION_CALL);
			phoneCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			phoneCall.setData(Uri.parse("tel:" + phone));
			startActivity(phoneCall);
		} else if (v.getId() == R.id.contacts_ent_detail_item_msg || v.getId() == R.id.contacts_ent_detail_item_msg) {
			Uri smsToUri = Uri.parse("smsto:" + phone);
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only the SMS path catches ActivityNotFoundException, showing a toast when no app
			// handles smsto: URIs.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "未找到短信应用", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.contacts_ent_detail_item_mail || v.getId() == R.id.contacts_ent_detail_item_mail) {
			// Mail buttons exist only on email rows, where initView tagged them with the address
			// text.
			RedirectUtils.callEmail(getContext(), (String) ((ImageView) v).getTag());
		}

	}

	/**
	 * @param type
	 *            类型
	 * @param number
	 *            内容
	 * @param callType
	 *            弹打短邮箱类型（1.邮件，5.电话和短信）
	 * @return 条目视图
	 */
	private View createView(String type, String number, int callType) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root layout parameters from the XML, so full
		// width, wrapped height and a 7-pixel top margin are set here by hand.
		View view = layoutInflater.inflate(R.layout.contacts_ent_detail_item, null);
		initView(view, type, number, callType);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 7, 0, 0);
		view.setLayoutParams(param);
		return view;
	}

	private void initView(View view, String type, String number, int callType) {

		ImageView icon = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_icon);

		TextView typeView = (TextView) view.findViewById(R.id.contacts_ent_detail_item_type);
		typeView.setText(type);

		TextView content = (TextView) view.findViewById(R.id.contacts_ent_detail_item_content);
		content.setText(number);

		ImageView call = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_call);
		ImageView msg = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_msg);

		// callType 1 makes an email row and 5 a phone row; any other value hides the icon and
		// leaves every button as the layout defines it.
		switch (callType) {
		case 1:
			ImageView mail = (ImageView) view.findViewById(R.id.contacts_ent_detail_item_mail);
			mail.setVisibility(View.VISIBLE);
			mail.setTag(content.getText().toString());
			mail.setOnClickListener(this);
			icon.setBackgroundResource(R.drawable.contacts_ent_email);
			break;
		case 5:
			// Each phone row overwrites phoneNumber, so after initData it holds the number of the
			// last phone row built.
			phoneNumber = number;
			call.setVisibility(View.VISIBLE);
			call.setOnClickListener(this);
			// Both buttons are tagged even when the SMS button stays hidden, so these rows never
			// need the tempPhone fallback.
			call.setTag(content.getText().toString());
			msg.setTag(content.getText().toString());

			// A type equal to "job_num" gets only the call button and the call icon; any other
			// label also shows the SMS button with its listener.
			if ("job_num".equals(type)) {
				icon.setBackgroundResource(R.drawable.contacts_ent_call);
			} else {
				msg.setVisibility(View.VISIBLE);
				msg.setOnClickListener(this);
				icon.setBackgroundResource(R.drawable.contacts_ent_phone);
			}

			break;

		default:
			icon.setVisibility(View.INVISIBLE);
			break;
		}

	}
}
