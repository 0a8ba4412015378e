package com.weltemex.android.wo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections. The flat list it gives a ListView holds one header row per section,
 * followed by that section's items: the row of item p of section s is the sum of the earlier
 * sections' item counts plus s + 1 + p.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	public SectionedBaseAdapter() {
		super();
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int index = getPositionInSection(position);
		return index < 0 ? null : getItem(section, index);
	}

	@Override
	public long getItemId(int position) {
		int section = getSectionForPosition(position);
		int index = getPositionInSection(position);
		return index < 0 ? section : getItemId(section, index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int index = getPositionInSection(position);
		if (index < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, index, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Section that the flat row belongs to (the header row belongs to its own section).
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		return getSectionCount() - 1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSection(position) < 0;
	}

	/**
	 * Index of the flat row within its section's items, or -1 for the section's header row.
	 */
	private int getPositionInSection(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

}
