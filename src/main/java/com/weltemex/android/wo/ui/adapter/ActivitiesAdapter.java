/*
 * Fills list rows from a list of Activity records, each row showing a logo, the name, start and
 * end times, the content text and a button. getView reuses a recycled row when one is passed,
 * looks up its child views and fills them from the Activity at that index. Logos go through one
 * BitmapManager built with a loading image, and the constructor's position flag decides whether
 * the button is hidden.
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
import com.weltemex.woplayer.model.Activity;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed for the adapter's lifetime; a value of 1 hides the button on every row.
     */
    private int position;
    private LayoutInflater inflater;
    private List<Activity> list;
    private BitmapManager manager;

    public ActivitiesAdapter(Context context, List<Activity> list, int position) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        // The loading bitmap is decoded once per adapter here rather than once per row.
        Bitmap loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading);
        manager = new BitmapManager(loadingBitmap);
        this.position = position;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_item, null);
        }
        Button button = (Button) view.findViewById(R.id.activity_item_button);
        // The flag never changes after construction, so a recycled row already has the visibility
        // this branch would give it and no reset to VISIBLE is needed; any other value leaves the
        // layout's own visibility.
        if (position == 1) {
            button.setVisibility(View.GONE);
        }
        // Logo
        ImageView headerIm = (ImageView) view.findViewById(R.id.activity_item_header);
        // getDimension returns pixels as a float; the value is truncated to int to give the bitmap
        // size requested below.
        int width= (int)context.getResources().getDimension(R.dimen.activity_width);
        int height= (int)context.getResources().getDimension(R.dimen.activity_height);
        headerIm.setScaleType(ImageView.ScaleType.FIT_XY);

        // A logo that StringUtils.isEmpty reports as empty takes the manager's background path;
        // otherwise the URL is loaded at the size read above into the FIT_XY image view.
        if (StringUtils.isEmpty(list.get(i).getLogo())) {
            manager.setBitmapBg(headerIm);
        } else {
            manager.loadBitmap(list.get(i).getLogo(), headerIm,width,height);

        }

        // 标题
        TextView list_title = (TextView) view.findViewById(R.id.activity_list_title);
        list_title.setText(list.get(i).getName());
        // 开始日期
        TextView activities_date_begin = (TextView) view.findViewById(R.id.activities_date_begin);
        activities_date_begin.setText("开始日期：" + list.get(i).getStartTime());
        // 结束日期
        TextView activities_date_end = (TextView) view.findViewById(R.id.activities_date_end);
        activities_date_end.setText("结束日期：" + list.get(i).getEndTime());
        // 活动内容
        TextView activities_content = (TextView) view.findViewById(R.id.activities_content);
        activities_content.setText(list.get(i).getContent());
        return view;
    }

}
