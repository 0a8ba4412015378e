/*
 * Looks up where a mobile number is registered and shows its province, city and card type. A
 * search starts from the button or from the keyboard's search action. It is rejected if the
 * trimmed input is shorter than 11 characters; otherwise MobileInfoService runs on a new thread.
 * That thread stores the reply in mobileInfo and sends handler what 1 for a reply or what 2 for a
 * failure, and handler updates the views on its own thread.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.MobileInfoService;
import com.weltemex.spanner.crash.BaseFragment;

/**
 * 模块：归宿地查询
 * 功能描述：
 * 查询归宿地
 */
public class PhoneLocationFragment extends BaseFragment implements
        View.OnClickListener, TextView.OnEditorActionListener {

    private EditText phoneNumInput;

    private LinearLayout resultLayout;

    private TextView phoneNum;

    private TextView province;

    private TextView city;

    private TextView cardType;

    /**
     * Written by the worker thread before it sends message 1, then read by handler; it holds only
     * the latest reply.
     */
    private String mobileInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View contentView = inflater.inflate(
                R.layout.phone_location, null);
        initTitleBar(contentView, backListener);
        setTitle("手机归属地");
        phoneNumInput = (EditText) contentView.findViewById(R.id.phone_loc_input);
        phoneNumInput.setOnEditorActionListener(this);
        ImageButton searchBtn = (ImageButton) contentView.findViewById(R.id.phone_loc_search);
        searchBtn.setOnClickListener(this);
        resultLayout = (LinearLayout) contentView.findViewById(R.id.phone_loc_result);
        phoneNum = (TextView) contentView.findViewById(R.id.phone_loc_num);
        province = (TextView) contentView.findViewById(R.id.phone_loc_province);
        city = (TextView) contentView.findViewById(R.id.phone_loc_city);
        cardType = (TextView) contentView.findViewById(R.id.phone_loc_card_type);
        return super.onCreateView(contentView);
    }

    public void onClick(View v) {
        if (R.id.phone_loc_search == v.getId()) {
            searchMobileInfo();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 3 is the IME search action, and the keyboard is hidden before the search
        // starts. Returning true for every action marks all editor actions as handled.
        if (actionId == 3) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchMobileInfo();
        }
        return true;
    }

    private void searchMobileInfo() {
        // Only the length is checked, after trimming, so any text of 11 or more characters passes;
        // for example, "123 456 7890" passes, and the service receives the untrimmed text.
        if (phoneNumInput.getText().toString().trim().equals("") 
                || phoneNumInput.getText().toString().trim().length() < 11) {
            Toast.makeText(getActivity(), "手机号码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The lookup runs off the calling thread, and its outcome returns only through handler
        // messages.
        new Thread(new Runnable() {
            public void run() {
                MobileInfoService service = new MobileInfoService();
                try {
                    mobileInfo = service.getMobileInfo(phoneNumInput.getText().toString());
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    Log.i("PhoneLocationFragment", e.getMessage(), e);
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Created without a looper, so it handles messages on the thread that builds the fragment.
     * A reply that arrives after the screen was left is dropped.
     */
    private Handler handler = new Handler() {
        // For a reply containing a full-width colon, the text after the first colon is split on
        // single spaces into province, city and card type; for example, "X：A B C" gives A, B and
        // C. A reply with no such colon is shown as a toast instead.
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (1 == msg.what) {
                if (mobileInfo.contains("：")) {
                    String mobileDetails = mobileInfo.substring(mobileInfo.indexOf("：") + 1);
                    String[] items = mobileDetails.split(" ");
                    resultLayout.setVisibility(View.VISIBLE);
                    phoneNum.setText(phoneNumInput.getText().toString());
                    province.setText(items[0]);
                    city.setText(items[1]);
                    cardType.setText(items[2]);
                } else {
                    Toast.makeText(getContext(), mobileInfo, Toast.LENGTH_SHORT).show();
                }
            } else if (2 == msg.what) {
                // A failed lookup hides any earlier result before reporting that the number was
                // not found.
                resultLayout.setVisibility(View.GONE);
                Toast.makeText(getContext(), "没有找到此号码", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Passed to the title bar; it closes the hosting activity.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        public void onClick(View v) {
            getActivity().finish();
        }
    };
}
