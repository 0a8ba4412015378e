/*
 * Shows an auto-advancing image carousel with a title and a row of indicator dots, filled from a
 * resource list fetched over the network. onActivityCreated registers this fragment as a message
 * handler and sends a request; handleMsg builds the query, and handlerBack creates one ImageView
 * and one dot per resource before attaching the pager adapter and page listener. While the
 * fragment is started and has images, a single-thread scheduled executor advances currentItem
 * every four seconds and posts to a Handler that moves the ViewPager. The timer task and the page
 * listener share currentItem, so manual swipes and automatic advances continue from the same page.
 */
package com.weltemex.android.wo.ui.fragment.slider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.adapter.MyPagerAdapter;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SliderFragment extends BaseFragment implements MsgHandler<ResourceListResp> {
	private LinearLayout dotsLayout;
	/**
	 * 轮播图片布局
	 */
	private ViewPager viewPager;

	/**
	 * 图标标题域
	 */
	private TextView tv_title;

	private List<Resource> resourceList;

	private List<View> imageViews;// 滑动的图片集合

	/**
	 * 滑动图片下面的小点
	 */
	private List<View> dots;

	/**
	 * 图标标题
	 */
	private String[] titles;// 图片标题

	/**
	 * 当前的item索引
	 */
	private int currentItem = 0;

	/**
	 * 滑动的图片数量
	 */
	private int count;

	// 执行图片切换的线程池
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * True between onStart and onStop; lets handlerBack start the timer when data arrives after
	 * onStart, since onStart skips it while count is still 0.
	 */
	private boolean started;

	/**
	 * Created without a Looper, so it posts to the thread that built the fragment; the timer task
	 * only changes currentItem and sends an empty message here, so setCurrentItem never runs on
	 * the executor thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	private BitmapManager bmpManager;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.slider, null);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		dotsLayout = (LinearLayout) view.findViewById(R.id.dots);

		viewPager = (ViewPager) view.findViewById(R.id.vp);

		// Decoded once here and handed to BitmapManager, which handlerBack uses for every slide.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_loading));

		return super.onCreateView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setProgressbarVisible();

		registerHandler(Msg.MSG_GENERIC, this);
		// The reply comes back through handleMsg and handlerBack below, and the progress bar shown
		// just before is hidden in handlerBack or handlerException.
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		// 当Activity显示出来后，每4秒钟切换一次图片显示
		started = true;
		// count stays 0 until handlerBack has run, so the first onStart makes no timer; the null
		// check keeps a single executor when handlerBack also starts one.
		if (count > 0) {
			if (scheduledExecutorService == null) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
			}
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		started = false;
		if (scheduledExecutorService != null) {
			// Nulled after shutdown so the next onStart creates a fresh executor, since a
			// shut-down executor accepts no new tasks.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		super.onStop();
	}

	/**
	 * 图片切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// Wraps back to the first image; with 3 images the pages go 1, 2, 0, 1 and so on.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	@Override
	public int[] getHandleMsgType() {

		return null;
	}

	@Override
	public ResourceListResp handleMsg(int msgType) {

		// Requests the first page of resources, sized by pageSize, for a fixed column id.
		return new ResourceServiceClient()
				.queryResourcesPageListByColumnId("column", "93886", 0, "", 1, pageSize);
	}

	@Override
	public void handlerBack(ResourceListResp object, int msgType) {
		// 访问返回
		if (getActivity() != null) {
			// Any non-null status other than "fail" counts as success.
			if (object.getStatus() != null && !object.getStatus().equals("fail")) {

				setProgressbarGone();

				resourceList = object.getResources();

				String title;// 标题

				count = resourceList.size();
				titles = new String[count];// 图片标题再这里

				imageViews = new ArrayList<View>();
				dots = new ArrayList<View>();

				// 一个循环初始化资源
				for (int i = 0; i < count; i++) {
					title = object.getResources().get(i).getName();// 标题
					titles[i] = title;

					ImageView view = new ImageView(getActivity());

					// The height comes from the slider_height dimension and the width from the
					// display, so each image is loaded at the size of a slide.
					int height = (int) getContext().getResources().getDimension(R.dimen.slider_height);

					// Each image fills the width at the fixed slider
					// height.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

					view.setLayoutParams(p);

					WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

					int width = wm.getDefaultDisplay().getWidth();

					if (StringUtils.isEmpty(object.getResources().get(i).getLogo())) {
						// 如果为空，使用默认背景图
						bmpManager.setBitmapBg(view);
					} else {
						// 从网络地址中加载图片
						bmpManager.loadBitmap(object.getResources().get(i).getLogo(), view, width, height);
					}
					imageViews.add(view);

					ImageView dotView = new ImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
					params.setMargins(3, 0, 3, 0);
					dotView.setLayoutParams(params);
					dotView.setBackgroundResource(R.drawable.dot_normal);
					// Only the first dot starts out focused, which matches the pager's initial
					// page 0.
					if (i == 0) {
						dotView.setBackgroundResource(R.drawable.dot_focused);
					}
					dotsLayout.addView(dotView);

					dots.add(dotView);
				}

				// Guarded because titles is empty when no resources come back.
				if (count > 0)
					tv_title.setText(titles[0]);
				viewPager.setAdapter(new MyPagerAdapter(getActivity(), imageViews, resourceList));
				viewPager.setOnPageChangeListener(new MyPageChangeListener());

				// 当Activity显示出来后，每4秒钟切换一次图片显示
				if (count > 0 && started) {
					if (scheduledExecutorService == null) {
						scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
					}
				}

			} else {

				setProgressbarGone();

				String exceptionMessage;
				// A null status gives the fixed network-error text, while a "fail" status shows
				// the server's message, and no toast appears if that message is null.
				if (object.getStatus() == null) {
					exceptionMessage = "网络错误";
				} else {
					exceptionMessage = object.getMsg();
				}
				if (exceptionMessage != null) {
					Toast.makeText(getContext(), exceptionMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void handlerException(String obj, int msgType) {

		setProgressbarGone();

		Toast.makeText(getActivity(), obj, Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the timer in step with manual swipes, so the next automatic advance goes to
			// position + 1.
			currentItem = position;
			tv_title.setText(titles[position]);
			// Clears the previously selected dot before focusing the new one; oldPosition starts
			// at 0 to match the dot focused in handlerBack.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
}
