/*
 * Lists a fixed set of named icons read from array resources. The constructor picks either the
 * business or the promotion pair of arrays, and getView draws row i from entry i of both.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;

/**
 * 商城所有业务列表
 */
public class AllBusinessAdapter extends BaseAdapter {

    /**
     * names and icons are parallel, so index i of one belongs with index i of the other; the row
     * count comes from names alone, so icons needs at least as many entries.
     */
    private String[] names;
    private Context context;
    private TypedArray icons;

    public AllBusinessAdapter(Context context, boolean isBusiness) {
        this.context = context;
        if (isBusiness) {
            names = context.getResources().getStringArray(R.array.business_name_items);
            icons = context.getResources().obtainTypedArray(R.array.business_icon_items);
        } else {
            names = context.getResources().getStringArray(R.array.promotion_name_items);
            icons = context.getResources().obtainTypedArray(R.array.promotion_icon_items);
        }
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.all_business_item, null);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.business_icon);
        // getResourceId gives -1 when the entry at this position holds no resource.
        icon.setBackgroundResource(icons.getResourceId(position, -1));
        TextView name = (TextView) view.findViewById(R.id.business_name);
        name.setText(names[position]);
        return view;
    }

}
