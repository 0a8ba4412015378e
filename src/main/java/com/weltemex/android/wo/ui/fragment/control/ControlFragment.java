/*
 * Builds the bottom tab bar with three targets: two switch the fragment shown inside BeginActivity
 * by index, and one starts ControlActivity with a "position" extra using a single reused Intent.
 * Every click first disables the tapped view for one second to absorb double taps.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;

/**
 * 主页面底部切换标签逻辑层
 */
public class ControlFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ControlFragment";

    /**
     * Built once in onCreate and reused on every click; onClick clears the "position" extra first
     * so a previous value is never carried over.
     */
    private Intent accountIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountIntent = new Intent(getActivity(), ControlActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.activity_main_bottom, container, false);
        FrameLayout find_fl = (FrameLayout) layout.findViewById(R.id.find_activity_main_bottom);
        find_fl.setOnClickListener(this);

        TextView business = (TextView) layout.findViewById(R.id.business_activity_main_bottom);
        business.setOnClickListener(this);

        TextView promotionTv = (TextView) layout.findViewById(R.id.promotion_activity_main_bottom);
        promotionTv.setOnClickListener(this);
        return layout;
    }

    /**
     * Re-enables the view 1000 ms later through a Handler bound to the calling thread's looper,
     * here the UI thread that delivers clicks.
     */
    private void delayEnable(final View v) {
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        delayEnable(v);
        accountIntent.removeExtra("position");
        int id = v.getId();

        switch (id) {
        case R.id.find_activity_main_bottom:
            ((BeginActivity) getActivity()).setFragmentSelection(5);
            break;
        case R.id.business_activity_main_bottom:
            int positionTemp = 2;
            accountIntent.putExtra("position", positionTemp);
            startActivity(accountIntent);
            break;
        case R.id.promotion_activity_main_bottom:
            ((BeginActivity) getActivity()).setFragmentSelection(6);
            break;
        default:
            break;
        }
    }
}
