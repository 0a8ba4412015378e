/*
 * Shows one package resource, taken from the bean of the hosting FlowPackageDetailActivity, and
 * walks the user through ordering it. A tap on the order button first queries exclusion info for
 * the resource. Depending on the reply it then asks for confirmation, shows a notice, or requests
 * an SMS verification code. A dialog with a 60-second resend countdown collects the code, and the
 * order request follows. Network steps go through registerHandler and sendMsg with task codes:
 * handleMsg builds each request, and handlerBack or handlerException receive the outcome, here or
 * in MutexInfoHandler. Screenshot thumbnails open a viewer activity with every image URL.
 */
package com.weltemex.android.wo.ui.change;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FlowPackageDetailFragment extends BaseFragment implements
		View.OnClickListener, DialogShow.DialogLietener,
		DialogShow.YzmDialogLietener, MsgHandler<GenericResp> {
	/**
	 * Code typed into the verification dialog; handleMsg sends it with the order request, so
	 * confirm must set it before MSG_ORDER is sent.
	 */
	private String verifyCode;
	private DialogShow dialog;
	/**
	 * Seconds left before the resend button in the code dialog is enabled; createDialog sets it to
	 * 60 and handler lowers it by one per tick.
	 */
	private int timeSpan;
	/**
	 * Countdown ticker; it is shut down when the count reaches zero or when the code dialog is
	 * closed.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private Button orderBtn;
	/**
	 * Order state passed in through the "isOrdered" argument; any value other than 0 shows the
	 * button as already ordered and disables it.
	 */
	private int mIsOrdered = -1;
	private LinearLayout layout;
	private List<String> urlList;
	private List<ImageView> imageViews;
	/**
	 * Number of screenshot URLs, fixed in onCreateView; it also gates the viewer launch in
	 * onClick.
	 */
	private int count;
	private BitmapManager bmpManager;
	private Resource resource;

	/**
	 * Exclusion state kept across taps: null means not yet queried, "" means nothing blocks the
	 * order, and any other text is the notice to show.
	 */
	private String exclusionMsg = null;
	/**
	 * Flag part of a "flag|text" exclusion reply; "0" lets the user order after confirming the
	 * notice, and any other value only shows the text.
	 */
	private String isOrder = "0";

	public FlowPackageDetailFragment() {
	}

	public FlowPackageDetailFragment(int isOrdered) {
		super();
		Bundle args = new Bundle();
		args.putInt("isOrdered", isOrdered);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mIsOrdered = getArguments().getInt("isOrdered");
		View view = inflater.inflate(R.layout.n_flow_package_detail_fragment,
				null);
		ImageView logo = (ImageView) view
				.findViewById(R.id.package_detail_logo);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getActivity().getResources(), R.drawable.icon_loading));
		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		int width = (int) getActivity().getResources().getDimension(
				R.dimen.business_width);
		int height = (int) getActivity().getResources().getDimension(
				R.dimen.business_height);

		// An empty logo URL shows the loading placeholder instead of starting a load.
		if (StringUtils.isEmpty(((FlowPackageDetailActivity) getActivity()).getBean().getLogo())) {
			bmpManager.setBitmapBg(logo);
		} else {
			bmpManager.loadBitmap(((FlowPackageDetailActivity) getActivity())
					.getBean().getLogo(), logo, width, height);
		}

		TextView name = (TextView) view.findViewById(R.id.package_detail_name);
		name.setText(((FlowPackageDetailActivity) getActivity()).getBean()
				.getName());

		TypedArray ratingBg = getActivity().getResources()
				.obtainTypedArray(R.array.business_rating_bg);
		ImageView ratingImageView = (ImageView) view
				.findViewById(R.id.package_detail_rating);
		// Uses the resource at index 8 of the rating array; getResourceId returns -1 if that entry
		// holds no resource.
		ratingImageView.setBackgroundResource(ratingBg.getResourceId(8, -1));
		ratingBg.recycle();

		TextView manufacturer = (TextView) view
				.findViewById(R.id.package_detail_manufacturer);
		manufacturer.setText(((FlowPackageDetailActivity) getActivity())
				.getBean().getProvider());

		// 下单人数
		TextView orderCount = (TextView) view.findViewById(R.id.order_number);
		orderCount.setText(((FlowPackageDetailActivity) getActivity())
				.getBean().getOrderCount() + "人已订购");

		resource = ((FlowPackageDetailActivity) getActivity()).getBean();

		// 资费
		TextView chargeTv = (TextView) view
				.findViewById(R.id.package_detail_charge);
		chargeTv.setText(resource.getCharge());
		orderBtn = (Button) view.findViewById(R.id.package_detail_order);
		if (mIsOrdered != 0) {
			orderBtn.setEnabled(false);
			orderBtn.setText("已订购");
		}
		orderBtn.setOnClickListener(this);

		layout = (LinearLayout) view
				.findViewById(R.id.package_detail_printscreen);

		TextView bottomInfoTv = (TextView) view
				.findViewById(R.id.package_detail_bottom_info);
		bottomInfoTv.setText(((FlowPackageDetailActivity) getActivity())
				.getBean().getContent());
		urlList = ((FlowPackageDetailActivity) getActivity()).getBean()
				.getUrls();
		count = urlList.size();

		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getActivity().getResources(), R.drawable.icon_loading));
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getActivity());
			// All screenshot views share this ID, so onClick routes them to a single case; the
			// position comes from the tag set below.
			image.setId(100000);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(10, 0, 10, 0);
			image.setLayoutParams(lp);
			image.setBackgroundResource(R.drawable.icon_loading);

			int bannerWidth = (int) getContext().getResources().getDimension(
					R.dimen.business_detail_width);
			int bannerHeight = (int) getContext().getResources().getDimension(
					R.dimen.business_detail_height);
			if (StringUtils.isEmpty(urlList.get(i))) {
				bmpManager.setBitmapBg(image);
			} else {
				bmpManager.loadBitmap(urlList.get(i), image, bannerWidth,
						bannerHeight);
			}
			// The tag is the index into urlList, read back in onClick to mark the tapped image.
			image.setTag(i);
			image.setOnClickListener(this);

			imageViews.add(image);

			layout.addView(image);

		}

		return view;
	}

	@Override
	public int[] getHandleMsgType() {
		// Returns null; this fragment is instead registered per task code with registerHandler
		// before each sendMsg.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 100000:
			// Disables the tapped image for one second, so a double tap does not start two
			// viewers.
			delayEnable(v);
			if (count > 0) {
				Intent intent = new Intent(getActivity(), GenericActivity.class);
				intent.putExtra("position", 11);
				Bundle b = new Bundle();
				b.putInt("count", count);
				b.putInt("tag", (Integer) v.getTag());
				// Image URLs are passed as "url0" to "url{count-1}", with "tag" marking the
				// tapped one. An empty URL list adds no views and count 0 starts nothing.
				for (int i = 0; i < count; i++) {
					b.putString("url" + i, urlList.get(i));
				}
				intent.putExtras(b);
				startActivity(intent);
			}
			break;
		case R.id.package_detail_order:
			// Without login, the button is debounced and ControlActivity opens with position 0
			// instead of ordering.
			if (Account.getInstance().isLogin()) {
				// First tap: disable the button and query exclusion info through MutexInfoHandler
				// on task code 7. Its reply fills exclusionMsg and isOrder and may continue the
				// flow by itself.
				if (exclusionMsg == null) {
					orderBtn.setEnabled(false);

					registerHandler(7,
							new MutexInfoHandler(
									((FlowPackageDetailActivity) getActivity())
											.getBean().getId()));
					// 判断是否是可订购的，没有的话不可点
					sendMsg(new Msg(7, Msg.PARAM_NET, null));

				} else if (exclusionMsg.equals("")) {
					// Nothing blocks the order, so go straight to requesting a verification code;
					// handlerBack opens the code dialog on success.
					orderBtn.setEnabled(false);
					registerHandler(Msg.MSG_GENERIC, this);

					// 发送验证码
					sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
					setProgressbarVisible();
				} else {
					// Known conflict: "0" lets the user confirm and continue, and any other flag
					// only repeats the notice.
					if (isOrder.equals("0")) {
						orderDialog();
					} else {
						Toast.makeText(getContext(),
								exclusionMsg, Toast.LENGTH_SHORT).show();
					}

				}

			} else {

				ShareUtil shareUtil = new ShareUtil();
				shareUtil.delayEnable(v);
				Intent intent = new Intent(getActivity(), ControlActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Opens the verification-code dialog with its neutral resend button disabled, then starts a
	 * one-second ticker that drives handler. For example, after 60 ticks timeSpan reaches 0 and
	 * resend becomes available.
	 */
	private void createDialog() {
		timeSpan = 60;

		dialog = new DialogShow(getActivity());
		dialog.setDialogListener(this, this);
		dialog.showYzmEdit("确认订购", "请输入短信验证码", "重新获取(" + timeSpan + ")", 6,
				null, scheduledExecutorService);
		dialog.getDialog().getButton(AlertDialog.BUTTON_NEUTRAL)
				.setEnabled(false);

		// 每秒刷新一次倒计时
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			public void run() {
				handler.obtainMessage().sendToTarget();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * Each message is one countdown step: decrement timeSpan and relabel the resend button with
	 * the seconds left. At 0, stop the ticker and enable the button with a plain label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			timeSpan--;
			if (timeSpan == 0) {
				if (scheduledExecutorService != null)
					scheduledExecutorService.shutdown();

				dialog.getDialog().getButton(AlertDialog.BUTTON_NEUTRAL)
						.setEnabled(true);
				dialog.getDialog().getButton(AlertDialog.BUTTON_NEUTRAL)
						.setText("重新获取");
			} else {
				dialog.getDialog()
						.getButton(AlertDialog.BUTTON_NEUTRAL)
						.setText("重新获取" + "(" + timeSpan + ")");
			}
		};
	};

	/**
	 * Submit callback of the code dialog: stores the entered code and passes the dialog, which
	 * arrives as obj, to createOrder.
	 */
	public void confirm(String yzm, int position, Object obj) {
		verifyCode = yzm;
		createOrder((DialogInterface) obj);
	}

	/**
	 * Cancel stops the countdown and re-enables the order button, so the user can start again.
	 */
	public void cancel(DialogInterface dialog) {
		closeDialog(dialog);
		orderBtn.setEnabled(true);
	}

	/**
	 * Stops the ticker, then uses reflection to set the private mShowing field on the dialog
	 * class's superclass to true; any reflection failure is only printed.
	 */
	private void closeDialog(DialogInterface dialog) {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();

		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty code keeps the dialog open and shows a toast. Otherwise the soft keyboard is
	 * toggled off, the dialog closed, and MSG_ORDER sent so handleMsg places the order with
	 * verifyCode.
	 */
	private void createOrder(DialogInterface dialog) {
		if (!TextUtils.isEmpty(verifyCode)) {
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

			closeDialog(dialog);
			setProgressbarVisible();
			registerHandler(Msg.MSG_ORDER, this);
			sendMsg(new Msg(Msg.MSG_ORDER, Msg.PARAM_NET, null));
		} else {
			Toast.makeText(getContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Resend button: closes the dialog and requests a new code; a successful reply builds a fresh
	 * dialog in handlerBack.
	 */
	public void getValidCode(DialogInterface dialog) {
		closeDialog(dialog);
		setProgressbarVisible();
		registerHandler(Msg.MSG_GENERIC, this);
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}

	/**
	 * Builds the request for the task code. MSG_GENERIC asks for an "order" verification code for
	 * the resource. Every other code, MSG_ORDER here, places the order with the resource type, the
	 * column ID as a string, and verifyCode.
	 */
	public GenericResp handleMsg(int taskcode) {
		if (taskcode == Msg.MSG_GENERIC) {
			return new UserOperationServicesClient()
					.createVerifyCode(
							Account.getInstance().getToken(),
							"order",
							resource.getId());
		} else {
			return new UserOperationServicesClient()
					.createOrder(Account
							.getInstance().getToken(),
							resource.getId(),
							resource.getType(),
							String.valueOf(resource.getColumnId()), verifyCode);
		}
	}

	/**
	 * Ignored once the fragment is no longer alive. A status that is present and not "fail" counts
	 * as success: a code reply opens the code dialog, while an order reply relabels the button
	 * without re-enabling it. On failure the button is re-enabled; a null status shows a network
	 * error text and "fail" shows the server message.
	 */
	public void handlerBack(GenericResp result, int taskcode) {

		if (!isAlive())
			return;

		setProgressbarGone();

		if (result.getStatus() != null && !result.getStatus().equals("fail")) {
			if (taskcode == Msg.MSG_GENERIC) {
				createDialog();
			} else {
				orderBtn.setText("已订购");
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT)
						.show();

			}
		} else {

			orderBtn.setEnabled(true);

			String msg = null;
			if (result.getStatus() == null) {
				msg = "网络错误";
			} else {
				msg = result.getMsg();
			}

			if (msg != null) {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Errors clear the progress bar and re-enable the button even when the fragment is gone; only
	 * the toast requires it to be alive.
	 */
	public void handlerException(String e, int taskcode) {
		setProgressbarGone();
		orderBtn.setEnabled(true);

		if (isAlive()) {
			Toast.makeText(getActivity(), e,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 防止按钮被连续点击
	 * 
	 * @param v
	 */
	private void delayEnable(final View v) {
		v.setEnabled(false);
		
		// Re-enabled 1000 ms later on the Looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			
			public void run() {
				v.setEnabled(true);
			}
		}, 1000);

	}

	/**
	 * Handles task 7, the exclusion query for one resource ID; its reply decides which step the
	 * order button takes next.
	 */
	class MutexInfoHandler implements MsgHandler<GenericResp> {
		private static final String TAG = "MutexInfoHandler";
		String resourceId;

		public MutexInfoHandler(String rId) {
			resourceId = rId;
		}

		public int[] getHandleMsgType() {

			return null;
		}

		public GenericResp handleMsg(int taskcode) {

			return new UserOperationServicesClient().queryUserMutexInfo(
					Account.getInstance().getToken(), resourceId);
		}

		/**
		 * A failed query only re-enables the button and leaves exclusionMsg null, so the next tap
		 * queries again.
		 */
		public void handlerException(String e, int taskcode) {

			orderBtn.setEnabled(true);
		}

		public void handlerBack(GenericResp result, int taskcode) {

			if (!isAlive())
				return;

			// The button is re-enabled before branching; a null result stops here with
			// exclusionMsg still null.
			orderBtn.setEnabled(true);

			if (result == null) {
				return;
			} else if (result.getStatus() != null && !result.getStatus().equals("fail")) {

				// An empty, "null" or "anyType" message counts as no exclusion: exclusionMsg
				// becomes "" and message 1 starts the code request.
				if ((result.getMsg() == null)
						|| (result.getMsg().equals(""))
						|| (result.getMsg().equals("null"))
						|| result.getMsg().contains("anyType")) {
					Log.i(TAG, "handlerBack-->resp.getMsg()1="
							+ result.getMsg());
					exclusionMsg = "";
					exclusionHandler.sendEmptyMessage(1);
				} else {
					Log.i(TAG, "handlerBack-->resp.getMsg()2="
							+ result.getMsg());

					// 如果返回的格式是类似1|您已订购生活管家
					// Without "|" the flag is empty, so the whole message is shown as a notice.
					int index = result.getMsg().indexOf("|");

					// For "0|text", index is 1, so isOrder becomes "0" and exclusionMsg "text",
					// and message 2 opens the confirm dialog.
					isOrder = result.getMsg().substring(0, Math.max(index, 0));
					exclusionMsg = result.getMsg().substring(index + 1);

					if (isOrder.equals("0")) {
						exclusionHandler.sendEmptyMessage(2);
					} else {
						Toast.makeText(FlowPackageDetailFragment.this.getContext(),
								exclusionMsg, Toast.LENGTH_SHORT)
								.show();
					}

				}
			} else {

				// Failure leaves exclusionMsg null, so the next tap queries again.
				String msg = null;
				if (result.getStatus() == null) {
					msg = "网络错误";
				} else {
					msg = result.getMsg();
				}

				if (msg != null) {
					Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}

	/**
	 * Applies MutexInfoHandler's decision on this Handler's Looper: 1 requests a verification code
	 * at once and 2 opens the confirm dialog. Other values do nothing.
	 */
	Handler exclusionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:

				orderBtn.setEnabled(false);
				registerHandler(Msg.MSG_GENERIC, FlowPackageDetailFragment.this);

				// 发送验证码
				sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));

				setProgressbarVisible();
				break;

			case 2:

				orderDialog();

				break;
			}
		};
	};

	/**
	 * Shows exclusionMsg with cancel and confirm buttons. Confirming disables the order button and
	 * requests a verification code. Cancel only closes the dialog and leaves the state as is, so
	 * the next tap shows it again.
	 */
	private void orderDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		dialog.setTitle("提示");
		dialog.setMessage(exclusionMsg);

		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						orderBtn.setEnabled(false);
						registerHandler(Msg.MSG_GENERIC, FlowPackageDetailFragment.this);
						// 发送验证码
						sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
						setProgressbarVisible();
					}
				});

		dialog.create().show();

	}

}
