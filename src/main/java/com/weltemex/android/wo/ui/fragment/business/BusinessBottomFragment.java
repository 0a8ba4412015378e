/*
 * Shows the activity bean's description and a row of thumbnails built from its URL list. Each
 * thumbnail is tagged with its index. A tap starts GenericActivity with a bundle holding the total
 * count, the tapped index and every URL, under the keys BitmapFragment reads. delayEnable turns
 * the tapped view off for a second so a quick second tap is ignored.
 */
package com.weltemex.android.wo.ui.fragment.business;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.spanner.crash.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源详情底部"印屏"部分fragment
 * 
 */
public class BusinessBottomFragment extends BaseFragment implements android.view.View.OnClickListener{
	private LinearLayout layout;
	/**
	 * Number of URLs in the bean. It sizes the thumbnail row and the bundle, and a zero value
	 * makes onClick start nothing.
	 */
	private int count;
	/**
	 * URLs stay in bean order, so thumbnail index i and bundle key "url" + i both refer to
	 * urlList.get(i).
	 */
	private List<String> urlList;
	private BitmapManager bmpManager;
	private List<ImageView> imageViews;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_detail_bottom, null);
		layout = (LinearLayout) view.findViewById(R.id.printscreen);

		// 显示资源描述
		TextView tv = (TextView) view.findViewById(R.id.business_detail_bottom_info);
		tv.setText(((BusinessDetailActivity)getActivity()).getBean().getContent());

		// 动态增加图片布局
		urlList = ((BusinessDetailActivity)getActivity()).getBean().getUrls();
		count = urlList.size();
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getActivity().getResources(), R.drawable.icon_loading));
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);
			// Every thumbnail starts with the loading icon as its background; an empty URL goes
			// through setBitmapBg, a non-empty one through loadBitmap.
			imageView.setBackgroundResource(R.drawable.icon_loading);

			// getDimension gives pixels as a float, and the cast drops the fraction before the
			// value is passed as the load size.
			int w = (int) getContext().getResources().getDimension(R.dimen.business_detail_width);
			int h = (int) getContext().getResources().getDimension(R.dimen.business_detail_height);
			
			if (StringUtils.isEmpty(urlList.get(i))) {
				bmpManager.setBitmapBg(imageView);
			} else {
				bmpManager.loadBitmap(urlList.get(i), imageView, w, h);
			}

			// The index stored as tag comes back in onClick as the "tag" extra, so the full-screen
			// view opens on the tapped image.
			imageView.setTag(i);
			imageView.setOnClickListener(this); 
			imageViews.add(imageView);
			layout.addView(imageView);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// Turning the view off straight away stops repeated taps from starting the activity more
		// than once within the delay.
		delayEnable(v);
		
		if(count > 0){  
			
		    /** 将所有图片地址传给全屏浏览页面 */  
		    Intent intent = new Intent(getActivity(), GenericActivity.class);  
		    // GenericActivity is started with the fixed "position" value 11.
		    intent.putExtra("position", 11);  
		    Bundle bundle = new Bundle();  
		    bundle.putInt("count", count);  
		    bundle.putInt("tag", (Integer)v.getTag());  
		    // Keys must stay "url" + index to match BitmapFragment, and count must equal the
		    // number of entries written.
		    for (int i = 0; i < count; i++) {  
		        bundle.putString("url" + i, urlList.get(i));  
		    }  
		    intent.putExtras(bundle);  
		    startActivity(intent); 
		}  
	}
	
	/**
	 * The Handler is created on the calling thread, which is the UI thread in onClick, so the
	 * re-enable runs there 1000 ms later.
	 */
	private void delayEnable(final View v){
		v.setEnabled(false);
		Handler handler = new Handler();  
		handler.postDelayed(new Runnable() {  

		    @Override  
		    public void run() {  
		    	v.setEnabled(true);
			}
		}, 1000);
	}
}
