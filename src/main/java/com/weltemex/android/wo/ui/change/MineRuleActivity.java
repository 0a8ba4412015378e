/*
 * Shows a rules screen titled 规则 with two tappable rows, and both open RuleActivity. The two
 * launches differ only in the boolean extra "flag". The screen's resume and pause are reported to
 * the UmsAgent and StatService analytics.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.RuleActivity;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

public class MineRuleActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.n_rule_activity);
		initTitleBar();
		setTitle("规则");
		RelativeLayout magicCoin = (RelativeLayout)findViewById(R.id.layout_magic_coin);
		RelativeLayout sign = (RelativeLayout)findViewById(R.id.layout_sign);
		magicCoin.setOnClickListener(this);
		sign.setOnClickListener(this);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the calls in onPause, so both trackers see each stretch of time the screen
		// is in the foreground.
		UmsAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// A new ShareUtil is created on every tap. Its delayEnable receives the tapped row before
		// either launch.
		ShareUtil shareUtil = new ShareUtil();
		switch (v.getId()) {
		case R.id.layout_magic_coin :
			shareUtil.delayEnable(v);
			Intent magicIntent = new Intent(MineRuleActivity.this, RuleActivity.class);
			// The magic-coin row sends true and the sign row below sends false. This extra is the
			// only difference between the two intents.
			magicIntent.putExtra("flag", true);
			startActivity(magicIntent);
			break;
		case R.id.layout_sign :	
			shareUtil.delayEnable(v);
			Intent signIntent = new Intent(MineRuleActivity.this, RuleActivity.class);
			signIntent.putExtra("flag", false);
			startActivity(signIntent);
			break;
		}
	}

}
