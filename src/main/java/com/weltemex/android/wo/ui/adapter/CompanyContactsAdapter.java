/*
 * Binds a list of Company objects to list rows, filling each row with the name and count of the
 * company at that position.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.woplayer.model.Company;

import java.util.List;

/**
 * 企业通讯录列表: each row shows the company name and its contact count.
 */
public class CompanyContactsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; getCount and getView read it on every call.
	 */
	private List<Company> list;

	public CompanyContactsAdapter(Context context, List<Company> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Runs only when no recycled row is given; a reused row keeps its views and just gets
			// new texts.
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_company_item, parent, false);
		}
		Company company = list.get(position);
		((TextView) convertView.findViewById(R.id.company_name)).setText(company.getName());
		((TextView) convertView.findViewById(R.id.company_count)).setText(company.getCount());
		return convertView;
	}

}
