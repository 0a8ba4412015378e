/*
 * Lets a logged-in user change their password. onCreateView wires up the three input fields and
 * the submit button. onClick runs local checks, and only when all of them pass does it register
 * this fragment for MSG_GENERIC and send a network message. handleMsg makes the change request
 * through the shared AccountServiceClient. handlerBack or handlerException then re-enables the
 * button, hides the progress bar and shows a toast. A successful reply also stores the new
 * password, Base64-encoded, in preferences.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.AccountServiceClient;

public class ModifyPWD extends BaseFragment implements MsgHandler<GenericResp> {
    private static final String TAG = ModifyPWD.class.getSimpleName();
    private EditText originalPWD;
    private EditText newPWD;
    private EditText repeatPWD;
    private Button modifyButton;
    /**
     * Created in onCreateView and used by handleMsg, so handleMsg depends on the view having been
     * created first.
     */
    private AccountServiceClient client;

    /**
     * 修改密码
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutview = inflater.inflate(R.layout.modify_passwd, null);

        // backListener is a field initializer, so it is already set by the time onCreateView
        // passes it here.
        initTitleBar(layoutview, backListener);
        setTitle("修改密码");
        originalPWD = (EditText) layoutview.findViewById(R.id.modify_ori_passwd);
        newPWD = (EditText) layoutview.findViewById(R.id.modify_new_password);
        modifyButton = (Button) layoutview.findViewById(R.id.modify_btn);
        // Clicks on the submit button reach the onClick override below.
        modifyButton.setOnClickListener(this);
        repeatPWD = (EditText) layoutview.findViewById(R.id.modify_repeat_new_password);
        client = new AccountServiceClient();

        return super.onCreateView(layoutview);
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 返回
            getActivity().finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Each field is checked untrimmed and must hold at least six characters, so "12345" in any
        // one of them stops the request.
        if (originalPWD.getText().toString().length() < 6 || newPWD.getText().toString().length() < 6 || repeatPWD.getText().toString().length() < 6) {
            Toast.makeText(getActivity(), "密码长度必须大于等于六位", Toast.LENGTH_SHORT).show();
            return;
        }
        // The new password is compared with the password held by Account, not with the text typed
        // into originalPWD.
        if (Account.getInstance().getPassword().toString().equals(newPWD.getText().toString())) {
            Toast.makeText(getActivity(), "新密码不能与原密码重复", Toast.LENGTH_SHORT).show();
        } else {
            if (!repeatPWD.getText().toString().equals(newPWD.getText().toString())) {
                Toast.makeText(getActivity(), "新密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // The button stays disabled from the send until handlerBack or handlerException
                // runs, since both of them re-enable it.
                modifyButton.setEnabled(false);
                setProgressbarVisible();
                this.registerHandler(Msg.MSG_GENERIC, this);
                this.sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
            }
        }
    }

    @Override
    public int[] getHandleMsgType() {
        return null;
    }

    @Override
    public GenericResp handleMsg(int requestType) {
        // Reads both fields at the moment the request runs and sends the token held by Account
        // with them.
        return client.changePassword(Account.getInstance().getToken(), originalPWD.getText().toString(), newPWD.getText().toString());
    }

    @Override
    public void handlerBack(GenericResp backObj, int requestType) {
        // The reply can arrive after the fragment has left its activity; with no activity there is
        // nothing to update, so every UI step is skipped.
        if (getActivity() == null) {
            return;
        }
        setProgressbarGone();
        modifyButton.setEnabled(true);
        Toast.makeText(getActivity(), backObj.getMsg(), Toast.LENGTH_SHORT).show();
        // Only a status of exactly "ok" updates the stored "password" preference; every other
        // status just shows the server message.
        if ("ok".equals(backObj.getStatus())) {
            //保存首选项
            PreferenceUtils.setString(getContext(), "password",
                    Base64.encodeToString(newPWD.getText().toString().getBytes(),
                            Base64.DEFAULT));
        }

    }

    @Override
    public void handlerException(String errorMsg, int code) {
        if (getActivity() == null) {
            return;
        }
        setProgressbarGone();
        modifyButton.setEnabled(true);
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
