/*
 * Quick registration screen: the phone field is prefilled from the device's line number and
 * checked before a register request is sent through the message handler. While the request runs,
 * the register button is disabled and a progress bar is shown; handlerBack or handlerException
 * undo both. A second button opens ControlActivity for manual registration instead.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.MobileNoUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.AccountServiceClient;

/**
 * 快速注册
 */
public class FastRegistFragment extends BaseFragment implements View.OnClickListener , MsgHandler<GenericResp>{
    private Button fastRegisterBtn;
    private EditText registePhonenum;
    private Button manuallyRegisterBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fast_register, null);
        initTitleBar(layout,backListener);
        setTitle("注册沃玩家");
        TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        registePhonenum = (EditText) layout.findViewById(R.id.fast_register_phonenum);
        // Any failure here, such as a null line number or one shorter than three characters, is
        // swallowed, and the field is left empty for the user to fill in.
        try {
            // Drops the first three characters of the device's line number before prefilling.
            String mPhoneNumber = telMgr.getLine1Number().substring(3);
            if (mPhoneNumber != null) {
                registePhonenum.setText(telMgr.getLine1Number().substring(3));
            }
        } catch (Exception e) {
        }
        fastRegisterBtn = (Button) layout.findViewById(R.id.fast_register_btn);
        fastRegisterBtn.setOnClickListener(this);        
        manuallyRegisterBtn = (Button) layout.findViewById(R.id.manually_register_btn);
        manuallyRegisterBtn.setOnClickListener(this);
        return super.onCreateView(layout);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.fast_register_btn:{
            // The empty check uses the raw text, while validation and the request use the trimmed
            // text.
            if (TextUtils.isEmpty(registePhonenum.getText().toString())) {
                Toast.makeText(getActivity(),getString(R.string.reg_phonenumber_empty), Toast.LENGTH_SHORT).show();
            } else if (!MobileNoUtils.checkPhoneNumber(registePhonenum.getText().toString().trim())) {
                Toast.makeText(getActivity(),"注册号码必须为联通号码！", Toast.LENGTH_SHORT).show();
            }  else {
                // Disabled until handlerBack or handlerException, so a second tap cannot send a
                // duplicate registration.
                fastRegisterBtn.setEnabled(false);
                setProgressbarVisible();
                registerHandler(Msg.MSG_GENERIC,this);
                sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
            }
            break;
        }
        case R.id.manually_register_btn:{
            new ShareUtil().delayEnable(v);
            Intent it = new Intent(getActivity(), ControlActivity.class);
            // Opens the manual registration path with a fixed "position" extra for
            // ControlActivity.
            it.putExtra("position", 5);
            startActivity(it);
            break;
        }
        }
    }
    View.OnClickListener backListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            getActivity().finish();    
        }
    };
    @Override
    public int[] getHandleMsgType() {
        return null;
    }
    @Override
    public GenericResp handleMsg(int msgType) {
        // Sends the trimmed number with the other two arguments as empty strings.
        return new AccountServiceClient().register(registePhonenum.getText().toString().trim(),"","");
    }
    @Override
    public void handlerBack(GenericResp result, int msgType) {
        // If the fragment is detached the result is dropped, and the button and progress bar are
        // not restored.
        if(getActivity() == null){
            return;
        }
        fastRegisterBtn.setEnabled(true);
        String msg;
        // A null status gets a fixed network-error text; otherwise the server's message is shown
        // whether it reports success or failure, and nothing if that message is null.
        if (result.getStatus() == null) {
            msg = "网络错误";
        } else {
            msg = result.getMsg();
        }
        if (msg != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        setProgressbarGone();
    }
    @Override
    public void handlerException(String info, int msgType) {
        // Unlike handlerBack, this restores the button and progress bar before showing the
        // exception text.
        if(getActivity() == null){
            return;
        }
        fastRegisterBtn.setEnabled(true);
        setProgressbarGone();
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }
    
}
