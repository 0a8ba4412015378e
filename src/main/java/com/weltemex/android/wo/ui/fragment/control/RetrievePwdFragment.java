/*
 * Runs a password-recovery screen that collects a phone number, an SMS code, a new password typed
 * twice and the text of a drawn captcha. The code button sends a generic network message that the
 * fragment handles itself: handleMsg asks AccountServiceClient for a "find" verify code,
 * handlerBack reports the result, and a Timer counts 60 seconds down through registeYzmHandler.
 * The submit button checks the fields in a fixed order and then the captcha. It then registers a
 * LoginMsgHandler carrying the Base64-encoded number and password for the same message type and
 * sends it. The inner RetrievePwdHandler calls findPassword instead and closes the activity when
 * the status is "ok".
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.handler.LoginMsgHandler;
import com.weltemex.android.wo.view.RxCaptcha;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.AccountServiceClient;

import java.util.Timer;
import java.util.TimerTask;

public class RetrievePwdFragment extends BaseFragment implements View.OnClickListener, MsgHandler<GenericResp> {

	private EditText retrievePhonenum;
	private EditText yzmEdit;
	private TextView yzmBtn;
	private Button retrievePwdBtn;

	/**
	 * Seconds left before a new SMS code may be requested. It is decremented on the Timer thread
	 * and read on the handler's thread, hence volatile. registeYzmHandler resets it to 60 once it
	 * reaches 0.
	 */
	private volatile long timeIndex = 60;
	private ImageView img_drawing;

	private EditText edit_drawing;
	private TextView tv_drawing;
	/**
	 * Code of the captcha currently drawn. Submit compares it with edit_drawing ignoring case, and
	 * initDraw replaces it each time.
	 */
	private String drawing_pwd;

	private EditText edit_pwd_first;
	private EditText edit_pwd_sec;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout retrievePwdView = (LinearLayout) inflater.inflate(R.layout.retrieve_pwd, null);
		// The title bar's back action finishes the whole host activity, not just this fragment.
		initTitleBar(retrievePwdView, backListener);
		setTitle("找回密码");

		retrievePhonenum = (EditText) retrievePwdView.findViewById(R.id.retrieve_phonenum);
		yzmEdit = (EditText) retrievePwdView.findViewById(R.id.retrieve_pwd_yzm);
		yzmBtn = (TextView) retrievePwdView.findViewById(R.id.retrieve_pwd_yzm_btn);
		yzmBtn.setOnClickListener(this);
		retrievePwdBtn = (Button) retrievePwdView.findViewById(R.id.retrieve_pwd_btn);
		retrievePwdBtn.setOnClickListener(this);

		img_drawing = (ImageView) retrievePwdView.findViewById(R.id.img_drawing);
		tv_drawing = (TextView) retrievePwdView.findViewById(R.id.tv_drawing);
		tv_drawing.setOnClickListener(this);
		edit_drawing = (EditText) retrievePwdView.findViewById(R.id.edit_drawing);
		initDraw();
		initDraw();

		edit_pwd_first = (EditText) retrievePwdView.findViewById(R.id.edit_pwd_first);
		edit_pwd_sec = (EditText) retrievePwdView.findViewById(R.id.edit_pwd_sec);

		return super.onCreateView(retrievePwdView);
	}

	/**
	 * Draws a 4-character captcha, 230x120 with 20 noise lines, into img_drawing and stores a code
	 * in drawing_pwd for the submit check.
	 */
	private void initDraw() {
		RxCaptcha.build().backColor(0xffffff).codeLength(4).fontSize(100).lineNumber(20).size(230, 120)
				.backColor(Color.parseColor("#EEE2D1")).into(img_drawing);

		drawing_pwd = RxCaptcha.build().getCode();
	}

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			RetrievePwdFragment.this.getActivity().finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retrieve_pwd_yzm_btn:
			// The number only has to be non-empty and exactly 11 characters long; digits are not
			// checked.
			if (!TextUtils.isEmpty(retrievePhonenum.getText().toString())) {
				if (retrievePhonenum.getText().toString().length() != 11) {
					Toast.makeText(getActivity(), "号码格式不正确", Toast.LENGTH_SHORT).show();
				} else {
					// Shows progress, registers this fragment for MSG_GENERIC so its
					// handleMsg/handlerBack serve the request, then sends it.
					setProgressbarVisible();
					registerHandler(Msg.MSG_GENERIC, this);
					sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));

					// Counts down once per second to re-enable the verification code button
					Timer timer = new Timer();
					// First tick after 1 ms, then every 1000 ms. Each tick decrements timeIndex
					// and wakes the handler, and the timer cancels itself at 0. From 60, the first
					// tick leaves 59 ("59s"), and the sixtieth leaves 0, which re-enables the
					// button.
					timer.schedule(new TimerTask() {
						public void run() {
							long left = --timeIndex;
							registeYzmHandler.sendEmptyMessage(0);
							if (left <= 0) {
								timer.cancel();
							}
						}
					}, 1, 1000);
				}
			} else {
				Toast.makeText(getActivity(), "号码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.retrieve_pwd_btn:

			new ShareUtil().delayEnable(v);

			// Only the first failing check shows a toast. Passwords are trimmed before the
			// emptiness, length (at least 6) and match checks.
			if (TextUtils.isEmpty(retrievePhonenum.getText().toString())) {
				Toast.makeText(getActivity(), "号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (retrievePhonenum.getText().toString().length() != 11) {
				Toast.makeText(getActivity(), "号码格式不正确", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(yzmEdit.getText().toString())) {
				Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (edit_pwd_first.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.reg_password_empty), Toast.LENGTH_SHORT).show();
			} else if (edit_pwd_first.getText().toString().trim().length() < 6) {
				Toast.makeText(getActivity(), "密码不能少于6位,请重新输入", Toast.LENGTH_SHORT).show();
			} else if (edit_pwd_sec.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.reg_repass_empty), Toast.LENGTH_SHORT).show();
			} else if (!edit_pwd_first.getText().toString().trim().equals(edit_pwd_sec.getText().toString().trim())) {
				Toast.makeText(getActivity(), getString(R.string.reg_alikepass_empty), Toast.LENGTH_SHORT).show();
			} else {

				String drawingPassword = edit_drawing.getText().toString();
				// A null drawing_pwd counts as a mismatch, and letter case is ignored.
				if (drawing_pwd != null && drawing_pwd.equalsIgnoreCase(drawingPassword)) {
					// Base64.DEFAULT output ends in a newline, so both encoded strings carry one.
					// The SMS code is passed unencoded.
					LoginMsgHandler handler = new LoginMsgHandler(Base64.encodeToString(retrievePhonenum.getText()
							.toString().getBytes(), Base64.DEFAULT), Base64.encodeToString(edit_pwd_first.getText()
							.toString().getBytes(), Base64.DEFAULT), RetrievePwdFragment.this, true, getArguments(),
							false, yzmEdit.getText().toString());
					setProgressbarVisible();
					// Uses the same message type as the SMS-code request, so the network call here
					// is whatever LoginMsgHandler performs.
					registerHandler(Msg.MSG_GENERIC, handler);
					sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
				} else {
					// An empty captcha only warns. A wrong one clears the field and draws a new
					// image, so every retry faces a fresh code.
					if (TextUtils.isEmpty(drawingPassword)) {
						Toast.makeText(getActivity(), "图形验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "图形验证码错误", Toast.LENGTH_SHORT).show();
						edit_drawing.setText("");
						initDraw();
					}
				}
			}

			break;
		case R.id.tv_drawing:
			initDraw();
			break;
		}

	}

	@Override
	public int[] getHandleMsgType() {
		return null;
	}

	@Override
	public GenericResp handleMsg(int arg0) {
		// Runs when MSG_GENERIC is processed while this fragment is the registered handler, and
		// requests a code for the typed number with purpose "find".
		return new AccountServiceClient().createVerifyCode(retrievePhonenum.getText().toString(), "find");
	}

	@Override
	public void handlerBack(GenericResp resp, int arg1) {
		// Skips UI work once the fragment is detached, since toasts need a context.
		if (getActivity() == null)
			return;

		setProgressbarGone();
		String errMsg = null;
		// A null status is reported as a network error. Otherwise the server's message is shown if
		// there is one.
		if (resp.getStatus() == null) {
			errMsg = "网络错误";
		} else {
			errMsg = resp.getMsg();
		}
		if (errMsg != null) {
			Toast.makeText(RetrievePwdFragment.this.getContext(), errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handlerException(String exception, int arg1) {
		if (getActivity() == null)
			return;
		setProgressbarGone();
		Toast.makeText(RetrievePwdFragment.this.getActivity(), "异常", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the fragment. The timer ticks therefore touch yzmBtn there rather than on the Timer thread.
	 */
	Handler registeYzmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timeIndex > 0) {
				yzmBtn.setEnabled(false);
				yzmBtn.setText("重新发送  " + timeIndex + "s");
			} else {
				yzmBtn.setEnabled(true);
				// Resetting to 60 makes the next request count down a full minute again.
				timeIndex = 60;
				yzmBtn.setText("获取验证码");
			}
		}
	};

	/**
	 * Alternative handler that submits the number and SMS code to findPassword. The toast is shown
	 * for any outcome, but the activity closes only on status "ok".
	 */
	class RetrievePwdHandler implements MsgHandler<GenericResp> {

		@Override
		public int[] getHandleMsgType() {
			return null;
		}

		@Override
		public GenericResp handleMsg(int what) {
			return new AccountServiceClient().findPassword(retrievePhonenum.getText().toString(), yzmEdit.getText()
					.toString());
		}

		@Override
		public void handlerBack(GenericResp resp, int what) {
			setProgressbarGone();
			String errMsg = null;
			if (resp.getStatus() == null) {
				errMsg = "网络错误";
			} else {
				errMsg = resp.getMsg();
			}
			if (errMsg != null) {
				Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
			}
			if ("ok".equals(resp.getStatus())) {
				getActivity().finish();
			}
		}

		@Override
		public void handlerException(String exception, int what) {
			setProgressbarGone();
			Toast.makeText(getActivity(), "出错啦!", Toast.LENGTH_SHORT).show();
		}
	}

}
