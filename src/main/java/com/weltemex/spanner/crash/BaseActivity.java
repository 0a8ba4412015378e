/*
 * Base screen that wraps each subclass layout in a FrameLayout with a top layer (retry button,
 * hint text, progress bar), wires a title bar and a paged load-more footer, and records open
 * activities in a static list. The top-layer methods need setContentView(int) to have run first,
 * the title methods need initTitleBar, and the footer methods need initFootView, since those
 * fields stay null until then. A footer click runs loadMoreData to show the loading state, and
 * setFootViewText later sets the footer text and can turn further clicks off through isEnabled.
 * Resume and pause are forwarded to StatService.
 */
package com.weltemex.spanner.crash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements ResendMessage,
		View.OnClickListener, MoreDataListener, OnNetFlowListener, AdapterView.OnItemClickListener {

	protected int pageSize = 10;
	protected int currentPage = 1;// 当前页
	protected boolean isFootViewClickEnabled = true;
	private Activity activity;
	/**
	 * Holds each BaseActivity instance from its onCreate until its onDestroy; being static, it is
	 * one list shared by all subclasses in the process.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();// 管理已经打开的页面

	private static final String TAG = "BaseActivity";

	/**
	 * title bar
	 */
	private RelativeLayout titleBarMainRl;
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

	protected View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	/**
	 * Bound to the top layer's retry button; it delegates to resendMessage, which is empty here,
	 * so retry does nothing unless a subclass overrides it.
	 */
	View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resendMessage();
		}

	};

	/**
	 * Built with the looper of the thread that constructs the activity, so messages from addTopLay
	 * are handled there; each message only makes the top-layer progress bar visible.
	 */
	Handler hanler = new Handler() {
		public void handleMessage(Message msg) {
			setTopLayerVisibility(View.VISIBLE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared in onDestroy, so isAlive is true from onCreate until onDestroy.
		activity = this;
		activities.add(this);
	}

	/**
	 * Set the activity content to an explicit view.
	 */
	@Override
	public void setContentView(int resId) {
		// The subclass layout is inflated first and the top layer second, so the top layer sits
		// above the content; the lookups below work only after both inflations. Only this int
		// overload adds the top layer.
		frameLayout = new FrameLayout(this);
		LayoutInflater.from(this).inflate(resId, frameLayout);
		LayoutInflater.from(this).inflate(R.layout.top_layer, frameLayout);
		super.setContentView(frameLayout);

		retry = (Button) frameLayout.findViewById(R.id.top_lay_retry);
		retry.setOnClickListener(refreshButtonClickListener);
		progress = (ProgressBar) frameLayout
				.findViewById(R.id.top_layer_progress);
		text = (TextView) frameLayout.findViewById(R.id.top_layer_text);
	}

	/**
	 * Initialize foot
	 */
	protected void initFootView() {
		// Inflated with no parent, so footerView is left unattached here; until this runs, the
		// footer fields are null and the load-more methods throw.
		footerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.footer_view, null);
		mfootText = (TextView) footerView.findViewById(R.id.footer_view_text);
		mProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_view_progressbar);
	}

	/**
	 * sub class call
	 */
	protected void initTitleBar() {
		// Looks views up in the whole content view, so this must run after setContentView and the
		// layout must contain these title bar ids.
		titleBarMainRl = (RelativeLayout) findViewById(R.id.title_bar_main_rl);
		left = (LinearLayout) findViewById(R.id.title_bar_left);
		center = (TextView) findViewById(R.id.title_bar_center);
		right = (LinearLayout) findViewById(R.id.title_bar_right);
		rightIcon = (ImageView) findViewById(R.id.title_bar_right_icon);
		left.setOnClickListener(backListener);
	}

	protected void hideTitleBar() {
		titleBarMainRl.setVisibility(View.GONE);
	}

	protected void showTitleBar() {
		titleBarMainRl.setVisibility(View.VISIBLE);
	}

	protected void setTitle(String title) {
		center.setText(title);
	}

	protected void setRightBg(int resId, View.OnClickListener listener) {
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setBackgroundResource(resId);
		right.setOnClickListener(listener);
	}

	protected void setRightListener(View.OnClickListener listener) {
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
		// Only the progress bar changes; the retry button and hint text keep their state.
		progress.setVisibility(visibility);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
		activities.remove(this);
	}

	/**
	 * sub class call
	 */
	protected void addTopLay() { // 显示遮罩层
		// Posts a message instead of setting visibility directly, so the progress bar appears on a
		// later pass of the handler's thread loop.
		hanler.sendEmptyMessage(0);

	}

	protected void removeTopLay() { // 移除遮罩层
		retry.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
	}

	protected void reConnect(final String msg) { // 设置重连方式
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		// Switches the top layer to its error state: retry and hint shown, progress hidden; a null
		// msg skips the toast.
		retry.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	protected void setProgressbarVisible() {
		progress.setVisibility(View.VISIBLE);
	}

	protected void setProgressbarGone() {
		progress.setVisibility(View.GONE);
	}

	protected void loadMoreReturn() {
		mProgressBar.setVisibility(View.GONE);
		mfootText.setVisibility(View.VISIBLE);
	}

	protected void loadMoreBegin() {// 点击加载更多，开始进行网络加载
		mProgressBar.setVisibility(View.VISIBLE);
		mfootText.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/*
	 * foot view click
	 */
	@Override
	public void onClick(final View v) {
		loadMoreData();
		// The clicked view is disabled right after the load starts and re-enabled 1000 ms later by
		// a Handler on the current thread, so a second tap within that second is ignored.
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
		return activity != null;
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
		// noData is checked before loadOver, so with both true the no-data text wins; e.g.
		// noData=false, loadOver=true sets the load_over text and isEnabled then returns false.
		// Nothing in this class sets the flag back to true.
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
	public Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike BaseFragment, an exception thrown by StatService here is not caught.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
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

	public void refreshUserData() {
	}

	@Override
	public void resendMessage() {
	}

}
