/*
 * Groups contacts into alphabetical sections keyed by the first letter of each name's pinyin, and
 * renders them as headers and rows for a sectioned list. reset builds two parallel lists, section
 * names and section contents, and every count, item and header lookup indexes them by section. A
 * search flag switches rows to a search layout whose name and number are highlighted, using
 * searchKey as a regular expression. For that reason setOnSearch and setSearchKey are expected to
 * be set before the list redraws.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.vcard.ContactInfo;
import com.weltemex.android.wo.vcard.PhoneInfo;
import com.weltemex.android.wo.vcard.PingYinUtil;
import com.weltemex.android.wo.view.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PersonalSectionedBaseAdapter extends SectionedBaseAdapter {
	/**
	 * Parallel to sectionContainer: index i holds the header text of section i.
	 */
	private List<String> sectionName;
	private List<List<ContactInfo>> sectionContainer;
	private String searchKey;
	private Context mContext;

	public PersonalSectionedBaseAdapter(
			List<ContactInfo> phonePhoneInfoList, Context context) {
		super();

		this.reset(phonePhoneInfoList);
		
		this.mContext = context;
	}

	/**
	 * Input is expected to be sorted by pinyin. A new section starts whenever the initial differs
	 * from the previous grouped contact, so names starting A, B, A produce three sections A, B, A.
	 * Contacts sent to "#" don't update lastTag, so a "#" contact between two Z names leaves a
	 * single Z section.
	 */
	public void reset(List<ContactInfo> phonePhoneInfoList) {
		sectionName = new ArrayList<String>();
		sectionContainer = new ArrayList<List<ContactInfo>>();
		List<ContactInfo> otherList = new ArrayList<ContactInfo>();
		String lastTag = null;

		for (ContactInfo phoneInfo : phonePhoneInfoList) {
			// 姓名为空、无拼音或以数字开头的联系人归入"#"分组
			if (TextUtils.isEmpty(phoneInfo.getName())
					|| TextUtils.isEmpty(PingYinUtil.getPingYin(phoneInfo
							.getName()))
					|| (!TextUtils.isEmpty(phoneInfo.getName()) && isNumeric(phoneInfo
							.getName().substring(0, 1)))) {
				otherList.add(phoneInfo);
				// The "#" list is inserted at index 0 on its first use only; later contacts are
				// added to the same list object already in place.
				if (!sectionContainer.contains(otherList)) {
					sectionContainer.add(0, otherList);
					sectionName.add(0, "#");
				}
				continue;
			}
			// 取得PinYin中的第一个字母
			String pinyin = PingYinUtil.getPingYin(phoneInfo.getName());
			// The empty-pinyin check above guarantees at least one character here.
			String tag = pinyin.substring(0, 1).toUpperCase();

			if (!tag.equals(lastTag)) {
				List<ContactInfo> l = new ArrayList<ContactInfo>();
				l.add(phoneInfo);
				sectionContainer.add(l);
				sectionName.add(tag);
			} else {
				sectionContainer.get(sectionContainer.size() - 1).add(phoneInfo);
			}
			lastTag = tag;
		}
	}
	
	public void setOnSearch(boolean boo){
		isOnSearch = boo;
	}
	
	public void setSearchKey(String key){
		searchKey = key;
	}

	@Override
	public Object getItem(int section, int position) {
		return sectionContainer.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item in a section returns the section index as its id.
		return (section);
	}

	/**
	 * 获取sections的数目
	 */
	@Override
	public int getSectionCount() {
		return sectionContainer.size();
	}

	/**
	 * 获取某个section对应的item数目
	 */
	@Override
	public int getCountForSection(int section) {
		return sectionContainer.get(section).size();
	}

	/**
	 * 显示item的View
	 */
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		String number = "";
		ViewHolder holder = null;
		List<PhoneInfo> phoneInfoList = sectionContainer.get(section).get(position)
				.getPhoneList();
		
		
		// The first phone entry with a non-empty number is used; if there is none, the number
		// stays blank.
		if (phoneInfoList != null && phoneInfoList.size() > 0) {
			for (int i = 0; i < phoneInfoList.size(); i++) {
				PhoneInfo phone = phoneInfoList.get(i);
				if (phone != null && phone.number != null && !phone.number.equals("")) {
					number = phone.number;
					break;
				}
			}
		}

		LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call and convertView is ignored, so a row recycled
		// from the other mode never carries the wrong layout.
		if(isOnSearch){
			
			convertView = layoutInflater.inflate(
					R.layout.contacts_ent_item_search, null);
			holder = new ViewHolder();
			// The holder carries only the contact, so the row's contact can be read back from its
			// tag.
			convertView.setTag(holder);
		}else{
			convertView = layoutInflater.inflate(R.layout.contacts_ent_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);	
		}
		holder.setContact(sectionContainer.get(section).get(position));

		ImageView portrait = (ImageView) convertView
				.findViewById(R.id.contacts_ent_item_portrait);
		byte[] photoBytes = sectionContainer.get(section).get(position).getPhotoBytes();
	
		// If there are no photo bytes, or they don't decode, the portrait keeps whatever the
		// layout defines.
		if (photoBytes != null) {
			Bitmap bm = BitmapFactory.decodeByteArray(photoBytes, 0,
					photoBytes.length);
		
			if (bm != null) {
				portrait.setScaleType(ImageView.ScaleType.FIT_XY);
				portrait.setImageBitmap(bm);
			}
		}
		
		
		TextView tx;
		tx = (TextView) convertView
				.findViewById(R.id.contacts_ent_item_name);
		if(isOnSearch){
			if(!TextUtils.isEmpty(sectionContainer.get(section).get(position).getName())){
				tx.setText(this.highlight(sectionContainer.get(section).get(position).getName()));
			}
			tx = (TextView) convertView
					.findViewById(R.id.contacts_ent_item_number); // 搜索
			if(!TextUtils.isEmpty(number)){
				tx.setText(this.highlight(number));
			}
		}
		else {
			// Only a null name falls back to the number; an empty name still shows as empty text.
			if(sectionContainer.get(section).get(position).getName() == null){
				tx.setText(number);
			}else{
			tx.setText(sectionContainer.get(section).get(position).getName());
			}
		}

		return convertView;
	}

	/**
	 * 显示section的view
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.contacts_ent_selection, null);
		}
		TextView tx = (TextView) convertView
				.findViewById(R.id.contacts_ent_selection_name);
		tx.setText(sectionName.get(section));

		return convertView;
	}
	public List<String> getSections(){
		
		return sectionName;
	}
	public boolean isOnSearch(){
		return isOnSearch;
	}
	/**
	 * Read by getItemView to pick the row layout and decide whether to highlight; false shows the
	 * plain list.
	 */
	private boolean isOnSearch = false;
	/**
	 * searchKey is compiled as a regular expression, so it must be set before search mode renders
	 * rows, and characters such as "+" or "(" act as regex syntax. Every match is coloured red; a
	 * key that is not a valid pattern, such as "(", leaves the text unmarked.
	 */
	public SpannableStringBuilder highlight(String text){
		
		SpannableStringBuilder style = new SpannableStringBuilder(text);

		Pattern p;
		try {
			p = Pattern.compile(searchKey);
		} catch (PatternSyntaxException e) {
			return style;
		}
		Matcher m = p.matcher(text);
		while (m.find()) {
			style.setSpan(new ForegroundColorSpan(Color.RED), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}
		
		return style;
	}

	public class ViewHolder {
		private ContactInfo contact;
		
		public ContactInfo getContact() {
			return contact;
		}

		public void setContact(ContactInfo contact) {
			this.contact = contact;
		}
	
		
	}
	
	/*
	 * 判断是否是数字
	 */
	private boolean isNumeric(String str) {
		if(!TextUtils.isEmpty(str)){
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			if (!isNum.matches()) {
				return false;
			}
			
			return true;
		}
		else{
			return false;
		}
	}
}
