/*
 * Registration screen. The user enters a phone number, an SMS verification code, a password twice
 * and, when its row is visible, a graphic captcha, and must accept the agreement checkbox. The
 * code button sends a verification-code request through handleMsg and starts a 60-second Timer
 * countdown, which registeYzmHandler shows on the button. The register button checks every field
 * through isNonEmptyValid and then hands the Base64-encoded phone and password, plus the code, to
 * a LoginMsgHandler. handlerBack and handlerException restore the buttons and progress bar and
 * report errors.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.MobileNoUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.handler.LoginMsgHandler;
import com.weltemex.android.wo.view.AlertDialog;
import com.weltemex.android.wo.view.RxCaptcha;
import com.weltemex.android.wo.view.ToastUtil;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.AccountServiceClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义碎片：注册
 */

public class RegistFragment extends BaseFragment implements View.OnClickListener, MsgHandler<GenericResp> {
    // 注册页面
    private Button register;
    private EditText registePhonenum;
    private EditText registerYzm;
    private TextView registeYzmBtn;
    private EditText registerPwd;
    private EditText registerRepwd;
    /**
     * Seconds left before the code button becomes usable again. It is decremented on the Timer
     * thread and read by the handler, hence volatile; it starts at 60 and goes back to 60 when a
     * countdown ends.
     */
    private volatile int timeIndex = 60;
    private CheckBox box;
    /**
     * Mirrors the checkbox; the register button does nothing beyond a toast until it is true.
     */
    private boolean isAgree;
    private TextView wo_security;
    private TextView un_security;
    /**
     * Chooses what handleMsg requests and whether handlerBack navigates; the code button sets it
     * to 0 before sending.
     */
    private int requestType;
    // 图形验证码
    private TextView tv_drawing;
    private ImageView img_drawing;
    private EditText edit_drawing;
    /**
     * Expected captcha text, replaced on every initDraw call and compared in isNonEmptyValid.
     */
    private String drawing_pwd;
    private RelativeLayout rv_drawing;

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            getActivity().finish();

        }
    };

    // 验证码按钮倒计时
    Handler registeYzmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Reads timeIndex when the message is handled. While it is above zero the button stays
            // disabled and shows the seconds left; at zero the button is enabled again, its label
            // restored and the counter reset to 60 for the next countdown.
            if (timeIndex > 0) {
                registeYzmBtn.setEnabled(false);
                registeYzmBtn.setText("重新发送  " + timeIndex + "s");

            } else {
                registeYzmBtn.setEnabled(true);
                timeIndex = 60;
                registeYzmBtn.setText("获取验证码");
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.register, null);
        initTitleBar(view, backListener);
        setTitle("注册");
        register = (Button) view.findViewById(R.id.register_btn);
        register.setOnClickListener(this);
        registePhonenum = (EditText) view.findViewById(R.id.register_phonenum);
        registerYzm = (EditText) view.findViewById(R.id.register_yzm);
        registeYzmBtn = (TextView) view.findViewById(R.id.register_yzm_btn);
        registeYzmBtn.setOnClickListener(this);
        registerPwd = (EditText) view.findViewById(R.id.register_pwd);
        registerRepwd = (EditText) view.findViewById(R.id.register_repwd);
        box = (CheckBox) view.findViewById(R.id.check_box);
        wo_security = (TextView) view.findViewById(R.id.wo_info);
        un_security = (TextView) view.findViewById(R.id.security_info);
        img_drawing = (ImageView) view.findViewById(R.id.img_drawing);
        tv_drawing = (TextView) view.findViewById(R.id.tv_drawing);
        tv_drawing.setOnClickListener(this);
        edit_drawing = (EditText) view.findViewById(R.id.edit_drawing);
        rv_drawing = (RelativeLayout) view.findViewById(R.id.rv_drawing);
        initDraw();
        initDraw();
        // Keeps isAgree in step with the checkbox and reminds the user what checking it means.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
                if (isChecked) {
                    ToastUtil.showLongToast(getActivity(), "勾选即代表同意“注册条款”和“隐私政策”");
                }
            }
        });
        wo_security.setOnClickListener(this);
        un_security.setOnClickListener(this);
        return super.onCreateView(view);

    }

    /**
     * 初始化图形验证
     */
    private void initDraw() {
        // Builds a four-character captcha, 230 by 120, with 20 noise lines and a font size of 100,
        // and draws it into img_drawing.
        RxCaptcha mRxCaptcha = RxCaptcha.build().backColor(0xFFffff).codeLength(4).fontSize(100).lineNumber(20).
                size(230, 120);
        mRxCaptcha.backColor(Color.parseColor("#EEE2D1")).into(img_drawing);
        // Overwrites drawing_pwd each time, so a regenerated image also replaces the value
        // isNonEmptyValid compares against.
        drawing_pwd = RxCaptcha.build().getCode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_btn:
                new ShareUtil().delayEnable(v);
                if (isNonEmptyValid()) {
                    if (isAgree) {
                        // The phone is trimmed before encoding but the password is encoded as
                        // typed; both are Base64 of the platform-default bytes. After the send,
                        // both buttons are disabled and the progress bar is shown until a callback
                        // restores them.
                        this.registerHandler(Msg.MSG_LOGIN, new LoginMsgHandler(Base64.encodeToString(registePhonenum.getText().toString().trim().getBytes(), Base64.DEFAULT), Base64.encodeToString(registerPwd.getText().toString().getBytes(), Base64.DEFAULT), this, true, getArguments(), false, registerYzm.getText().toString()));
                        this.sendMsg(new Msg(Msg.MSG_LOGIN, Msg.PARAM_NET, null));
                        register.setEnabled(false);
                        registeYzmBtn.setEnabled(false);

                        setProgressbarVisible();
                    } else {
                        ToastUtil.showLongToast(getActivity(), "请同意注册协议并阅读用户隐私政策 ");
                    }

                }
                break;
            case R.id.register_yzm_btn:
                // With an empty phone field the tap does nothing; the phone format is only checked
                // later, by isNonEmptyValid on register.
                if (!TextUtils.isEmpty(registePhonenum.getText().toString())) {
                    requestType = 0;
                    register.setEnabled(false);
                    registeYzmBtn.setEnabled(false);

                    this.registerHandler(Msg.MSG_GENERIC, this);
                    this.sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
                    // First tick after 1 ms, then every 1000 ms. The first tick leaves 59 and
                    // shows "59s"; the 60th leaves 0, cancels the timer and lets the handler
                    // re-enable the button and reset the counter.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            int left = --timeIndex;
                            registeYzmHandler.sendEmptyMessage(0);
                            if (left <= 0) {
                                timer.cancel();
                            }
                        }
                    }, 1, 1000);
                }
                break;

            case R.id.wo_info:
                AlertDialog dialog1 = new AlertDialog(getActivity()).builder();
                dialog1.setTitle(getResources().getString(R.string.user_agreement_title));
                dialog1.setURL(0);
                dialog1.show();
                break;
            case R.id.security_info:
                // 阅读隐私协议
                AlertDialog dialog = new AlertDialog(getActivity())
                        .builder();
                dialog.setTitle(getResources().getString(R.string.secret_agreement_title));
                dialog.setURL(1);
                dialog.show();
                break;
            case R.id.tv_drawing:
                // Tapping the captcha text generates a new image and a new expected code.
                initDraw();
                break;
            default:
                break;
        }


    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public GenericResp handleMsg(int msgtype) {
        // Requestype 0 asks the server for a verification code for the trimmed phone with the
        // purpose "register"; any other value returns null.
        if (requestType == 0) {
            AccountServiceClient client = new AccountServiceClient();
            return client.createVerifyCode(registePhonenum.getText().toString().trim(), "register");
        }
        return null;
    }

    @Override
    public void handlerBack(GenericResp registerResp, int msgType) {
        // Skips all UI work when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // Only the register button is re-enabled here; the code button is left to the countdown
        // handler, which enables it when the count reaches zero.
        register.setEnabled(true);
        setProgressbarGone();

        // A null status means no usable reply and shows "网络错误". A "fail" status shows the server
        // message, or "获取数据失败" when that message is null.
        if (registerResp.getStatus() == null || registerResp.getStatus().equals("fail")) {
            String info = registerResp.getStatus() == null ? "网络错误" : registerResp.getMsg();
            info = info == null ? "获取数据失败" : info;
            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
        } else {
            // On success, only requestType 1 replaces the fragment_common container with a
            // LoginFragment; a successful code request changes nothing on screen.
            if (1 == requestType) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_common, new LoginFragment());
                transaction.commit();
            }
        }
    }

    @Override
    public void handlerException(String errorMsg, int code) {
        if (getActivity() == null) {
            return;
        }
        register.setEnabled(true);
        // Unlike handlerBack, both buttons are re-enabled here, so after an error the code button
        // is usable even while a countdown is still running.
        registeYzmBtn.setEnabled(true);
        setProgressbarGone();
        Toast.makeText(getActivity(), "出错", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the fields in a fixed order; the first one that fails shows its own toast and returns
     * false, so only one problem is reported per tap.
     */
    private boolean isNonEmptyValid() {
        if (registePhonenum.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.reg_phonenumber_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!MobileNoUtils.checkPhoneNumber(registePhonenum.getText().toString().trim())) {
            Toast.makeText(getActivity(), "注册号码必须为联通号码！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (registerYzm.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.reg_yzm_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (registerPwd.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.reg_password_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (registerPwd.getText().toString().trim().length() < 6) {
            Toast.makeText(getActivity(), "密码不能少于6位,请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        } else if (registerRepwd.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.reg_repass_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!registerPwd.getText().toString().trim()
                .equals(registerRepwd.getText().toString().trim())) {
            Toast.makeText(getActivity(),
                    getString(R.string.reg_alikepass_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The captcha is only required while its row is visible, and the comparison ignores
            // case ("ab3k" matches "AB3K"). A wrong non-empty entry clears the field and draws a
            // new captcha; an empty entry only shows a toast. Both paths fall through to return
            // false.
            if (rv_drawing.getVisibility() == View.VISIBLE) {
                String code_Drawing = edit_drawing.getText().toString();
                if (drawing_pwd != null && drawing_pwd.equalsIgnoreCase(code_Drawing)) {
                    return true;
                } else {
                    if (TextUtils.isEmpty(code_Drawing)) {
                        Toast.makeText(getActivity(), "图形验证码为空,请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "图形验证码错误,请重新输入", Toast.LENGTH_SHORT).show();
                        edit_drawing.setText("");
                        initDraw();
                    }
                }
            } else {
                return true;
            }
            return false;
        }
    }
}
