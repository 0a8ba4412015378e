/*
 * Broadcast receiver that turns the received intent's "content" and "extraInfo" string extras into
 * a Feedback record, adds the app's version name, and submits it through FeedbackServiceClient.
 * The submission runs on a new thread, so the network call does not happen on the thread that runs
 * onReceive.
 */
package com.weltemex.spanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.weltemex.spanner.model.feedback.Feedback;
import com.weltemex.spanner.model.feedback.KeyValuePair;
import com.weltemex.woplayer.services.client.FeedbackServiceClient;

public class LoggingReceiver extends BroadcastReceiver implements Runnable {
	private static final String TAG = "LoggingReceiver";
	private Intent intent;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intent and context are stored in fields because run() reads them later, on the worker
		// thread started just below.
		this.intent = intent;
		this.context = context;
		new Thread(this).start();
	}

	@Override
	public void run() {
		FeedbackServiceClient client = new FeedbackServiceClient();
		Feedback feedback = new Feedback();
		feedback.setDesc(intent.getStringExtra("content"));
		// The extra info is sent as a one-element array whose single pair has key "1" and the
		// extraInfo extra as its value.
		KeyValuePair[] extraInfos = new KeyValuePair[1];
		KeyValuePair extraInfo = new KeyValuePair();
		extraInfo.setKey("1");
		extraInfo.setValue(intent.getStringExtra("extraInfo"));
		extraInfos[0] = extraInfo;
		feedback.setExtraInfo(extraInfos);

		// If the package lookup fails, versionName stays null and the feedback is still submitted,
		// with a null app version.
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		feedback.setAppversion(versionName);
		client.addFeedback(feedback);
	}
}
