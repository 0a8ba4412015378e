/*
 * Hosts a fixed fragment chosen by the "position" extra. It forwards the storage permission result
 * to the app updater and activity results to the share SDK.
 */
package com.weltemex.android.wo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.UpdateClient;
import com.weltemex.android.wo.ui.fragment.business.BitmapFragment;
import com.weltemex.android.wo.ui.fragment.function.AboutFragment;
import com.weltemex.android.wo.ui.fragment.function.ExquisiteDetailFragment;
import com.weltemex.spanner.crash.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.wbtech.ums.UmsAgent;

public class GenericActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmsAgent.uploadLog(GenericActivity.this, Account.getInstance().getPhoneNumber());
        setContentView(R.layout.fragment_common);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Positions 9, 10 and 11 open the about, exquisite detail and bitmap fragments. A missing
        // extra (-1) or any other value leaves the container empty and the transaction
        // uncommitted.
        int position = getIntent().getIntExtra("position", -1);
        switch (position) {
            case 9:
                transaction.replace(R.id.fragment_common, new AboutFragment());
                transaction.commit();
                break;
            case 10:
                transaction.replace(R.id.fragment_common, new ExquisiteDetailFragment());
                transaction.commit();
                break;
            case 11:
                transaction.replace(R.id.fragment_common, new BitmapFragment());
                transaction.commit();
                break;
            default:
                break;
        }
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
     * A grantResults[0] of -1 is PackageManager.PERMISSION_DENIED, so only a granted first
     * permission starts the download; an empty result, as when the request is cancelled, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is UpdateClient's storage request, as on the main screen: download once it is granted.
        if (requestCode == 101 && grantResults.length != 0 && grantResults[0] != -1) {
            UpdateClient.getUpdateClient().doDownloadApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to UMShareAPI, which needs it to complete share and
        // third-party login flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
