/*
 * Builds discovery list rows from Resource records, each row showing a title, detail text and an
 * icon. getView reuses a recycled item_discovery row when one is passed, sets the name and content
 * text, then either loads the logo URL through a BitmapManager or shows the manager's background
 * when the logo is empty. The bitmap size asked for on each load is read from dimension resources
 * once, in the constructor.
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
 * 发现列表
 * 
 *
 */
public class DiscoveryAdapter extends BaseAdapter {

    private final static String TAG = "HomeFriendAdapter";
    private Context context;

    private List<Resource> list;
    private BitmapManager bmpManager;
    private int textViewHeight;
    private int containerHeight;

    private boolean measured;
    private int width;
    private int height;
    public DiscoveryAdapter(Context context, List<Resource> list) {
        this.list = list;
        this.context = context;
        //初始化BitmapManager对象
        Bitmap loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading);
        bmpManager = new BitmapManager(loadingBitmap);
        // Both sizes are fixed here in pixels, so every logo load in getView asks for the same
        // size.
        height= (int)context.getResources().getDimension(R.dimen.app_height);
        width= (int)context.getResources().getDimension(R.dimen.app_height);
        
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
        // The id is just the row position, so it changes whenever the list's order or contents
        // change.
        return position;
    }

    void measure(View convertView, TextView nickText) {
        int w_screen = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h_screen = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        convertView.measure(w_screen, h_screen);
        containerHeight = convertView.getMeasuredHeight();

        nickText.measure(w_screen, h_screen);
        textViewHeight = nickText.getMeasuredHeight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view; the title and detail
            // text are rewritten below in both cases.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_discovery, null);
        }
        ((TextView) convertView.findViewById(R.id.titleText)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.detailText)).setText(list.get(position).getContent());
        // 设置Logo
        ImageView discoveryImage = ((ImageView) convertView.findViewById(R.id.iconImage));

        // 使用BitmapManager获取网络Logo
        if (StringUtils.isEmpty(list.get(position).getLogo())) {
            bmpManager.setBitmapBg(discoveryImage);
        } else {
            bmpManager.loadBitmap(list.get(position).getLogo(), discoveryImage,width,height);

        }
        return convertView;
    }

}
