/*
 * Schedules a daily repeating alarm at 14:00 that broadcasts to MessageAlarm, triggered by boot,
 * by the app's start broadcast or by a Wi-Fi connection. Every path posts MSG_SET_ALARM_TIME to
 * setAlarmTimeHandler, which builds the trigger time and registers the alarm. The Wi-Fi path first
 * compares today's date with the one MessageAlarm saves after a pull.
 */
package com.weltemex.android.wo.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.weltemex.android.wo.common.PreferenceUtils;

import java.util.Calendar;

/**
 * 描述：定时任务：<br>
 * 功能: 触发PowerOnReceive的入口:
 *  (1)开机后触发
 *  (2)应用启动广播触发
 *  (3)WiFi连接状态变化触发：当前时间在14:00到22:00之间且当天未拉取过消息时才设置
 *  设置的AlarmManager每天14:00开始，间隔一天获取一次服务器消息
 */
public class PowerOnReceive extends BroadcastReceiver {

	public static final int MSG_SET_ALARM_TIME = 2000;
	private Context mContext;
	private Calendar mCalendar = Calendar.getInstance();
	// 应用启动广播
	public static final String START_APP = "com.weltemex.android.wo.startapp";
	/**
	 * This is the same preference key MessageAlarm writes, so both files share one stored date.
	 */
	private static final String KEY_LAST_NOTIFY_DATE = "key_last_notify_date";
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// 开机静默启动广播和应用启动广播
		String action = intent.getAction();
		if (action.equals(BOOT_COMPLETED) || action.equals(START_APP)) {
			setAlarmTimeHandler.sendEmptyMessage(MSG_SET_ALARM_TIME);
		}
		
		else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
			Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				boolean isConnected = state == NetworkInfo.State.CONNECTED;
				if(isConnected){
					Log.i("PowerOnReceive", "networkInfo.getState() == State.CONNECTED");
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					String year = String.valueOf(calendar.get(Calendar.YEAR));
					String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
					String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					String lastDate = PreferenceUtils.getString(context, KEY_LAST_NOTIFY_DATE);
					Log.i("PowerOnReceive", "lastDate="+lastDate);
					Log.i("PowerOnReceive", "curDate="+year+month+day);
					Log.i("PowerOnReceive", "hour="+hour);
					// Scheduling happens only between 14:00 and 21:59 on a day with no saved pull,
					// so for example hour 13 or hour 22 skips it.
					if(!(year+month+day).equals(lastDate) && hour >= 14 && hour < 22){
						setAlarmTimeHandler.sendEmptyMessage(MSG_SET_ALARM_TIME);
					}
				}
			}
		}
	}

	// 设置定时任务的handler
	private Handler setAlarmTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_ALARM_TIME:
				// 利用AlarmManager定时启动广播获取新信息
				mCalendar.setTimeInMillis(System.currentTimeMillis());
				mCalendar.set(Calendar.HOUR_OF_DAY, 14);//单位为24h
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
				mCalendar.set(Calendar.MILLISECOND, 0);

				Intent intent = new Intent(mContext, MessageAlarm.class);
				// Request code 0 with the same intent gives the same PendingIntent each time, so
				// registering again replaces the earlier alarm instead of adding a second one.
				PendingIntent pi = PendingIntent
						.getBroadcast(mContext, 0, intent, 0);
				AlarmManager am = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				// The interval is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, and RTC_WAKEUP
				// wakes the device for each trigger.
				am.setRepeating(AlarmManager.RTC_WAKEUP,//任务启动类型
				mCalendar.getTimeInMillis(),//第一次任务启动时间 
				24 * 60 * 60 * 1000, //两次任务启动的间隔时间
				pi);
				break;
			}
			
			super.handleMessage(msg);
		}
	};
}
