/*
 * Fragment counterpart of BaseActivity with the same top layer, title bar, footer and
 * MoreDataListener callbacks, driven by the fragment: the subclass passes its own view to
 * onCreateView(View), which returns it wrapped with the top layer, and gives initTitleBar the view
 * to search. Liveness and context come from getActivity(), so both turn null once detached.
 * Progress calls tolerate a missing top layer, getTitle tolerates a missing title bar, and
 * StatService calls are guarded, while the footer methods still need initFootView first.
 */
package com.weltemex.spanner.crash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.crash.message.MsgService;
import com.weltemex.spanner.crash.message.ResendMessage;
import com.weltemex.spanner.interfaces.OnNetFlowListener;

public class BaseFragment extends Fragment implements ResendMessage,
		View.OnClickListener, MoreDataListener, OnNetFlowListener {

	protected int pageSize = 10;
	protected int currentPage = 1;// 当前页
	protected boolean isFootViewClickEnabled = true;
	protected MoreDataListener moreDataListener;

	private static final String TAG = "BaseFragment";

	/**
	 * title bar
	 */
	protected LinearLayout left;
	protected TextView center;
	protected LinearLayout right;
	protected ImageView rightIcon;

	/**
	 * 全局遮罩
	 */
	private FrameLayout frameLayout;

	protected RelativeLayout footerView;
	protected TextView mfootText;
	protected ProgressBar mProgressBar;

	/**
	 * top layer: retry button, hint text and progress bar
	 */
	private Button retry;
	private TextView text;
	private ProgressBar progress;

	/**
	 * Default back action; initTitleBar attaches the listener passed to it, not this field.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}

	};

	/**
	 * Built with the looper of the thread that constructs the fragment; addTopLay posts to it so
	 * the progress bar is shown on a later loop pass.
	 */
	Handler hanler = new Handler() {
		public void handleMessage(Message msg) {
			setTopLayerVisibility(View.VISIBLE);
		};
	};

	View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resendMessage();
		}

	};

	/**
	 * Initialize foot
	 */
	protected void initFootView() {
		footerView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_view, null);
		mfootText = (TextView) footerView.findViewById(R.id.footer_view_text);
		mProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_view_progressbar);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wrap the given view together with the top layer.
	 */
	public View onCreateView(View view) {
		// The wrapper and top layer are built with the application context, not the activity; the
		// given view is added first so the top layer is drawn above it, and the wrapper is what
		// gets returned.
		frameLayout = new FrameLayout(getActivity().getApplicationContext());
		frameLayout.addView(view);
		LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.top_layer, frameLayout);
		retry = (Button) frameLayout.findViewById(R.id.top_lay_retry);
		retry.setOnClickListener(refreshButtonClickListener);
		progress = (ProgressBar) frameLayout
				.findViewById(R.id.top_layer_progress);
		text = (TextView) frameLayout.findViewById(R.id.top_layer_text);
		return frameLayout;
	}

	/**
	 * sub class call
	 */
	protected void initTitleBar(View view, View.OnClickListener backListener) {
		// Searches only the passed view; the backListener parameter hides the field of the same
		// name, so the caller's listener is the one attached.
		left = (LinearLayout) view.findViewById(R.id.title_bar_left);
		center = (TextView) view.findViewById(R.id.title_bar_center);
		right = (LinearLayout) view.findViewById(R.id.title_bar_right);
		rightIcon = (ImageView) view.findViewById(R.id.title_bar_right_icon);
		left.setOnClickListener(backListener);
	}

	protected void setTitle(String title) {
		center.setText(title);
	}

	protected String getTitle() {
		// Returns an empty string when initTitleBar has not run or the text is null, instead of
		// throwing.
		if (center != null && center.getText() != null) {
			return center.getText().toString();
		} else {
			return "";
		}
	}

	protected void setRightBg(int resId, View.OnClickListener listener) {
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setBackgroundResource(resId);
		right.setOnClickListener(listener);
	}

	protected void sendMsg(Msg msg) {
		MsgService.sendMsg(msg);
	}

	protected void registerHandler(int type, MsgHandler<?> hander) {
		MsgService.registerHandler(type, hander);
	}

	/**
	 * Set top layer progress visibility
	 */
	protected void setTopLayerVisibility(int visibility) {
		progress.setVisibility(visibility);
	}

	/**
	 * sub class call
	 */
	protected void addTopLay() { // 显示遮罩层
		hanler.sendEmptyMessage(0);
	}

	protected void removeTopLay() { // 移除遮罩层
		retry.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
	}

	protected void reConnect(final String msg) { // 设置重连方式
		if (msg != null) {
			Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
		}

		retry.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	@Override
	public void resendMessage() {
		// Unlike BaseActivity, retry here hides the whole top layer.
		removeTopLay();
	}

	protected void setProgressbarVisible() {
		// The null checks let startGlobalWait and stopGlobalWait run before onCreateView without
		// throwing.
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	protected void setProgressbarGone() {
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
	}

	protected void loadMoreReturn() {
		mProgressBar.setVisibility(View.GONE);
		mfootText.setVisibility(View.VISIBLE);
	}

	protected void loadMoreBegin() {// 点击加载更多，开始进行网络加载
		mProgressBar.setVisibility(View.VISIBLE);
		mfootText.setVisibility(View.GONE);
	}


	/*
	 * foot view click
	 */
	@Override
	public void onClick(final View v) {
		loadMoreData();
		// Disables the clicked view for 1000 ms so repeated taps within that time do not start
		// another load.
		v.setEnabled(false);
		new Handler().postDelayed(new Runnable() {//　防止按钮多次点击
					public void run() {
						v.setEnabled(true);
					}
				}, 1000);
	}

	@Override
	public void loadMoreData() {
		loadMoreBegin();
	}

	@Override
	public boolean isAlive() {
		// Null once the fragment is detached, so callers can skip UI work for a fragment that has
		// left its activity; getContext returns null then too.
		return getActivity() != null;//fragment safe
	}

	@Override
	public Context getContext() {
		return getActivity();//fragment safe
	}

	@Override
	public void startGlobalWait() {
		setProgressbarVisible();
	}

	@Override
	public void startMoreData() {
		loadMoreBegin();
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void setFootViewText(int resultSize, boolean noData,
			boolean loadOver) {
		// noData wins over loadOver; either one turns footer clicks off for good, since nothing
		// here resets the flag. getString needs the fragment to be attached.
		if (noData) {
			mfootText.setText(getString(R.string.no_data));
			isFootViewClickEnabled = false;
		} else if (loadOver) {
			mfootText.setText(getString(R.string.load_over));
			isFootViewClickEnabled = false;
		} else {
			mfootText.setText(getString(R.string.load_more));
		}
	}

	@Override
	public void stopMoreData() {
		loadMoreReturn();
	}

	@Override
	public void stopGlobalWait() {
		setProgressbarGone();
	}

	@Override
	public void onResume() {
		super.onResume();
		// super.onResume runs first, so the lifecycle step completes even when the StatService
		// call fails.
		try{
			StatService.onResume(this);
		}
		catch (Exception e){
			// statistics failures are ignored
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			StatService.onPause(this);
		}
		catch (Exception e){
			// statistics failures are ignored
		}
	}

	@Override
	public void over() {
	}

	@Override
	public void over(int type, Object obj) {
	}

	@Override
	public boolean isEnabled() {
		return this.isFootViewClickEnabled;
	}
	
}
