/*
 * Shows a three-page swipe guide with an agreement dialog on top. Declining the agreement ends the
 * process, and accepting only dismisses the dialog. The image on the last page opens
 * AdFullActivity with NEW_TASK and CLEAR_TOP flags, stores "isFirstOpen" as "false" and finishes
 * this screen. Pause and resume are reported to two analytics agents.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.activity.AdFullActivity;
import com.weltemex.android.wo.ui.adapter.GuidePagerAdapter;
import com.weltemex.android.wo.view.AgreementDialog;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用ViewPager做的滑动引导页
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewpager;
	private ImageView openImage;
	private List<View> views = new ArrayList<View>();
	private GuidePagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.viewpager_guide_01, null);
		View view2 = inflater.inflate(R.layout.viewpager_guide_02, null);
		View view3 = inflater.inflate(R.layout.viewpager_guide_03, null);
		// Only the third page holds the open button, so leaving the guide this way requires
		// swiping to the end.
		openImage = (ImageView) view3.findViewById(R.id.openImage);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		adapter = new GuidePagerAdapter(this, views);
		viewpager.setAdapter(adapter);
		showAgreementDialog();

		openImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this,
						AdFullActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				GuideActivity.this.startActivity(intent);
				// Saved only on this path, so the flag changes just when the user leaves through
				// the last page, not when the agreement is declined.
				PreferenceUtils.setString(GuideActivity.this, "isFirstOpen", "false");
				finish();
			}
		});

	}

	/**
	 * 显示协议对话框
	 */
	private void showAgreementDialog() {
		final AgreementDialog agreementDialog = new AgreementDialog(
				GuideActivity.this);
		agreementDialog.setCancelBtn(new View.OnClickListener() {
			public void onClick(View v) {
				// System.exit(0) ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		agreementDialog.setSubmitBtn(new View.OnClickListener() {
			public void onClick(View v) {
				agreementDialog.dismiss();
			}
		});
		agreementDialog.mShow();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each agent gets paired onPause/onResume calls, made after the superclass handlers.
		UmsAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
		StatService.onResume(this);
	}
}
