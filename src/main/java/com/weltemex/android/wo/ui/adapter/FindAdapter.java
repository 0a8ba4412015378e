/*
 * Shows each Resource as a row with its logo and name. Child views are looked up again on every
 * bind, because no holder is kept, and the adapter exposes no items: getItem gives null and
 * getItemId gives 0.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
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

public class FindAdapter extends BaseAdapter
{
	private Context context;
    private List<Resource> list;
    private LayoutInflater inflater;
    
    private BitmapManager bitmapManager;
    
    public FindAdapter(Context context,List<Resource> list)
    {
    	this.inflater = LayoutInflater.from(context);
    	this.context = context;
    	this.list = list;
    	bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading));
    }
	@Override
	public int getCount() 
	{
		return list.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView==null)
		{
			// The layout is inflated only for new rows, while recycled rows reuse their views and
			// have both fields overwritten below.
			convertView = inflater.inflate(R.layout.find_item, null);
		}
        ImageView imageView = (ImageView)convertView.findViewById(R.id.find_item_portrait);
        int mImageWidth = (int)context.getResources().getDimension(R.dimen.find_width);
        int mImageHeigth = (int)context.getResources().getDimension(R.dimen.find_height);
        
        String imageUrl=list.get(position).getLogo();
        // An empty logo URL gets the placeholder set; otherwise the logo is loaded at the
        // find_width by find_height pixel size.
        if(StringUtils.isEmpty(imageUrl))
        {
        	bitmapManager.setBitmapBg(imageView);
        }else
        {
        	bitmapManager.loadBitmap(list.get(position).getLogo(), imageView, mImageWidth,mImageHeigth);
        }
		
		TextView text = (TextView)convertView.findViewById(R.id.find_item_text);
		text.setText(list.get(position).getName());
		return convertView;
	}
	
	
}
