/*
 * Shows the logged-in account's plan usage on three AnalogPlate dials (voice minutes, SMS count
 * and data megabytes), along with a points value and the plan name. All of these come from
 * Account's login info. onCreateView sets up the dials with "0/0" placeholders. Each onResume then
 * either fills them through plateUpdate or, when no one is logged in, resets them to zero and
 * hides the plan row. Tapping the plan row or its text opens ControlActivity with a "position"
 * extra.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.view.AnalogPlate;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.woplayer.services.pojo.PackageResp;

public class PlateFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PlateFragment.class.getSimpleName();
    private AnalogPlate plate1;
    private AnalogPlate plate2;
    private AnalogPlate plate3;
    private boolean switcher = true;
    private TextView magicCoin;
    private LinearLayout packageName;
    private TextView packageContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded; this fragment returns its own inflated layout
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.plate_statistic, null);
        magicCoin = (TextView) view.findViewById(R.id.plate_static_magic_coin);
        plate1 = (AnalogPlate) view.findViewById(R.id.plate_statistic1);
        plate2 = (AnalogPlate) view.findViewById(R.id.plate_statistic2);
        plate3 = (AnalogPlate) view.findViewById(R.id.plate_statistic3);
        plate1.setCanvasColor(Color.WHITE);
        plate2.setCanvasColor(Color.WHITE);
        plate3.setCanvasColor(Color.WHITE);
        plate1.setTextBottom("3G语音");
        plate1.setTextMiddle("0/0分钟");
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        plate1.setBottomPaddingTop((int) getResources().getDimension(R.dimen.plate_bootom_temp_padding));
        plate1.setBottomTextSize((int) getResources().getDimension(R.dimen.plate_bottom_temp_size));
        plate2.setTextBottom("3G短信");
        plate2.setBottomPaddingTop((int) getResources().getDimension(R.dimen.plate_bootom_temp_padding));
        plate2.setBottomTextSize((int) getResources().getDimension(R.dimen.plate_bottom_temp_size));
        plate2.setTextMiddle("0/0条");
        plate3.setTextBottom("3G流量");
        plate3.setBottomPaddingTop((int) getResources().getDimension(R.dimen.plate_bootom_temp_padding));
        plate3.setBottomTextSize((int) getResources().getDimension(R.dimen.plate_bottom_temp_size));
        plate3.setTextMiddle("0/0M");
        // The row starts in whatever state the layout gives it; onResume, plateUpdate and logout
        // then hide or show it.
        packageName = (LinearLayout) view.findViewById(R.id.plate_statistic_package);
        packageName.setOnClickListener(this);
        packageContent = (TextView) view.findViewById(R.id.plate_statistic_package_content);
        packageContent.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onResume runs every time the fragment becomes visible again, the dials always
        // reflect the account state at that moment.
        if (Account.getInstance().isLogin()) {
            plateUpdate();

        } else {
            plate1.setTextMiddle("0/0分钟");
            plate1.setProgress(0);
            plate2.setTextMiddle("0/0条");
            plate2.setProgress(0);
            plate3.setTextMiddle("0/0M");
            plate3.setProgress(0);
            // invalidate asks each dial to redraw, so the zeroed values actually appear.
            plate1.invalidate();
            plate2.invalidate();
            plate3.invalidate();
            packageName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plate_statistic_package || v.getId() == R.id.plate_statistic_package_content) {
            new ShareUtil().delayEnable(v);
            Intent intent = new Intent(getActivity(), ControlActivity.class);
            intent.putExtra("position", 1);
            startActivity(intent);
        }
    }

    /**
     * Only hides the plan row; the dials keep their last values until the next onResume resets
     * them.
     */
    public void logout() {
        packageName.setVisibility(View.GONE);
    }


    /**
     * Expects Account's login info, its package response and its score response to be non-null;
     * onResume calls it only while an account is logged in.
     */
    public void plateUpdate() {
        //套餐包
        PackageResp packageResp = Account.getInstance().getLoginInfoResp().getPackageResp();
        // For the "3G" user type the score message is split on commas and only the first piece is
        // shown, e.g. "350,20" displays "350"; other types show the whole message.
        if ("3G".equals(PreferenceUtils.getString(getContext(), "userType"))) {
            String magicCoinText[] = Account.getInstance().getLoginInfoResp().getScoreResp().getMsg().split(",");
            magicCoin.setText(magicCoinText[0]);
        } else {
            magicCoin.setText(Account.getInstance().getLoginInfoResp().getScoreResp().getMsg());
        }

        // Package names must match one of the three strings exactly; other names are ignored, and
        // if a name repeats, the later entry overwrites the dial.
        for (com.weltemex.woplayer.model.Package aPackage : packageResp.getPackages()) {
            if ("语音".equals(aPackage.getName())) {
                // Integer percentage: 30 used of 200 gives 30*100/200 = 15. A total of 0 yields 0
                // rather than dividing by zero, and usage above the total is passed on as is, e.g.
                // 250 of 200 gives 125.
                plate1.setProgress(aPackage.getTotal() == 0 ? 0 : aPackage.getUsed() * 100 / aPackage.getTotal());
                plate1.setTextMiddle(aPackage.getUsed() + "/" + aPackage.getTotal() + "分钟");
            } else if ("短信".equals(aPackage.getName())) {
                plate2.setProgress(aPackage.getTotal() == 0 ? 0 : aPackage.getUsed() * 100 / aPackage.getTotal());
                plate2.setTextMiddle(aPackage.getUsed() + "/" + aPackage.getTotal() + "条");
            } else if ("上网流量值".equals(aPackage.getName())) {
                plate3.setProgress(aPackage.getTotal() == 0 ? 0 : aPackage.getUsed() * 100 / aPackage.getTotal());
                plate3.setTextMiddle(aPackage.getUsed() + "/" + aPackage.getTotal() + "M");
            }
        }
        plate1.invalidate();
        plate2.invalidate();
        plate3.invalidate();
        // The row is hidden when logged out and by logout, so it is shown again here.
        packageName.setVisibility(View.VISIBLE);
        // A null plan name shows the "[无套餐]" placeholder; otherwise the name is wrapped in
        // brackets.
        if (Account.getInstance().getLoginInfoResp().getPackageResp().getPackagesName() == null) {
            packageContent.setText("[无套餐]");
        } else {
            packageContent.setText("[" + Account.getInstance().getLoginInfoResp().getPackageResp().getPackagesName() + "]");
        }
        packageContent.requestFocus();
    }

}
