/*
 * Hosts one fragment in R.id.fragment_common, chosen by the "position" intent extra, and passes
 * its destruction on to an optional listener. onCreate maps each position to a fragment class in a
 * single transaction and commits it. onDestroy calls whatever listener was set through
 * setDestroyListener.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.interfaces.OnDestoryListener;
import com.weltemex.android.wo.ui.change.MineSlideFragment;
import com.weltemex.android.wo.ui.fragment.control.BusinessFragment;
import com.weltemex.android.wo.ui.fragment.control.DetailFragment;
import com.weltemex.android.wo.ui.fragment.control.FindFragment;
import com.weltemex.android.wo.ui.fragment.control.HomeFragment;
import com.weltemex.android.wo.ui.fragment.control.LoginFragment;
import com.weltemex.android.wo.ui.fragment.control.ModifyPWD;
import com.weltemex.android.wo.ui.fragment.control.RegistFragment;
import com.weltemex.android.wo.ui.fragment.control.RetrievePwdFragment;
import com.weltemex.android.wo.ui.fragment.control.SearchFragment;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

/**
 * 根据position参数加载对应的Fragment到当前的视图
 * 
 */
public class ControlActivity extends BaseActivity {

    /**
     * Only one listener is kept: a later setDestroyListener replaces the earlier one, and null
     * means nothing is called.
     */
    private OnDestoryListener destroyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());

        setContentView(R.layout.fragment_common);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A missing extra defaults to -1, which falls to the default case, so an empty transaction
        // is committed and the container stays blank.
        int pos = getIntent().getIntExtra("position", -1);
        switch (pos) {
            case 0:
                Fragment fragment = new LoginFragment();
                ft.replace(R.id.fragment_common, fragment);
                // Arguments are set before commit, so LoginFragment receives all of the intent's
                // extras when it is attached.
                fragment.setArguments(getIntent().getExtras());
                break;
            case 1:
                ft.replace(R.id.fragment_common, new HomeFragment());
                break;
            case 2:
                BusinessFragment businessFragment = new BusinessFragment();
                Bundle args = new Bundle();
                // Positions 2 and 9 both show BusinessFragment and differ only in the isBusiness
                // argument: true here, false for 9.
                args.putBoolean("isBusiness", true);
                businessFragment.setArguments(args);
                ft.replace(R.id.fragment_common, businessFragment);
                break;

            case 3:
                ft.replace(R.id.fragment_common, new FindFragment());
                break;

            // Positions 4 and 5 both open RegistFragment with no arguments.
            case 4:
            case 5:
                ft.replace(R.id.fragment_common, new RegistFragment());
                break;
            case 6:
                ft.replace(R.id.fragment_common, new RetrievePwdFragment());
                break;
            case 7:
                ft.replace(R.id.fragment_common, new ModifyPWD());
                break;
            case 8:
                ft.replace(R.id.fragment_common, new DetailFragment());
                break;

            case 9:
                BusinessFragment classifyFragment = new BusinessFragment();
                Bundle args9 = new Bundle();
                args9.putBoolean("isBusiness", false);
                classifyFragment.setArguments(args9);
                ft.replace(R.id.fragment_common, classifyFragment);
                break;

            case 10:
                ft.replace(R.id.fragment_common, new SearchFragment());
                break;
            case 11:
                ft.replace(R.id.fragment_common, new MineSlideFragment());
                break;
            default:
                break;
        }
        // commit schedules the transaction, so the fragment is attached after onCreate returns,
        // not on this line.
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The listener runs after the base class has finished its own teardown.
        super.onDestroy();
        if (destroyListener != null) {
            destroyListener.destroy();
        }
    }

    public void setDestroyListener(OnDestoryListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so key handling is left to the base class.
        return super.onKeyDown(keyCode, event);
    }

}
