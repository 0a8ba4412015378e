/*
 * Collects the label, icon and package name of every installed non-system package on a background
 * thread and hands the list to a callback on the UI thread. getApplicationList must be the entry
 * point, because it stores the context and callback that doInBackground and onPostExecute use
 * before it starts the task.
 */
package com.weltemex.android.wo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.weltemex.android.wo.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class GetApplicationAsyncTask extends AsyncTask<Integer, Integer, String> {

	private GetApplicationList mGetApplicationList;
	private Context mContext;
	private ArrayList<AppInfo> appInfo;

	@Override
	protected String doInBackground(Integer... params) {
		PackageManager pm = mContext.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also lists packages removed but whose data was kept.
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		appInfo = new ArrayList<AppInfo>();
		for (PackageInfo info : packages) {
			// only apps that are not part of the system image
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppInfo mAppInfo = new AppInfo();
				mAppInfo.setAppIcon(info.applicationInfo.loadIcon(pm));
				mAppInfo.setAppName(info.applicationInfo.loadLabel(pm).toString());
				mAppInfo.setPackageName(info.packageName);
				appInfo.add(mAppInfo);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// The list is never null here but may be empty when only system packages are installed.
		mGetApplicationList.dataCallback(appInfo);
	}

	public void getApplicationList(Context mContext, GetApplicationList mGetApplicationList) {
		this.mGetApplicationList = mGetApplicationList;
		this.mContext = mContext;
		execute();
	}

	public interface GetApplicationList {
		public void dataCallback(ArrayList<AppInfo> appInfo);
	}
}
