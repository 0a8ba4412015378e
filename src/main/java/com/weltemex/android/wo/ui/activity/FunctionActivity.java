/*
 * Hosts one support Fragment whose class name the caller passes as the "className" extra, creating
 * it by reflection inside the fragment_common container.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.spanner.crash.BaseActivity;
import com.weltemex.spanner.log.WelteMexLog;
import com.wbtech.ums.UmsAgent;

/**
 * 功能Activity
 */
public class FunctionActivity extends BaseActivity {

    private static final String TAG = "FunctionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(FunctionActivity.this, Account.getInstance()
                .getPhoneNumber());
        setContentView(R.layout.fragment_common);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String className = getIntent().getStringExtra("className");
        openFragment(className, transaction);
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

    /**
     * The class must be a support Fragment with a public no-argument constructor. If it cannot be
     * found or created, the stack trace is printed and the empty transaction is still committed,
     * which leaves the container blank. A ClassCastException or a null name is not caught here.
     */
    private void openFragment(String className, FragmentTransaction transaction) {
        Fragment fragment;
        try {
            fragment = (Fragment)Class.forName(className).newInstance();
            transaction.replace(R.id.fragment_common, fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        transaction.commit();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WelteMexLog.i(TAG, "------------onDestroy--------------");
	}
    
}
