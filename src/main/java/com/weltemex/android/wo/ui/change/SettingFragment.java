/*
 * Shows a settings page with a password change entry and a logout button, both handled by onClick.
 * The title bar's back action and a confirmed logout both switch the host BeginActivity to
 * fragment selection 0, so the fragment must be hosted by BeginActivity. Password change opens
 * ControlActivity with position 7. Logout clears the Account singleton only after the user
 * confirms in a dialog.
 */
package com.weltemex.android.wo.ui.change;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.ShareUtil;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.spanner.crash.BaseFragment;
import com.wbtech.ums.UmsAgent;

public class SettingFragment  extends BaseFragment  {
	/**
	 * Because of the cast on getActivity(), the back action throws ClassCastException if the host
	 * is not BeginActivity.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BeginActivity act = (BeginActivity)getActivity();
			act.setFragmentSelection(0);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onResume(getActivity());
		StatService.onResume(this);// 百度统计 
	}

	@Override
	public void onPause() {
		super.onPause();  
		UmsAgent.onPause(getActivity());
		StatService.onPause(this);// 百度统计

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.n_setting_fragment, null);
		initTitleBar(layout, backListener );
		setTitle("设置");
		RelativeLayout modifyPWDLL = (RelativeLayout) layout.findViewById(R.id.layout_modify_pwd);
		Button logoutBtn = (Button) layout.findViewById(R.id.logout_btn);
		
		// Both views use this fragment as their click listener, and onClick dispatches on the view
		// id.
		modifyPWDLL.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_modify_pwd:
			// The tapped view is passed to delayEnable before the activity starts.
			new ShareUtil().delayEnable(v);

			Intent modifyPWD = new Intent(getActivity(),ControlActivity.class);
			modifyPWD.putExtra("position", 7);
			startActivity(modifyPWD);
			break;
		case R.id.logout_btn:
			// 弹出对话框提示要不要注销
			AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
			logoutBuilder.setTitle("确认注销");
			logoutBuilder.setMessage("确定要注销当前用户吗");
			logoutBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Clears the account first, then closes the dialog and returns to selection 0.
					Account.getInstance().clear();
					arg0.cancel();
					BeginActivity act = (BeginActivity) getActivity();
					act.setFragmentSelection(0);
				}
			});
			logoutBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancelling only closes the dialog and leaves the account as it was.
					arg0.cancel();
				}
			});
			AlertDialog logDialog = logoutBuilder.create();
			logDialog.show();
			break;
		default:
			break;
		}
	}


}
