/*
 * Shows one exchangeable resource passed in by the caller, fetches its description and remaining
 * count, and lets the user exchange it. onCreate fills the fixed fields and sends MSG_GENERIC,
 * whose work is handleMsg and whose result goes to handlerBack or handlerException. The button
 * checks user type and balance and opens a confirm dialog. confirm sends message 11 to
 * ExchangeFlowHandlerMsg, and over with type 11 reloads the details and the coin balance.
 */
package com.weltemex.android.wo.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.handler.CoinNumberHandlerMsg;
import com.weltemex.android.wo.ui.handler.ExchangeFlowHandlerMsg;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceResp;
import com.wbtech.ums.UmsAgent;

import java.util.Calendar;

/**
 * 兑换详情界面
 */
public class ExchangeDetailActivity extends BaseActivity implements
		View.OnClickListener, DialogShow.DialogLietener, MsgHandler<ResourceResp> {
	
	/** 介绍 */
	private TextView content;
	
	/** 剩余数量 */
	private TextView overplus;
	
	/** 封面 */
	private BitmapManager bmpManager;
	
	/** 兑换 */
	private Button exchangeBtn;
	
	/** 资源 */
	private Resource resource;
	
	/** 提示对话框 */
	private DialogShow dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsAgent.uploadLog(ExchangeDetailActivity.this, Account.getInstance()
				.getPhoneNumber());
		setContentView(R.layout.exchange_detail);

		// 设置标题
		initTitleBar();
		setTitle("兑换详情");
		
		// 提示框
		dialog = new DialogShow(getContext());
		dialog.setDialogListener(this, null);
		
		// 按钮
		exchangeBtn = (Button)findViewById(R.id.exchange_detail_btn);
		exchangeBtn.setOnClickListener(this);

		// 获取列表传递的资源实体
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a Resource under "res"; every later step reads this
		// field.
		resource = (Resource) bundle.getSerializable("res");

		// 名称
		TextView title = (TextView) findViewById(R.id.exchange_detail_name);
		title.setText(resource.getName());

		// 剩余数量
		overplus = (TextView) findViewById(R.id.exchange_detail_overplus);

		// 兑换所需
		TextView charge = (TextView) findViewById(R.id.exchange_detail_charge);
		// Type "1", or type "0" with category "1", is priced in coins, and other type "0"
		// resources in reward traffic megabytes; any other type leaves the label as laid out.
		if ("1".equals(resource.getType())) {
			charge.setText("兑换所需：" + resource.getCharge() + "魔法币");
		} else if ("0".equals(resource.getType())) {
			if ("1".equals(resource.getCategory())) {
				charge.setText("兑换所需：" + resource.getCharge() + "魔法币");
			} else {
				charge.setText("兑换所需：" + resource.getCharge() + "M奖励流量");
			}
		}

		// 内容
		content = (TextView) findViewById(R.id.exchange_detail_content);

		// logo
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.icon_loading));
		ImageView logo = (ImageView) findViewById(R.id.exchange_detail_logo);
		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		int w = (int) getResources().getDimension(R.dimen.exchange_width);
		int h = (int) getResources().getDimension(R.dimen.exchange_height);
		// An empty logo address shows BitmapManager's loading placeholder instead of loading an
		// image.
		if (StringUtils.isEmpty(resource.getLogo())) {
			bmpManager.setBitmapBg(logo);
		} else {
			bmpManager.loadBitmap(resource.getLogo(), logo, w, h);
		}

		// 获取资源详情
		ExchangeDetailActivity.this.setProgressbarVisible();
		ExchangeDetailActivity.this.registerHandler(Msg.MSG_GENERIC,
				ExchangeDetailActivity.this);
		ExchangeDetailActivity.this.sendMsg(new Msg(
				Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}

	@Override
	protected void onPause() {
		UmsAgent.onPause(ExchangeDetailActivity.this);
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exchange_detail_btn) {
			// A "3G" user may only take type "0" resources, and any other user only type "1". For
			// 3G users the score message is a comma-separated pair of coin balance and sign-in
			// traffic; for others it is the coin balance alone.
			String type = PreferenceUtils.getString(ExchangeDetailActivity.this, "userType");
			if ("3G".equals(type)) {
				if ("1".equals(resource.getType())) {
					Toast.makeText(ExchangeDetailActivity.this, "3G用户不能兑换2G包", Toast.LENGTH_SHORT).show();
					
				} else if ("0".equals(resource.getType())) {
					// 兑换流量
					String[] param = Account.getInstance().getLoginInfoResp().getScoreResp().getMsg().split(",");
					// Category "1" is paid from the first value and other categories from the
					// second. Example: with message "120,30" and charge "100", category "1" gives
					// 120 >= 100 and the confirm dialog opens, while another category gives 30 <
					// 100 and the toast shows.
					if ("1".equals(resource.getCategory())) {
						if (Integer.parseInt(param[0]) >= Integer.parseInt(resource.getCharge())) {
							// 积分足
							dialog.showConfirm("确认兑换?", 0, null);
						} else {
							// 积分不足
							Toast.makeText(ExchangeDetailActivity.this, "抱歉,您的魔法币不足以兑换此流量包！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						//签到流量
						if (Integer.parseInt(param[1]) >= Integer.parseInt(resource.getCharge())) {
							// 积分足
							dialog.showConfirm("确认兑换?", 0, null);
						} else {
							// 积分不足
							Toast.makeText(ExchangeDetailActivity.this, "抱歉,您的签到流量不足以兑换此流量包！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				if ("1".equals(resource.getType())) {
					if (Integer.parseInt(Account.getInstance().getLoginInfoResp().getScoreResp().getMsg()) >= Integer
							.parseInt(resource.getCharge())) {
						// 积分足
						dialog.showConfirm("确认兑换?", 0, null);
					} else {
						// 积分不足
						Toast.makeText(ExchangeDetailActivity.this, "抱歉,您的魔法币不足以兑换此流量包！",
								Toast.LENGTH_SHORT).show();
					}
				} else if ("0".equals(resource.getType())) {
					// 兑换流量
					Toast.makeText(ExchangeDetailActivity.this, "2G用户不能兑换3G包", Toast.LENGTH_SHORT).show();
				}
			}		
		}
	}

	/**
	 * Runs when the dialog is confirmed. Exchanging is allowed only after the 3rd of the month and
	 * on a day other than StringUtils.getDays(); for example, on the 2nd the toast shows, and on
	 * the 15th the request goes out unless getDays returns 15.
	 */
	@Override
	public void confirm(String date, int type, Object obj) {
		// 兑换
		int dayWeek = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int count = StringUtils.getDays();
		if (dayWeek > 3 && dayWeek != count) {
			// Disabling the button blocks a second exchange while this one runs; handlerBack or
			// handlerException turns it on again when the detail reload answers or fails.
			exchangeBtn.setEnabled(false);
			
			ExchangeDetailActivity.this.setProgressbarVisible();
			ExchangeDetailActivity.this.registerHandler(11,
					new ExchangeFlowHandlerMsg(getContext(), this, resource.getId(), resource.getType(), ""));
			ExchangeDetailActivity.this.sendMsg(new Msg(11, 
					Msg.PARAM_NET, null));
		} else {
			Toast.makeText(ExchangeDetailActivity.this, "抱歉,今天暂不能兑换!", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Type 11 matches the exchange message. It reloads this resource's details and queues
	 * MSG_COIN_NUMBER with CoinNumberHandlerMsg to fetch the balance again; other types do
	 * nothing.
	 */
	@Override
	public void over(int type, Object obj) {
		if (11 == type) {
			// 刷新页面			
			ExchangeDetailActivity.this.setProgressbarVisible();
			ExchangeDetailActivity.this.registerHandler(Msg.MSG_GENERIC,
					ExchangeDetailActivity.this);
			ExchangeDetailActivity.this.sendMsg(new Msg(
					Msg.MSG_GENERIC, Msg.PARAM_NET, null));
			
			ExchangeDetailActivity.this.registerHandler(Msg.MSG_COIN_NUMBER,
					new CoinNumberHandlerMsg(getContext(), ExchangeDetailActivity.this));
			ExchangeDetailActivity.this.sendMsg(new Msg(
					Msg.MSG_COIN_NUMBER, Msg.PARAM_NET, null));

		}
	}

	/**
	 * Queries this resource by id with the account token and the "change" argument; the response
	 * goes to handlerBack.
	 */
	@Override
	public ResourceResp handleMsg(int type) {
		ResourceServiceClient client = new ResourceServiceClient();
		return client.queryResourceById(Account.getInstance()
				.getToken(), resource.getId(), "change");
	}

	@Override
	public void handlerBack(ResourceResp result, int msgType) {
		// Runs for every reply, so the button disabled in confirm comes back even after a failed
		// load.
		exchangeBtn.setEnabled(true);
		
		ExchangeDetailActivity.this.setProgressbarGone();
		
		// A null status is shown as a network error, and "fail" as the server message if there is
		// one. Otherwise the description and remaining count are shown, with the count taken from
		// the resource's comment count.
		if (result.getStatus() == null || result.getStatus().equals("fail")) {
			String error = null;
			if (result.getStatus() == null) {
				error = "网络错误";
			} else {
				error = result.getMsg();
			}

			if (error != null) {
				Toast.makeText(ExchangeDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		} else {
			// 刷新
			content.setText(result.getResource().getContent());
			overplus.setText("剩余数量：" + result.getResource().getCommentCount() + "个");
		}
	}

	@Override
	public void handlerException(String error, int msgType) {
		exchangeBtn.setEnabled(true);
		ExchangeDetailActivity.this.setProgressbarGone();
		Toast.makeText(ExchangeDetailActivity.this, error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}
}
