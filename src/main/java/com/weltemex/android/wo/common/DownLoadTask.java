/*
 * Downloads a file from a URL into a local path on a background thread while a modal progress
 * dialog shows the percentage done, then opens the downloaded package in the system installer.
 * onPreExecute builds and shows the dialog, doInBackground streams the response to disk and
 * publishes percentages, onProgressUpdate moves the bar, and onPostExecute dismisses the dialog
 * and picks the outcome. Two flags carry the result across threads: the dialog's cancel button
 * sets iscanceled, and the copy loop sets isCompleted. The installer starts only when the copy
 * completed and the user did not cancel; otherwise a failure toast is shown.
 */
package com.weltemex.android.wo.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.weltemex.android.wo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "DownLoadTask";
	private String urlstr;
	private String filePath;
	private ProgressDialog downloadDialog;
	private Context context;
	private boolean iscanceled = false;
	private int compeleteSize;
	private int fileSize;
	private int downloadId;
	private NotificationManager nm;
	private Notification notification;
	private Class<?> cls;
	private String appName;
	private boolean isCompleted;

	public DownLoadTask(Context context, int downloadId, String urlstr,
			String filePath, String appName, Class<?> cls) {
		super();
		this.context = context;
		this.downloadId = downloadId;
		this.urlstr = urlstr;
		this.filePath = filePath;
		this.appName = appName;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		downloadDialog = new ProgressDialog(context);
		downloadDialog.setIcon(R.drawable.ic_launcher);
		downloadDialog.setTitle("下载中请等待");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCanceledOnTouchOutside(false);

		// The cancel button only dismisses the dialog and raises iscanceled; onPostExecute reads
		// that flag after the transfer.
		downloadDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				downloadDialog.dismiss();
				iscanceled = true;
			}

		});
		downloadDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d(TAG, "==========doInBackground()===========");
		Log.d(TAG, "urlstr = " + urlstr);
		FileOutputStream outStream = null;
		InputStream is = null;
		HttpURLConnection connection = null;
		File tempFile = new File(filePath);
		byte[] buffer = new byte[1024 * 8];
		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			int respondCode = connection.getResponseCode();
			Log.i("NetworkTool", "respondCode=" + respondCode);
			// Only a 200 response writes anything; any other code leaves isCompleted false, so
			// onPostExecute reports failure.
			if (respondCode == 200) {
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
				outStream = new FileOutputStream(tempFile);
				// getContentLength returns -1 when the server sends no length, which the
				// completion check below accepts.
				fileSize = connection.getContentLength();
				is = connection.getInputStream();
				int length = -1;

				while ((length = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, length);
					compeleteSize += length;
					// The percentage is computed in float before truncation, e.g. 4096 of 16384
					// bytes gives 0.25 * 100 = 25.
					publishProgress(Integer
							.valueOf((int) ((float) compeleteSize / fileSize * 100)));
					// Completion means the byte count reached the reported length, or the length
					// is unknown and the stream simply ended.
					if (compeleteSize == fileSize || fileSize < 0) {
						isCompleted = true;
					}

				}
			}
		} catch (Exception e) {
			if (nm != null) {
				nm.cancel(downloadId);
			}
			// Any exception during connect or copy clears isCompleted so the user gets the failure
			// toast instead of an installer for a partial file.
			isCompleted = false;
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				if (nm != null) {
					nm.cancel(downloadId);
				}
				isCompleted = false;
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void onProgressUpdate(Integer... progress) {
		Log.d(TAG, "==========onProgressUpdate()===========" + progress[0]);
		downloadDialog.setProgress(progress[0]);
	}

	protected void onPostExecute(String result) {
		Log.d(TAG, "==========onPostExecute()===========");
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		UpdateClient.getUpdateClient().setFirst(false);
		if (nm != null) {
			nm.cancel(downloadId);
		}
		if (isCompleted && !iscanceled) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			File file = new File(UpdateClient.WO_UPDATE_APP, appName);
			// From API 24 a file URI passed to another app raises FileUriExposedException, so a
			// FileProvider content URI with read permission is used instead.
			if(Build.VERSION.SDK_INT >= 24) {
				Uri apkUri = FileProvider.getUriForFile(context, "com.weltemex.android.wo.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
				context.grantUriPermission("com.weltemex.android.wo",
						apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				context.revokeUriPermission(apkUri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		} else {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void exit() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
		System.exit(0);
	}
}
