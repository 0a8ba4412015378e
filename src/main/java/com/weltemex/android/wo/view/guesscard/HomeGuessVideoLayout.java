/*
 * Video card with one featured video above a list. setListView takes the first Resource as the
 * featured video and hands the others to the OperateAdapter behind the MyListview. The featured
 * image, description and duration come in through setVideoImageSrc, setVideoContent and
 * setVideoTime. Tapping the image opens the featured Resource's url in the browser, so taps are
 * ignored until setListView has run.
 */
package com.weltemex.android.wo.view.guesscard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.adapter.OperateAdapter;
import com.weltemex.android.wo.view.MyListview;
import com.weltemex.woplayer.model.Resource;

import java.util.ArrayList;
import java.util.List;

public class HomeGuessVideoLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;

	private View view;

	/**
	 * Created once per card with the icon_loading bitmap decoded from resources.
	 */
	private BitmapManager bmpManager;
	private MyListview listview;
	private List<Resource> list;
	private OperateAdapter adapter;
	
	private ImageView videoImage;
	private TextView card_video_content;
	private TextView card_video_time;
	
	/**
	 * The featured video set by setListView; null before that, which onClick guards against.
	 */
	private Resource resource;

	public HomeGuessVideoLayout(Context context) {
		super(context);
		mContext = context;
		
		view = LayoutInflater.from(context).inflate(R.layout.home_guess_video_item, this);

		bmpManager = new BitmapManager(BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.icon_loading));
		
		videoImage = (ImageView) view.findViewById(R.id.videoImage);
		card_video_content = (TextView) view.findViewById(R.id.card_video_content);
		card_video_time = (TextView) view.findViewById(R.id.card_video_time);
		
		listview = (MyListview) view.findViewById(R.id.listview);

		list = new ArrayList<Resource>();
		adapter = new OperateAdapter(context, list);
		listview.setAdapter(adapter);
		
		videoImage.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoImage:
			// Returns without opening anything when no featured video is set yet or its url is
			// empty.
			if(resource == null || StringUtils.isEmpty(resource.getUrl())){
				return;
			}
			RedirectUtils.openBrowser(mContext, resource.getUrl(), false);
			break;
		}
	}
	
	// 设置视频图片
	public void setVideoImageSrc(String imgSrc){
		// The loading drawable is set as background before either branch, so the view shows it
		// right away.
		videoImage.setBackgroundResource(R.drawable.icon_loading);
		// Both sizes come from dimension resources in pixels, and the int cast truncates them; for
		// example 180.5 becomes 180 and is passed to loadBitmap as the target size.
		int height = (int) getContext().getResources().getDimension(R.dimen.video_height);
		int width = (int) getContext().getResources().getDimension(R.dimen.video_width);
		// With no source there is nothing to load, so setBitmapBg is used instead.
		if(StringUtils.isEmpty(imgSrc)){
			bmpManager.setBitmapBg(videoImage);
		}else{
			bmpManager.loadBitmap(imgSrc, videoImage, width, height);
		}
	}
	
	// 设置视频描述
	public void setVideoContent(String content){
		card_video_content.setText(content);
	}
	
	// 设置视频时长
	public void setVideoTime(String timeStr){
		card_video_time.setText(timeStr);
	}

	public void setListView(List<Resource> _list) {
		// The first element becomes the featured video; a copy of the rest fills the list, and the
		// caller's own list is left whole, as it is passed again on every bind. For example, 5
		// items give 1 featured and 4 listed. An empty list throws IndexOutOfBoundsException.
		resource = _list.get(0);
		adapter.setList(new ArrayList<Resource>(_list.subList(1, _list.size())));
		adapter.notifyDataSetChanged();
	}

}
