/*
 * Alarm-driven receiver that pulls new messages from the message service and turns each one into a
 * status-bar notification. onReceive starts MessageTask, which syncs from the stored last ID on a
 * worker thread and then, on the main thread, parses each message's JSON payload and starts one
 * LoadImgTask for it. Each LoadImgTask downloads the logo through loadImage and then calls
 * showNotification. After the last message, the highest ID and today's date are saved to
 * preferences, and PowerOnReceive reads that date to decide whether to schedule again.
 */
package com.weltemex.android.wo.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.spanner.model.message.Msg;
import com.weltemex.spanner.services.message.pojo.SyncMessageResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.MessageServiceClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：定时任务：<br>
 * 功能：查询是否有新消息，有的话显示对应的通知.<br>
 * 实现逻辑：<br>
 * 1.从上次记录的最后消息ID开始向服务端同步消息<br>
 * 2.为每条新消息生成通知<br>
 * 3.记录当前最后一次显示的新消息ID及日期<br>
 */
public class MessageAlarm extends BroadcastReceiver {

	/**
	 * Written in doInBackground and read only in onPostExecute, which runs after it.
	 */
	private SyncMessageResp resp;

	// 记录最后一次的新消息ID，默认从ID为1的新消息开始显示
	private static final String KEY_LAST_NOTIFY_ID = "key_last_notify_id";
	// 记录最后一次完成拉取消息后的日期
	private static final String KEY_LAST_NOTIFY_DATE = "key_last_notify_date";

	private Context mContext;

	/**
	 * Running maximum of the message IDs seen in the batch, saved as the last-notify ID after the
	 * final message.
	 */
	private long largeId = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		MessageTask task = new MessageTask();
		task.execute("");
	}
	
	private class MessageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The sync starts from the stored ID, or from 1 when nothing has been saved yet.
			long lastNotifyId = PreferenceUtils.getLong(mContext,KEY_LAST_NOTIFY_ID, 1);
			MessageServiceClient client = new MessageServiceClient();
			resp = client.syncMessage("", null, lastNotifyId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			
			System.out.println("onPostExecute >>>>>>>>resp.getStatus()=" + resp.getStatus() );
			
			// Any status other than "ok", or an empty list, leaves both preferences untouched, so
			// the next run syncs from the same ID.
			if("ok".equals(resp.getStatus()) && resp.getMegs().size() > 0){
				for (int i = 0; i < resp.getMegs().size(); i++) {
					Msg msg = resp.getMegs().get(i);

					System.out.println("msg.getPayload() >>>>>>>>>>>>>>>>>>>>>>>> " + msg.getPayload());
					
					String title = "";
					String content = "";
					String columnId = "";
					String type = "";
					String logo = "";
					String url = "";
					// The title comes from the "tile" key. A JSONException from a missing key
					// stops parsing there, so fields read before it keep their values and the rest
					// stay empty strings.
					try {
						JSONObject obj = new JSONObject(msg.getPayload());
						title = obj.getString("tile");
						content = obj.getString("content");
						columnId = obj.getString("columnId");
						type = obj.getString("type");
						logo = obj.getString("logo");
						url = obj.getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(content == null){
						content = "";
					}
					
					// The message ID, narrowed to int, becomes both the notification ID and the
					// PendingIntent request code, so a repeated ID replaces the earlier
					// notification.
					new LoadImgTask(msg.getId().intValue(),title, content, columnId, type, url).execute(logo);

					if(largeId < msg.getId()){
						largeId = msg.getId();
					}
					// Preferences are written once per batch, after the last message is handed to
					// its LoadImgTask and before any notification appears.
					if (i == resp.getMegs().size() - 1) {
						PreferenceUtils.setLong(mContext,
								KEY_LAST_NOTIFY_ID, largeId);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System
								.currentTimeMillis());
						// Month is 1-based and no part is zero-padded, and PowerOnReceive builds
						// its string the same way for the comparison.
						String year = String.valueOf(calendar
								.get(Calendar.YEAR));
						String month = String.valueOf(calendar
								.get(Calendar.MONTH) + 1);
						String day = String.valueOf(calendar
								.get(Calendar.DAY_OF_MONTH));
						PreferenceUtils.setString(mContext,
								KEY_LAST_NOTIFY_DATE, year + month + day);
					}
				}
			}
		}
	}

	/**
	 * 从服务器下载通知图片
	 */
	private Bitmap loadImage(String url) {
		// Returns null on a malformed URL (an empty logo, for example), on any IO error, or when
		// BitmapFactory cannot decode the stream. The stream is closed before the connection is
		// disconnected.
		Bitmap bitmap = null;
		try {
			final URL myFileUrl = new URL(url);
			final HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			try {
				conn.connect();
				final InputStream is = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 显示通知栏信息
	 * @param id
	 * @param title
	 * @param content
	 * @param columnId
	 * @param type
	 * @param mLoadImgBitmap
	 * @param url
	 */
	private void showNotification(int id, String title, String content,
			String columnId, String type, Bitmap mLoadImgBitmap, String url) {
		NotificationManager mNManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = null;

		// 跳转服务商详情
		if (type.equals("4")) {
			notificationIntent = new Intent(mContext,
					BusinessDetailActivity.class);
			// For type "4", columnId must parse as a long, because Long.parseLong throws
			// otherwise. The Resource bean and the "notifyType" marker travel in the extras.
			Bundle bundle = new Bundle();
			Resource res = new Resource();
			res.setName(title);
			res.setId(String.valueOf(id));
			res.setColumnId(Long.parseLong(columnId));
			res.setType(type);
			res.setUrl(url);
			bundle.putSerializable("resBean", res);
			bundle.putString("collectType", "1");
			bundle.putString("notifyType", "notifyType");
			notificationIntent.putExtras(bundle);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		}

		// 打开网页
		else if (type.equals("8")) {
			notificationIntent = new Intent(mContext, WebViewActivity.class);
			notificationIntent.putExtra("url", url);
			notificationIntent.putExtra("notifyType", "notifyType");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		}

		else {
			// Any other type, including the empty string left by a failed parse, opens
			// BeginActivity.
			notificationIntent = new Intent(mContext, BeginActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		}

		// The request code keeps each message's PendingIntent distinct, and FLAG_UPDATE_CURRENT
		// refreshes the extras when the same ID comes again.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
		// Below API 16, setLatestEventInfo is called through reflection, and any failure is only
		// printed while the bare notification is still used.
		if (Build.VERSION.SDK_INT < 16) {

			Class<?> notificationClass = notification.getClass();
			try {
				Method setLatestEventInfo = notificationClass.getDeclaredMethod(
						"setLatestEventInfo", new Class[] { Context.class,
								CharSequence.class, CharSequence.class,
								PendingIntent.class });
				setLatestEventInfo.invoke(notification, new Object[] {
						mContext, title, content, contentIntent });
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			notification = new Notification.Builder(mContext).setAutoCancel(true).setContentTitle(title).setContentText(content).setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).build();
		}
		notification.contentIntent = contentIntent;

		// notification的布局
		RemoteViews notifyView = new RemoteViews(mContext.getPackageName(),
				R.layout.notify_payload);

		// 绑定notification布局的控件
		if (mLoadImgBitmap != null) {
			// A null bitmap from loadImage falls back to the launcher icon.
			notifyView.setImageViewBitmap(R.id.id_image_flag, mLoadImgBitmap);
		} else {
			notifyView.setImageViewResource(R.id.id_image_flag,
					R.drawable.ic_launcher);
		}

		notifyView.setTextViewText(R.id.id_notify_title, title);
		notifyView.setTextViewText(R.id.id_notify_content, content);

		
		// This custom layout replaces the standard view, so it is what is shown, whichever branch
		// built the notification.
		notification.contentView = notifyView;
		// Auto-cancel is set here because the pre-16 path never goes through setAutoCancel.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNManager.notify(id, notification);
	}

	/**
	 * 异步加载图片
	 * 
	 */
	private class LoadImgTask extends AsyncTask<String, String, String> {

		/**
		 * Holds one message's fields between MessageTask and showNotification. The bitmap is set
		 * on the worker thread and read in onPostExecute on the main thread.
		 */
		private Bitmap mLoadImgBitmap = null;
		int id;
		String title;
		String content;
		String type;
		String columnId;
		String url;

		public LoadImgTask(int id, String title, String content,String columnId , String type,String url) {
			this.id = id;
			this.title = title;
			this.content = content;
			this.columnId = columnId;
			this.type = type;
			this.url = url;
		}

		@Override
		protected String doInBackground(String... params) {
			mLoadImgBitmap = null;
			// 从服务器端加载通知图片
			mLoadImgBitmap = loadImage(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 显示通知
			showNotification(id,title, content, columnId, type, mLoadImgBitmap, url);
		}
	}
}
