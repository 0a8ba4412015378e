/*
 * Reports an app event to the statistics service on a worker thread, then records the outcome for
 * that app in CountDao on the main thread.
 */
package com.weltemex.android.wo.receive;

import android.os.AsyncTask;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.db.CountDao;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.services.client.StatisticsServiceClient;

public class CountTask extends AsyncTask<String, String, GenericResp> {

	private String appName;
	
	/**
	 * appName keys the CountDao rows written after the response.
	 */
	public CountTask(String appName) {
		this.appName = appName;
	}
	
	@Override
	protected GenericResp doInBackground(String... params) {
		GenericResp res = null;
		StatisticsServiceClient ser = new StatisticsServiceClient();
		// params must hold at least three strings, in order event kind, app name and package name,
		// as CountBroadcastReceiver passes them.
		res = ser.addEvent(Account.getInstance().getToken(), params[0], params[1], params[2]);
		
		return res;
	}
	
	@Override
	protected void onPostExecute(GenericResp result) {
		// The app's rows give way to one row whose third value is 1 only when the server answered "ok".
		CountDao.getInstance().deleteData(appName);
		if ("ok".equals(result.getStatus())) {
			System.out.println(">>>>>>>>>>>>>>>>>>>");
			CountDao.getInstance().insertOneData(appName, new int[]{1, 1, 1});
		} else {
			CountDao.getInstance().insertOneData(appName, new int[]{1, 1, 0});
		}
		
	}
}
