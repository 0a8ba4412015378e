/*
 * Adapts a list of Resource objects to search result rows that show the name, order count, charge
 * and a logo. It displays the caller's list object itself, so rows pick up items the caller adds
 * once notifyDataSetChanged is called. Logos are drawn by a single BitmapManager per adapter,
 * which falls back to a default bitmap when a resource has no logo.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<Resource> mList;
    private ViewHolder viewHolder;
    /**
     * Created once with the loading icon as its default bitmap. getView later swaps that default
     * for the launcher icon.
     */
    private BitmapManager bmpManager;

    public SearchResultAdapter(Context context, List<Resource> mList) {
        super();
        this.context = context;
        // Stored without copying, so the adapter and its caller share one list.
        this.mList = mList;
        bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so the ViewHolder
        // only groups the lookups for this one row.
        convertView = LayoutInflater.from(context).inflate(R.layout.n_search_list_item, null);
        viewHolder = new ViewHolder();
        viewHolder.logoIv = (ImageView) convertView.findViewById(R.id.logo);
        viewHolder.businessName = (TextView) convertView.findViewById(R.id.business_name);
        viewHolder.usedNumber = (TextView) convertView.findViewById(R.id.used_number);
        viewHolder.charge = (TextView) convertView.findViewById(R.id.charge);

        viewHolder.businessName.setText(mList.get(position).getName());
        // The order count is followed by a fixed "people ordered" suffix.
        viewHolder.usedNumber.setText(mList.get(position).getOrderCount() + "人订购");
        // A charge equal to the text "null" is shown as blank, and any other value is shown as it
        // is.
        if (mList.get(position).getCharge().equals("null")) {
            viewHolder.charge.setText("");
        } else {
            viewHolder.charge.setText(mList.get(position).getCharge());
        }
        viewHolder.logoIv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo size comes from dimension resources and is cast down to whole pixels.
        int width = (int) context.getResources().getDimension(R.dimen.business_width);
        int height = (int) context.getResources().getDimension(R.dimen.business_height);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        bmpManager.setDefaultBmp(bitmap);
        // An empty logo URL shows the default bitmap background. Otherwise the logo is loaded at
        // the width and height above.
        if (StringUtils.isEmpty(mList.get(position).getLogo()))
            bmpManager.setBitmapBg(viewHolder.logoIv);
        else
            bmpManager.loadBitmap(mList.get(position).getLogo(), viewHolder.logoIv, width, height);

        return convertView;
    }

    public class ViewHolder {
        public ImageView logoIv;
        public TextView businessName;
        public TextView usedNumber;
        public TextView charge;
    }

}
