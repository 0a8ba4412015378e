/*
 * Runs the order button's two-step network flow for the activity's current resource. A tap by a
 * logged-in user sends MSG_GENERIC, and handleMsg then asks for an SMS code. On success
 * handlerBack opens a code dialog with a 60 second resend countdown. Confirming stores the code in
 * verifyCode and sends MSG_ORDER, which handleMsg turns into a createOrder call that reads that
 * field. A user who is not logged in is sent to ControlActivity. The order button stays disabled
 * while a request is running, and it is enabled again on failure, on an exception or on cancel.
 */
package com.weltemex.android.wo.ui.fragment.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.view.DialogShow;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 业务详情中间fragment
 */
@SuppressLint("ValidFragment")
public class BusinessMiddleFragment extends BaseFragment implements
		View.OnClickListener,DialogShow.DialogLietener,DialogShow.YzmDialogLietener,MsgHandler<GenericResp>{
	/**
	 * 订购状态，0:表示未订购，其他值时订购按钮不可用
	 */
	private int mIsOrdered = -1;
	private Button orderBtn;
	private Resource resource;
	private DialogShow dialog;
	/**
	 * Countdown ticker; a new one is created for each dialog, and it is shut down when the count
	 * reaches zero or in closeDialog.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Seconds left before resending is allowed. createDialog sets it to 60 and each tick lowers it
	 * by one.
	 */
	private int timeSpan;
	/**
	 * Code typed into the dialog. It is set in confirm before MSG_ORDER is sent and read by
	 * handleMsg when it builds the order request.
	 */
	private String verifyCode; 

	@SuppressLint("ValidFragment")
	public BusinessMiddleFragment(int mIsOrdered) {
		this.mIsOrdered = mIsOrdered;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_detail_middle, null);
		resource = ((BusinessDetailActivity)getActivity()).getBean();
		TextView tv = (TextView) view.findViewById(R.id.business_detail_charge);
		tv.setText(resource.getCharge());

		orderBtn = (Button) view.findViewById(R.id.business_detail_order);
		// Any value other than 0 shows the button as already ordered and disabled, so onClick
		// cannot start the flow.
		if (mIsOrdered != 0) {
			orderBtn.setEnabled(false);
			orderBtn.setText("已订购");
		}
		orderBtn.setOnClickListener(this);
		return super.onCreateView(view);
	}

	@Override
	public void onClick(View v) {

		if(R.id.business_detail_order == v.getId()){
			if(Account.getInstance().isLogin()){
				// The button stays disabled until handlerBack, handlerException or cancel enables
				// it again.
				orderBtn.setEnabled(false);
				setProgressbarVisible();
				// 0: 获取验证码
				registerHandler(Msg.MSG_GENERIC,this);
				sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
			} else {
				new ShareUtil().delayEnable(v);
				Intent intent = new Intent(getActivity(),ControlActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		}
	}

	/**
	 * 创建订购dialog
	 */
	private void createDialog() {
		
		timeSpan = 60;
		dialog = new DialogShow(getActivity());
		dialog.setDialogListener(this,this);
		dialog.showYzmEdit("确认订购", "请输入短信验证码", "重新获取(" + timeSpan + ")", 6 , null ,scheduledExecutorService);
		// The neutral (resend) button stays disabled until the countdown reaches zero in handler.
		dialog.getDialog().getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
		
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick fires after one second and then every second. Each tick only posts an
		// empty message, so the button updates run on the handler's thread and not on the executor
		// thread.
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {  
		    public void run() {  
		    	handler.obtainMessage().sendToTarget();
		    }  
		}, 1, 1, TimeUnit.SECONDS);  
	}

	/**
	 * 倒计时
	 */
	private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 // Starting from 60, ticks 1 to 59 show "重新获取(59)" down to "(1)". Tick 60 reaches 0,
			 // stops the executor, enables the button and removes the number.
			 timeSpan--;
			 if(timeSpan == 0) {
				 if (scheduledExecutorService != null) {
					 scheduledExecutorService.shutdown();
				 }
			 	 dialog.getDialog().getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
			 	 dialog.getDialog().getButton(DialogInterface.BUTTON_NEUTRAL).setText("重新获取");
			 } else {
				 dialog.getDialog().getButton(DialogInterface.BUTTON_NEUTRAL).setText("重新获取(" + timeSpan + ")");
			 }
		 }
	};

	@Override
	public void confirm(String inputText,int type,Object paramObject) {
		// The code must be stored before createOrder, since the network call made for MSG_ORDER
		// reads it from this field.
		this.verifyCode = inputText;
		createOrder((DialogInterface)paramObject);
	}

	@Override
	public void cancel(DialogInterface dialog) {
		closeDialog(dialog);
		// Cancelling ends the flow, so the button is enabled again for a new attempt.
		orderBtn.setEnabled(true);
	}
	
	private void closeDialog(DialogInterface dialog){
		
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		
		try {
			// Looks up the private "mShowing" field on the dialog class's superclass and sets it
			// to true by reflection. Any failure, such as a missing field, is only printed.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认订购
	 */
	private void createOrder(DialogInterface dialog) {

		// With an empty code the dialog is neither closed nor stopped; only a toast is shown.
		if (!TextUtils.isEmpty(verifyCode)) {
			
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The soft keyboard opened for the code field is toggled off before the dialog is
	        // closed.
	        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	        closeDialog(dialog);
	        setProgressbarVisible();
	        // 18: 创建订单
	        registerHandler(Msg.MSG_ORDER,this);
			sendMsg(new Msg(Msg.MSG_ORDER, Msg.PARAM_NET, null));
		} else {
			Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getValidCode(DialogInterface dialog) {
		// Asking for a new code closes this dialog. A successful MSG_GENERIC reply then opens a
		// new dialog with a fresh 60 second countdown.
		closeDialog(dialog);
		orderBtn.setEnabled(false);
		setProgressbarVisible();
		registerHandler(Msg.MSG_GENERIC,this);
		sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public GenericResp handleMsg(int msgType) {
		// Only MSG_GENERIC requests a code; every other type sends the order, using the stored
		// verifyCode.
		if(msgType == Msg.MSG_GENERIC){
			return new UserOperationServicesClient().createVerifyCode(Account.getInstance().getToken(),"order",resource.getId());
		}
		return new UserOperationServicesClient().createOrder(Account.getInstance().getToken(),resource.getId(),
				resource.getType(), String.valueOf(resource.getColumnId()),verifyCode);
	}

	@Override
	public void handlerBack(GenericResp result,int msgType) {
		
		// Results that arrive after the fragment is gone are dropped, leaving the views as they
		// were.
		if(!isAlive()){
			return;
		}
		
		setProgressbarGone();
		// A null status counts as a network error and shows a fixed message. A "fail" status shows
		// the server's message, and only if that message is not null.
		if(result.getStatus() == null || result.getStatus().equals("fail")){
			orderBtn.setEnabled(true);
			String msg = result.getStatus() == null ? "网络错误" : result.getMsg();
			if(null != msg){
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
			
		} else {
			// A successful code request opens the input dialog; a successful order marks the
			// button as ordered and leaves it disabled.
			if(msgType == Msg.MSG_GENERIC){
				createDialog();
			} else {
				orderBtn.setText("已订购");
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void handlerException(String errer,int msgType) {
		// The progress bar is hidden and the button is enabled even when the fragment is gone;
		// only the toast depends on isAlive.
		setProgressbarGone();
		orderBtn.setEnabled(true);
		if(isAlive()){
			Toast.makeText(getActivity(), errer, Toast.LENGTH_SHORT).show();
		}
	}
}
