/*
 * Builds one row per Resource, showing its name, logo, charge text and order count. getView
 * inflates a new business_item row on each call, wraps it in a ViewHolder that finds each child
 * view on first access and keeps it, and fills the children from the Resource at that position.
 * Logos with a URL are loaded through a BitmapManager built once with a loading image; rows
 * without one get the manager's background.
 */
package com.weltemex.android.wo.ui.adapter;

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

/**
 * 商城Adapter
 *
 */

public class BusinessAdapter extends BaseAdapter {

    private Context context;
    private List<Resource> mList;
    /**
     * Holds the holder of the row built most recently; each getView call replaces it.
     */
    private ViewHolder viewHolder;
    private BitmapManager bmpManager;

    public BusinessAdapter(Context context, List<Resource> mList) {
        this.context = context;
        this.mList = mList;
        Bitmap loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading);
        bmpManager = new BitmapManager(loadingBitmap);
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
    public View getView(int position, View view, ViewGroup parent) {

        // The view passed in is not reused; a new row and holder are made on each call, so the
        // holder's cached lookups serve only this call.
        View sView = LayoutInflater.from(context).inflate(R.layout.business_item, null);
        viewHolder = new ViewHolder(sView);
        sView.setTag(viewHolder);

        viewHolder = (ViewHolder) sView.getTag();
        viewHolder.getBusinessName().setText(mList.get(position).getName());

        ImageView iv = viewHolder.getLogoIv();
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = (int) context.getResources().getDimension(R.dimen.business_width);
        int height = (int) context.getResources().getDimension(R.dimen.business_height);

        if (StringUtils.isEmpty(mList.get(position).getLogo())) {
            bmpManager.setBitmapBg(viewHolder.getLogoIv());
        } else {
            bmpManager.loadBitmap(mList.get(position).getLogo(), viewHolder.getLogoIv(), width, height);
        }

        viewHolder.getChargeBtn().setText(mList.get(position).getCharge());//充值
        // Appending the empty string turns the count into text before the suffix, so an order
        // count of 120 shows as "120人订购".
        viewHolder.getOrder().setText(mList.get(position).getOrderCount() + "" + "人订购");

        return sView;
    }

    /**
     * Wraps one row view and looks each child up by id only on the first call to its getter,
     * keeping the result in a field for later calls.
     */
    public class ViewHolder {

        private View baseView;
        private TextView businessName;
        private ImageView logoIv;
        private TextView chargeBtn;
        private TextView order;

        public ViewHolder(View baseView) {
            this.baseView = baseView;
        }

        public TextView getBusinessName() {
            if (businessName == null) {
                businessName = (TextView) baseView.findViewById(R.id.business_name);
            }
            return businessName;
        }


        public TextView getChargeBtn() {
            if (chargeBtn == null) {
                chargeBtn = (TextView) baseView.findViewById(R.id.charge_btn);
            }
            return chargeBtn;
        }

        public ImageView getLogoIv() {
            if (logoIv == null) {
                logoIv = (ImageView) baseView.findViewById(R.id.business_logo);
            }
            return logoIv;
        }

        public TextView getOrder() {
            if (order == null) {
                order = (TextView) baseView.findViewById(R.id.order);
            }
            return order;
        }
    }

}
