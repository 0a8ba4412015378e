/*
 * Builds exchange-center grid items from Resource records: a logo, the name, a button whose text
 * depends on type and category, and a remaining-count label. getView inflates a new
 * exchange_gv_item on each call, gathers its child views into a Datalist, loads the logo or falls
 * back to the manager's background, and fills in the text.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.woplayer.model.Resource;

import java.util.List;

/**
 * 商城兑换中心Adapter
 *
 */
public class ExchangeAdapter extends BaseAdapter {
    private BitmapManager bmpManager;
    private Context context;
    /**
     * Public, so code outside the adapter can read or replace the list; getCount and getView read
     * it anew on each call.
     */
    public List<Resource> item;

    public ExchangeAdapter(Context context, List<Resource> item) {
        this.context = context;
        this.item = item;
        //初始化BitmapManager对象
        Bitmap loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading);
        bmpManager = new BitmapManager(loadingBitmap);

    }


    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Groups the four child views of one grid item; a new one is built on each getView call and is
     * not attached to the view.
     */
    private class Datalist {
        public TextView mExchangeDescribe;
        public Button mExchangeButton;
        public TextView mSurplusNumber;
        public ImageView mExchangeImg;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int width;
        int height;
        Datalist mDatalist = new Datalist();
        View view = LayoutInflater.from(context).inflate(R.layout.exchange_gv_item, null);
        mDatalist.mExchangeDescribe = (TextView) view.findViewById(R.id.exchange_describe);
        mDatalist.mExchangeButton = (Button) view.findViewById(R.id.exchange_button);
        mDatalist.mSurplusNumber = (TextView) view.findViewById(R.id.surplus_number);
        mDatalist.mExchangeImg = (ImageView) view.findViewById(R.id.exchange_img);

        ImageView iv = mDatalist.mExchangeImg;
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
         // Same business_width and business_height dimensions as BusinessAdapter, read in pixels
         // on each call.
         width= (int)context.getResources().getDimension(R.dimen.business_width);
         height= (int)context.getResources().getDimension(R.dimen.business_height);

        // 使用BitmapManager获取网络Logo
        if (StringUtils.isEmpty(item.get(position).getLogo())) {
            bmpManager.setBitmapBg(mDatalist.mExchangeImg);
        } else {
            bmpManager.loadBitmap(item.get(position).getLogo(), mDatalist.mExchangeImg, width, height);
        }

        mDatalist.mExchangeDescribe.setText(item.get(position).getName());
        // Type "1", and type "0" with category "1", show the charge with "币兑" appended, so a
        // charge of 50 reads "50币兑"; type "0" with another category shows the fixed "签到流量兑"; any
        // other type keeps the newly inflated layout's text.
        if ("1".equals(item.get(position).getType())) {
            mDatalist.mExchangeButton.setText(item.get(position).getCharge() + "币兑");
        } else if ("0".equals(item.get(position).getType())) {
            System.out.println("item.get(position).getCharge() = " + item.get(position).getCharge());
            if ("1".equals(item.get(position).getCategory())) {
                mDatalist.mExchangeButton.setText(item.get(position).getCharge() + "币兑");
            } else {
                mDatalist.mExchangeButton.setText("签到流量兑");
            }
        }
        // The remaining count shown is the record's comment count, so 3 reads "剩余：3个".
        mDatalist.mSurplusNumber.setText("剩余：" + item.get(position).getCommentCount() + "个");
        return view;
    }
}
