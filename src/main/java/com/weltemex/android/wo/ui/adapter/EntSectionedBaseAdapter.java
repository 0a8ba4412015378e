/*
 * Groups contacts into lettered sections for a sectioned list and draws their rows, optionally
 * marking a search key. reset() puts contacts with no name, no pinyin or a name starting with a
 * digit into a "#" section placed first, and the rest into sections keyed by the upper-cased first
 * pinyin letter. The section and row getters read the two parallel lists reset builds; setOnSearch
 * and setSearchKey switch rows to the search layout, whose text is marked by highlight().
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.CodecUtils;
import com.weltemex.android.wo.view.SectionedBaseAdapter;
import com.weltemex.woplayer.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EntSectionedBaseAdapter extends SectionedBaseAdapter {
	private boolean isOnSearch = false;
	/**
	 * When true, each row's phone is passed through CodecUtils.aesDecrypt before display; when
	 * false it is shown as stored.
	 */
	private boolean personOrEnt = false;// true联系人false企业联系人
	public void setOnSearch(boolean isOnSearch) {
		this.isOnSearch = isOnSearch;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	/**
	 * sectionName.get(i) is the header for the contacts in sectionContainer.get(i); reset adds to
	 * both at the same index to keep them in step.
	 */
	private List<String> sectionName;
	private List<List<Contact>> sectionContainer;
	private String searchKey;

	public EntSectionedBaseAdapter(List<Contact> contactItems, Context context, boolean personOrEnt) {
		reset(contactItems);
		this.personOrEnt = personOrEnt;
	}

	public void reset(List<Contact> contactItems) {
		sectionName = new ArrayList<String>();
		sectionContainer = new ArrayList<List<Contact>>();

		String pinyinKey = null;
		List<Contact> s = new ArrayList<Contact>();
		// A lettered section grows only while consecutive contacts share a first letter, so input
		// must be sorted by pinyin: "li", "liu", "ma" gives L [li, liu] and M [ma], but "li",
		// "ma", "lu" gives two separate L sections.
		for (Contact sleepCCaller2 : contactItems) {
			if (TextUtils.isEmpty(sleepCCaller2.getName()) || TextUtils.isEmpty(sleepCCaller2.getPinyin()) || (!TextUtils.isEmpty(sleepCCaller2.getName()) && isNumeric(sleepCCaller2.getName().substring(0, 1)))) {
				s.add(sleepCCaller2);
				// The "#" list is inserted at index 0, with its name, only the first time, which
				// keeps it ahead of lettered sections appended later.
				if (!sectionContainer.contains(s)) {
					// 放到第一个位置
					sectionContainer.add(0, s);
					sectionName.add(0, "#");
				}
				// pinyinKey is not updated here, so a "#" contact between two contacts with the
				// same first letter does not split their section.
				continue;
			}
			String key = sleepCCaller2.getPinyin().substring(0, 1).toUpperCase();
			if (!key.equals(pinyinKey)) {
				List<Contact> section = new ArrayList<Contact>();
				section.add(sleepCCaller2);
				sectionContainer.add(section);
				sectionName.add(key);
			} else {
				sectionContainer.get(sectionContainer.size() - 1).add(sleepCCaller2);
			}

			pinyinKey = key;
		}
	}

	@Override
	public Object getItem(int section, int position) {
		return sectionContainer.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return section;
	}

	@Override
	public int getSectionCount() {
		return sectionContainer.size();
	}

	@Override
	public int getCountForSection(int section) {
		return sectionContainer.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		String number;
		if(personOrEnt){
			number = CodecUtils.aesDecrypt(sectionContainer.get(section).get(position).getPhone());
		}else{
			number = sectionContainer.get(section).get(position).getPhone();
		}
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder vHolder;
		// A new row is inflated on every call and the recycled view is ignored, so a row of the
		// other layout is never reused here.
		if (isOnSearch) {
			// 搜索页面
			convertView = inflater.inflate(R.layout.contacts_ent_item_search, null);
			vHolder = new ViewHolder();
			convertView.setTag(vHolder);
		} else {
			// 未搜索页面
			convertView = inflater.inflate(R.layout.contacts_ent_item, null);
			vHolder = new ViewHolder();
			convertView.setTag(vHolder);
		}
		vHolder.setContact(sectionContainer.get(section).get(position));

		TextView name = (TextView) convertView.findViewById(R.id.contacts_ent_item_name);
		if (isOnSearch) {
			// 搜索页面
			if (!TextUtils.isEmpty(sectionContainer.get(section).get(position).getName())) {
				name.setText(highlight(sectionContainer.get(section).get(position).getName()));
			}
			TextView number_name = (TextView) convertView.findViewById(R.id.contacts_ent_item_number);
			if (!TextUtils.isEmpty(number)) {
				// A contact's match text, when set, is marked instead of the phone number; either
				// way this line is filled only when the number is non-empty.
				if (!TextUtils.isEmpty(sectionContainer.get(section).get(position).getMatch())) {
					number_name.setText(highlight(sectionContainer.get(section).get(position).getMatch()));
				} else {
					number_name.setText(highlight(number));
				}

			}
		} else {
			// Only a null name falls back to the number; an empty name is shown as empty, unlike
			// the search branch, which skips empty names.
			if (sectionContainer.get(section).get(position).getName() == null) {
				name.setText(number);
			} else {
				name.setText(sectionContainer.get(section).get(position).getName());
			}
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.contacts_ent_selection, null);
		}
		((TextView) convertView.findViewById(R.id.contacts_ent_selection_name)).setText(sectionName.get(section));
		return convertView;
	}

	public class ViewHolder {
		private Contact contact;

		public Contact getContact() {
			return contact;
		}

		public void setContact(Contact contact) {
			this.contact = contact;
		}
	}

	public List<String> getSections() {
		return sectionName;
	}

	public boolean isOnSearch() {
		return isOnSearch;
	}

	/**
	 * searchKey is compiled as a regular expression, so it must be set before any search row is
	 * drawn. Every match is colored red; a key that is not a valid pattern, such as "(", leaves the
	 * text unmarked.
	 */
	public SpannableStringBuilder highlight(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		Pattern p;
		try {
			p = Pattern.compile(searchKey);
		} catch (PatternSyntaxException e) {
			return style;
		}
		Matcher m = p.matcher(text);
		// With searchKey "li", the text "lili" gets red spans over 0–2 and 2–4.
		while (m.find()) {
			style.setSpan(new ForegroundColorSpan(Color.RED), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * reset passes only a name's first character, so this tells whether the name starts with a
	 * digit; the empty check comes first because "[0-9]*" also matches an empty string.
	 */
	private boolean isNumeric(String str) {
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
}
