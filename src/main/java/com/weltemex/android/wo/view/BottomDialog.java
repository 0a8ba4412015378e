/*
 * Shows a full-width dialog at the bottom of the screen with two text options. Each option starts
 * ControlActivity with a different "position" extra and then closes the dialog, and a touch
 * outside the dialog also cancels it.
 */
package com.weltemex.android.wo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.activity.ControlActivity;

/**
 * 底部对话框
 */
public class BottomDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;

	public BottomDialog(Context context) {
		super(context, R.style.pop_dialog);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_dialog_bottom, null);
		setContentView(view);
		initView();
	}
	
	private void initView(){
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// The layout is set on the window after setContentView, so the dialog spans the full
		// screen width while its height wraps the content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		TextView firstText = (TextView) findViewById(R.id.firstText);
		TextView secondText = (TextView) findViewById(R.id.secondText);
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Clicks from any other view start nothing, but they still reach the cancel below.
		switch (v.getId()) {
		case R.id.firstText:
			intent = new Intent(mContext, ControlActivity.class);
			intent.putExtra("position", 4);
			mContext.startActivity(intent);
			break;
		case R.id.secondText:
			intent = new Intent(mContext, ControlActivity.class);
			intent.putExtra("position", 6);
			mContext.startActivity(intent);
			break;
		}
		// Cancel only while showing, so the dialog is closed after either option has launched its
		// activity.
		if(isShowing()){
			cancel();
		}
	}

}
