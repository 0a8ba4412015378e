/*
 * Login screen with two modes, a random code or the account password, toggled by tv_login_type. A
 * captcha row appears when the stored fail count for the active mode is 3 or more. The login
 * button validates the input and then registers a LoginMsgHandler for MSG_LOGIN with the
 * Base64-encoded number and password, so the login reply is handled there. The code link registers
 * this fragment for MSG_GENERIC, so handleMsg requests a verification code. The same tap starts a
 * 60-second Timer whose ticks reach the UI through loginYzmHandler. Preferences hold the number
 * and password Base64-encoded, plus an auto_login flag that controls password prefill.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.handler.LoginMsgHandler;
import com.weltemex.android.wo.view.AlertDialog;
import com.weltemex.android.wo.view.BottomDialog;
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
 * 登陆操作
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MsgHandler<GenericResp> {


    private EditText loginPhonenumber;
    private EditText loginPassword;
    private Button login;
    private String phoneNumber;
    private String password;
    private Button moreBtn;
    private TextView security_info;

    private ImageView img_drawing;
    private TextView tv_drawing;
    private EditText edit_drawing;
    private String drawing_pwd;
    private RelativeLayout rv_drawing;
    private RelativeLayout rv_random;
    private EditText et_random_password;
    private TextView tv_random;
    private RelativeLayout rv_pwd;
    private TextView tv_login_type;
    private String randomPwd;

    /**
     * Passed to LoginMsgHandler. It follows the checkbox through onCheckedChanged and starts as
     * true.
     */
    private boolean isRemember = true;
    /**
     * True shows the random-code row and hides the password row; false does the opposite. It also
     * chooses which fail counter and which field validation checks.
     */
    public boolean isRandomLogin = true;

    /**
     * Seconds left on the code countdown. The Timer thread decrements it and the main thread reads
     * it in loginYzmHandler, which is why it is volatile.
     */
    private volatile int timeIndex = 60;
    @SuppressLint("HandlerLeak")
    Handler loginYzmHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (timeIndex > 0) {
                tv_random.setEnabled(false);
                String text = "重新获取" + timeIndex + "s";
                SpannableString str = new SpannableString(text);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        Color.RED);
                // Index 4 skips the four-character prefix, so only the seconds and the "s" are
                // red. At 59 the text has 7 characters and the span covers 4 to 7.
                str.setSpan(span, 4, text.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_random.setText(str);
            } else {
                // At zero the link is re-enabled and the counter is reset, so the next tap starts
                // a fresh 60-second count.
                tv_random.setEnabled(true);
                timeIndex = 60;
                tv_random.setText("免费获取");
            }
        }
    };

    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout allLayout = (LinearLayout) inflater.inflate(R.layout.login, null);
        initTitleBar(allLayout, backListener);
        setTitle("登录沃玩家");

        login = (Button) allLayout.findViewById(R.id.login_btn);
        login.setOnClickListener(this);
        moreBtn = (Button) allLayout.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(this);
        security_info = (TextView) allLayout.findViewById(R.id.security_info);
        initSecurity();

        img_drawing = (ImageView) allLayout.findViewById(R.id.img_drawing);
        tv_drawing = (TextView) allLayout.findViewById(R.id.tv_drawing);
        tv_drawing.setOnClickListener(this);
        edit_drawing = (EditText) allLayout.findViewById(R.id.edit_drawing);
        rv_drawing = (RelativeLayout) allLayout.findViewById(R.id.rv_drawing);
        rv_random = (RelativeLayout) allLayout.findViewById(R.id.rv_random);
        et_random_password = (EditText) allLayout.findViewById(R.id.et_random_password);
        tv_random = (TextView) allLayout.findViewById(R.id.tv_random);
        tv_random.setOnClickListener(this);
        rv_pwd = (RelativeLayout) allLayout.findViewById(R.id.rv_pwd);
        tv_login_type = (TextView) allLayout.findViewById(R.id.tv_login_type);
        tv_login_type.setOnClickListener(this);
        showLoginView();
        // Both counters are zeroed after showLoginView has read them. The first layout therefore
        // reflects counts saved earlier, while later showLoginView calls see 0 until the counters
        // are written again.
        PreferenceUtils.setInt(getContext(), "passwordFailTime", 0);
        PreferenceUtils.setInt(getContext(), "passwordFailTimeRadom", 0);


        TextView forgetPwd = (TextView) allLayout.findViewById(R.id.login_forget_pwd);
        forgetPwd.setOnClickListener(this);

        // 注册按钮
        Button register = (Button) allLayout.findViewById(R.id.title_btn_register);
        register.setVisibility(View.VISIBLE);
        register.setOnClickListener(this);


        // 关联页面和请求参数
        loginPhonenumber = (EditText) allLayout.findViewById(R.id.login_phonenum);
        if (!TextUtils.isEmpty(PreferenceUtils.getString(getActivity(), "phoneNumber"))) {
            // The stored number is Base64-encoded, so it is decoded before it prefills the field.
            loginPhonenumber.setText(new String(Base64.decode(PreferenceUtils.getString(getActivity(), "phoneNumber").getBytes(), Base64.DEFAULT)));
        }
        loginPassword = (EditText) allLayout.findViewById(R.id.login_password);
        // The saved password is prefilled only when auto_login is "1". The line after this block
        // then sets the flag to "1" again, whatever the checkbox state.
        if ("1".equals(PreferenceUtils.getString(getActivity(), "auto_login"))) {
            if (!TextUtils.isEmpty(PreferenceUtils.getString(getActivity(), "password"))) {
                loginPassword.setText(new String(Base64.decode(PreferenceUtils.getString(getActivity(), "password").getBytes(), Base64.DEFAULT)));
            }
        }
        PreferenceUtils.setString(getActivity(), "auto_login", "1");
        return super.onCreateView(allLayout);
    }

    private void initSecurity() {
        // In this 20-character sentence, indices 9 to 15 hold the user service agreement words and
        // 16 to 20 the privacy policy words; the two spans below use these ranges.
        SpannableStringBuilder textTextSB = new SpannableStringBuilder("登录即代表您已同意用户服务协议和隐私政策");
        // ClickableSpan receives taps only when the TextView has LinkMovementMethod.
        security_info.setMovementMethod(LinkMovementMethod.getInstance());
        textTextSB.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AlertDialog alert_content = new AlertDialog(getActivity()).builder();
                alert_content.setTitle(getResources().getString(R.string.user_agreement_title));
                // setURL(0) picks the user agreement content; the second span uses 1 for the
                // privacy policy.
                alert_content.setURL(0);
                alert_content.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in a light orange with no underline instead of the default
                // link style.
                ds.setColor(Color.parseColor("#FFCC99"));
                /* 去除超链接的下划线 */
                ds.setUnderlineText(false);
            }
        }, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTextSB.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                AlertDialog alert_content = new AlertDialog(getActivity()).builder();
                alert_content.setTitle(getResources().getString(R.string.secret_agreement_title));
                alert_content.setURL(1);
                alert_content.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFCC99"));
                ds.setUnderlineText(false);
            }
        }, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        security_info.setText(textTextSB);
    }

    /**
     * Reads the fail counter for the active mode, so switching modes can show or hide the captcha.
     * For example, random mode with 3 random fails shows it even when password fails are 0.
     * Whenever the row is shown, a new captcha is drawn.
     */
    private void showLoginView() {
        int count = PreferenceUtils.getInt(getContext(), "passwordFailTime");
        int count_radom = PreferenceUtils.getInt(getContext(), "passwordFailTimeRadom");
        if (isRandomLogin) {
            if (count_radom >= 3) {
                rv_drawing.setVisibility(View.VISIBLE);
                initDraw();
            } else {
                rv_drawing.setVisibility(View.GONE);
            }
            tv_login_type.setText("账户密码登录");
            rv_pwd.setVisibility(View.GONE);
            rv_random.setVisibility(View.VISIBLE);
        } else {
            if (count >= 3) {
                rv_drawing.setVisibility(View.VISIBLE);
                initDraw();
            } else {
                rv_drawing.setVisibility(View.GONE);
            }
            tv_login_type.setText("随机密码登录");
            rv_pwd.setVisibility(View.VISIBLE);
            rv_random.setVisibility(View.GONE);
        }
    }

    private void initDraw() {
        // Draws a 4-character captcha with 20 noise lines into img_drawing. The second backColor
        // call replaces the first.
        RxCaptcha.build().backColor(0xffffff).codeLength(4).fontSize(100).lineNumber(20).size(230, 120).backColor(Color.parseColor("#EEE2D1")).into(img_drawing);
        // drawing_pwd is the value isPhonenumberAndPasswordValid compares the typed captcha
        // against, ignoring case.
        drawing_pwd = RxCaptcha.build().getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_register:
                new ShareUtil().delayEnable(v);
                Intent intent = new Intent(getActivity(), ControlActivity.class);
                // ControlActivity gets position 4 here and position 6 for forgot-password.
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // Validation also copies the fields into phoneNumber and password, so it must run
                // before they are encoded below.
                if (isPhonenumberAndPasswordValid()) {
                    setProgressbarVisible();
                    // The login reply goes to this LoginMsgHandler, not to this fragment's
                    // handlerBack, which answers only the verification-code request.
                    registerHandler(Msg.MSG_LOGIN, new LoginMsgHandler(
                            Base64.encodeToString(phoneNumber.getBytes(),
                                    Base64.DEFAULT), Base64.encodeToString(
                            password.getBytes(), Base64.DEFAULT), this, isRemember, getArguments(), false, et_random_password.getText().toString()));
                    sendMsg(new Msg(Msg.MSG_LOGIN,
                            Msg.PARAM_NET, null));
                }
                break;
            case R.id.more_btn:
                new BottomDialog(getActivity()).show();
                break;
            case R.id.tv_drawing:
                initDraw();
                break;
            case R.id.tv_login_type:
                // Flips the mode and clears both inputs, so text typed for one mode is not sent
                // under the other; showLoginView then swaps the rows.
                if (isRandomLogin) {
                    isRandomLogin = false;
                } else {
                    isRandomLogin = true;
                }
                et_random_password.setText("");
                loginPassword.setText("");
                showLoginView();
                break;
            case R.id.tv_random:
                // Sends the code request and starts the countdown. The first tick, about 1 ms
                // later, disables tv_random, which blocks a second timer while the count runs.
                if (!TextUtils.isEmpty(loginPhonenumber.getText().toString())) {
                    registerHandler(Msg.MSG_GENERIC, this);
                    sendMsg(new Msg(Msg.MSG_GENERIC,
                            Msg.PARAM_NET, null));

                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Pre-decrement, so starting from 60 the first tick shows 59. When
                            // left reaches 0 the message is still posted, the timer stops, and the
                            // handler's zero branch resets the count.
                            int left = --timeIndex;
                            loginYzmHandler.sendEmptyMessage(0);
                            if (left <= 0) {
                                timer.cancel();
                            }
                        }
                    }, 1, 1000);
                } else {
                    // With no number entered, neither the request nor the countdown starts.
                    ToastUtil.showShortToast(getActivity(), "请输入手机号码");
                }
                break;
            case R.id.login_forget_pwd:
                new ShareUtil().delayEnable(v);
                Intent forgetIntent = new Intent(getActivity(), ControlActivity.class);
                forgetIntent.putExtra("position", 6);
                startActivity(forgetIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
        // Unchecking removes auto_login so the password is not prefilled, although onCreateView
        // sets the flag to "1" again on every creation.
        isRemember = isCheck;
        if (isCheck) {
            if (!"1".equals(PreferenceUtils.getString(getContext(), "auto_login"))) {
                PreferenceUtils.setString(getActivity(), "auto_login", "1");
            }
        } else {
            PreferenceUtils.delString(getActivity(), "auto_login");
        }
    }

    /**
     * Checks in order: the number, then the field for the active mode, then the captcha if its row
     * is visible. The first failure shows a toast and returns false.
     */
    public boolean isPhonenumberAndPasswordValid() {
        this.phoneNumber = loginPhonenumber.getText().toString();
        this.password = loginPassword.getText().toString();
        randomPwd = et_random_password.getText().toString();

        if (this.phoneNumber == null || this.phoneNumber.length() == 0) {
            Toast.makeText(getActivity(), "号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isRandomLogin) {
            if (this.password == null || this.password.length() == 0) {
                Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        } else if (randomPwd == null || randomPwd.length() == 0) {
            Toast.makeText(getActivity(), "随机密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (rv_drawing.getVisibility() == View.VISIBLE) {
            String code = edit_drawing.getText().toString();
            // A null drawing_pwd fails every entry. An empty entry keeps the current captcha,
            // while a wrong one clears the field and draws a new captcha.
            if (!(drawing_pwd != null && drawing_pwd.equalsIgnoreCase(code))) {
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), "图形验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "图形验证码错误", Toast.LENGTH_SHORT).show();
                    edit_drawing.setText("");
                    initDraw();
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public int[] getHandleMsgType() {
        return new int[0];
    }

    @Override
    public GenericResp handleMsg(int arg0) {
        AccountServiceClient client = new AccountServiceClient();
        // Requests a verification code for the number as typed, tagged "login". The response
        // reaches handlerBack.
        return client.createVerifyCode(loginPhonenumber.getText().toString(), "login");

    }

    @Override
    public void handlerBack(GenericResp resp, int arg1) {
        if (this.getActivity() == null) {
            return;
        }
        setProgressbarGone();

        // A null status is reported as a network error. "fail" shows the server message, or a
        // generic text when that is null. Any other status shows nothing, and the countdown keeps
        // running in every case.
        if (resp.getStatus() == null || resp.getStatus().equals("fail")) {
            String errorMsg = null;
            if (resp.getStatus() == null) {
                errorMsg = "网络错误";
            } else {
                errorMsg = resp.getMsg();
            }
            if (null == errorMsg) {
                errorMsg = "获取数据失败";
            }
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void handlerException(String arg0, int arg1) {
        if (this.getActivity() == null) {
            return;
        }
        setProgressbarGone();
        // Shows a fixed error text; the exception message in arg0 is not shown.
        Toast.makeText(getActivity(), "出错", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the captcha row and draws a captcha whatever the fail counters hold.
     */
    public void showDrawing() {
        rv_drawing.setVisibility(View.VISIBLE);
        initDraw();
        initDraw();
    }
}
