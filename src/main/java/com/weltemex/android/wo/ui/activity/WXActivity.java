/*
 * Displays the static about_wx layout under the shared title bar, titled 官方微信, with no further
 * behavior.
 */
package com.weltemex.android.wo.ui.activity;

import android.os.Bundle;

import com.weltemex.android.wo.R;
import com.weltemex.spanner.crash.BaseActivity;

public class WXActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_wx);
        initTitleBar();
        setTitle("官方微信");
    }

}
