/*
 * Shows the exchange area: the user's phone and points, a three-column grid of exchangeable
 * resources and a ticker cycling broadcast lines with slide animations. The broadcast text is
 * requested by the generic message with BroadcastHandlerMsg and the resource list by message 19
 * with FlowAllHandlerMsg; over consumes both by message code. The ticker loops through two
 * handlers and two animation listeners: mHandler slides a line in, its end waits two seconds via
 * handler, which slides it out, and that end advances count, shows the next line and restarts
 * through mHandler. onDestroy detaches the listener and clears both handlers so the loop stops.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.adapter.ExchangeAdapter;
import com.weltemex.android.wo.ui.handler.BroadcastHandlerMsg;
import com.weltemex.android.wo.ui.handler.FlowAllHandlerMsg;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.woplayer.model.Resource;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener{

	//全部资源GridView区域
	private GridView mGridView;
	/**
	 * Backing list for the grid adapter.
	 */
	private List<Resource> mAllExchangeArr = new ArrayList<Resource>();
	private ExchangeAdapter mAllExchangeAdapter;
	private TextView mTrendsBroadcast;
	/**
	 * Broadcast lines split on commas; null until the broadcast result arrives, so the ticker
	 * starts only then.
	 */
	private String[] broadcastStr;
	/**
	 * Index of the broadcast line now shown.
	 */
	private int count = 0;
	private TextView mUserMagicCoin;
	private TextView mAwardFlow;
	//神奇币兑换专区说明
	private LinearLayout exchangeLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());
		setContentView(R.layout.exchange);
		initTitleBar();
		setTitle("兑换专区");
		mTrendsBroadcast = (TextView) findViewById(R.id.id_trends_broadcast);
		initView();
		addExchangeViewPage();
		setProgressbarVisible();
		// The broadcast is requested once here, while the resource list is requested in onResume
		// and so reloads each time the screen returns.
		registerHandler(Msg.MSG_GENERIC, new BroadcastHandlerMsg(getContext(), this));
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Listener detached first so an animation ending during teardown cannot post another
		// ticker step.
		Animation current = mTrendsBroadcast.getAnimation();
		if (current != null) current.setAnimationListener(null);
		mTrendsBroadcast.clearAnimation();
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUserData();
		registerHandler(19, new FlowAllHandlerMsg(getContext(), this));
		sendMsg(new Msg(19, Msg.PARAM_NET, null));
		UmsAgent.onResume(this);
		StatService.onResume(this);
	}

	private void initView() {
		exchangeLayout = (LinearLayout) findViewById(R.id.exchange_layout);
		String type = PreferenceUtils.getString(this, "userType");
		// The explanation area is shown only for userType 3G.
		if ("3G".equals(type)) {
			exchangeLayout.setVisibility(View.VISIBLE);
		} else {
			exchangeLayout.setVisibility(View.GONE);
		}

	}

	private void initUserData() {
		TextView phone_num = (TextView) findViewById(R.id.id_user_phoneNum);
		String phone  = Account.getInstance().getPhoneNumber();
		phone_num.setText("您好：" + phone);
		mUserMagicCoin = (TextView) findViewById(R.id.id_user_integral);
		mAwardFlow = (TextView) findViewById(R.id.id_sign_flow);
		String type = PreferenceUtils.getString(this, "userType");
		// For 3G users the score message holds two comma-separated values, the first shown as
		// coins and the second as award flow; for example 120,50 shows 120 and 50. Other users see
		// the whole message as coins.
		if ("3G".equals(type)) {
			String score = Account.getInstance().getLoginInfoResp().getScoreResp().getMsg();
			String[] items = score.split(",");
			mUserMagicCoin.setText(items[0]);
			mAwardFlow.setText(items[1]);
		} else {
			mUserMagicCoin.setText(Account.getInstance().getLoginInfoResp().getScoreResp().getMsg());
		}
	}
	
	/**
	 * 添加兑换
	 */
	private void addExchangeViewPage()
	{
		mGridView = (GridView) findViewById(R.id.id_flow_gridView);
		setParams(mGridView);
		mAllExchangeAdapter = new ExchangeAdapter(this, mAllExchangeArr);
		mGridView.setAdapter(mAllExchangeAdapter);
		mGridView.setOnItemClickListener(mAllGVOnItemClickListener);
	}
		
	/**
	 * 设置参数
	 */
	private void setParams(GridView gridview)
	{
		// Spacing values are in pixels.
		gridview.setNumColumns(3);
		gridview.setHorizontalSpacing(15);
		gridview.setVerticalSpacing(10);
		gridview.setSelector(R.color.listitem_transparent);
	}
	
	/**
	 * 全部资源GridView的监听器
	 */
	AdapterView.OnItemClickListener mAllGVOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
		{
			// position indexes mAllExchangeArr directly, relying on the adapter showing that list
			// in order.
			gotoDetail(mAllExchangeArr.get(position));
		}
	};
	
	private void gotoDetail(Resource res)
	{
		Intent intent = new Intent(this, ExchangeDetailActivity.class);
		intent.putExtra("res", res);
		getContext().startActivity(intent);
	}

	/**
	 * Slides the current line in, wrapping count to 0 if it is past the end, as after a shorter
	 * broadcast arrives. When the slide-in ends, amimListener schedules the slide-out.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			//根据计数器的值设定相应的显示内容
			if(count >= broadcastStr.length) count = 0;
			//在指定的TextView上显示广播内容
			Animation loadAnimation = AnimationUtils.loadAnimation(ExchangeActivity.this, R.anim.push_down_in);
			mTrendsBroadcast.setText(broadcastStr[count]);
			loadAnimation.setDuration(500);
			loadAnimation.setAnimationListener(amimListener);
			mTrendsBroadcast.startAnimation(loadAnimation);
		}	
	};
	
	/**
	 * Slides the current line out; amimListener2 then brings in the next one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Animation loadAnimation = AnimationUtils.loadAnimation(ExchangeActivity.this, R.anim.push_down_out);
			loadAnimation.setDuration(500);
			loadAnimation.setAnimationListener(amimListener2);
			mTrendsBroadcast.startAnimation(loadAnimation);
		}
	};
	
	private Animation.AnimationListener amimListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Keeps each line visible for 2000 ms before it leaves.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	};
	
	private Animation.AnimationListener amimListener2 = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Example: with three lines, count goes 0, 1, 2 and back to 0.
			count++;
			if(count >= broadcastStr.length){
				count = 0;
			}
			mTrendsBroadcast.setText(broadcastStr[count]);
			Animation loadAnimation = AnimationUtils.loadAnimation(ExchangeActivity.this, R.anim.push_down_in);
			loadAnimation.setDuration(500);
			// This slide-in has no listener; mHandler then starts another slide-in of the same
			// line with amimListener attached, which keeps the loop going.
			mTrendsBroadcast.startAnimation(loadAnimation);
			mHandler.sendEmptyMessage(0);
		}
	};

	public void onClick(View view)
	{
	}

	@Override
	public void over(int what, Object obj) {
		if(what == Msg.MSG_GENERIC) {//广播
			// Each broadcast result starts a ticker step through mHandler.
			broadcastStr = ((String)obj).split(",");
			mHandler.sendEmptyMessage(0);
		}else if(what == 19) {
			// Contents are replaced in place, not by reassigning the field, since the adapter was
			// built with this list.
			mAllExchangeArr.clear();
			mAllExchangeArr.addAll((List<Resource>)obj);
			mAllExchangeAdapter.notifyDataSetChanged();
		}
	}
	
}
