/*
 * Handles a broadcast carrying an "appName" extra by showing a toast, loading the
 * installed-application list in the background, and then starting a CountTask for each entry whose
 * name equals that extra. Control runs from onReceive to getAppData, then to the list callback,
 * then to mHandler, and appList and appName are shared between these steps.
 */
package com.weltemex.android.wo.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weltemex.android.wo.bean.AppInfo;
import com.weltemex.android.wo.common.GetApplicationAsyncTask;

import java.util.ArrayList;

public class CountBroadcastReceiver extends BroadcastReceiver {
	private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	private Context mContext;
	private String appName;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		appName = intent.getStringExtra("appName");
		System.out.println("appName = " + appName);
		
		Toast.makeText(context, "你设置的闹钟时间到了", Toast.LENGTH_LONG).show();

		
		// getAppData returns at once, and the matching happens later, when the callback posts
		// message 1.
		getAppData();
	}
	
	/**
	 * 获取应用信息
	 */
	private void getAppData() {
		GetApplicationAsyncTask task = new GetApplicationAsyncTask();
		task.getApplicationList(mContext, new GetApplicationAsyncTask.GetApplicationList() {
			
			@Override
			public void dataCallback(ArrayList<AppInfo> result) {
				System.out.println("..................");
				if (result != null) {
					// A null result keeps the previous list, which starts empty, so the handler
					// then starts no task.
					appList = result;
				}
				
				mHandler.sendMessage(Message.obtain(mHandler, 1));
			}
		});
	}
	
	
	/**
	 * Built with the receiving thread's looper, so the matching loop runs there, not on whichever
	 * thread delivers dataCallback.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				System.out.println("msg.what ====== 1");
				
				int size = appList.size();
				System.out.println("size = " + size);
				
				for (int i = 0; i < size; i++) {
					// A null appName never matches, and each matching entry starts its own
					// CountTask.
					if (appList.get(i).getAppName().equals(appName)) {
						System.out.println("/////////////////////////");
						
						// 执行异步任务
						CountTask task = new CountTask(appName);
						task.execute("installed", appList.get(i).getAppName(), appList.get(i).getPackageName());
					}
				}
			}
		}
		
		
	};
	
}
