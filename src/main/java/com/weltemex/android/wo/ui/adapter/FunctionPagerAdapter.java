/*
 * Pages a list of functions eight at a time, building one page view up front for each group of
 * eight. When the pager instantiates a page, a FunctionAdapter is created for that slice, and a
 * cell tap is mapped back to a list index and routed by the function's name: a fragment switch on
 * BeginActivity, a login-gated activity launch, the about screen, or the browser. changed()
 * rebuilds the page views after the shared list has been changed. The context must be an Activity,
 * and a BeginActivity for the fragment-switch branches.
 */
package com.weltemex.android.wo.ui.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.ui.activity.ControlActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.change.BeginActivity;
import com.weltemex.android.wo.view.MyGridView;
import com.weltemex.android.wo.view.ToastUtil;
import com.weltemex.woplayer.model.Resource;
import com.huawei.sa.AccelerationCallBack;
import com.huawei.sa.AccelerationSDK;
import com.huawei.sa.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionPagerAdapter extends PagerAdapter
{

	private AccelerationSDK accelerationSDK;

	private FunctionAdapter adapter;
	private Context context;

	private ArrayList<Resource> articleList;
	/**
	 * One inflated page view per group of eight; a page's index here is its pager position.
	 */
	public List<View> mListViews;

	public FunctionPagerAdapter(Context context,
			ArrayList<Resource> articleList)
	{
		this.context = context;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		this.articleList = articleList;
		// The loop makes ceil(n / 8) pages: 17 items give j = 0, 8 and 16, so 3 pages, and an
		// empty list gives none.
		mListViews = new ArrayList<View>();
		// 每页8个功能，按数量生成页面
		for (int j = 0; j < articleList.size(); j += 8)
		{
			mListViews.add(inflater.inflate(R.layout.home_fragment_item, null));
		}
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2)
	{
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// After changed() the page views are new objects, so old ones are not found and
		// POSITION_NONE makes the pager drop and re-create them.
		int index = mListViews.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public void finishUpdate(View arg0)
	{

	}

	@Override
	public int getCount()
	{
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(View arg0, final int position)
	{

		((ViewPager) arg0).addView(mListViews.get(position), 0);
		MyGridView item = (MyGridView) mListViews.get(position).findViewById(
				R.id.item_grid);
		// A new grid adapter is made each time a page is instantiated; the adapter field keeps
		// only the most recent one.
		adapter = new FunctionAdapter(context, position, articleList);
		item.setAdapter(adapter);

		item.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Skips taps on blank cells. Example: 19 items, page 2, cell 3 gives index 19,
				// which is not below 19, so nothing happens.
				if (articleList.size() > position * 8+arg2)
				{
					setactivity(position,arg2);

				}
			}
		});
		return mListViews.get(position);
	}

	private void setactivity(final int position,int arg2)
	{
		Intent intent;
		// Maps the cell back to its index in the full list, as the grid adapter does.
		int poistion1=position * 8+arg2;
		// Names are tested in order, some by equality and some by substring, and the first branch
		// that matches wins; anything unmatched opens the resource URL in the browser.
		if (articleList.get(poistion1).getName().equals("精彩业务"))
		{
			((BeginActivity) context).setFragmentSelection(5);
		}
		else if (articleList.get(poistion1).getName().equals("云通信录"))
		{
			// Type "3" makes this launch require login, and it is passed on as the enter type.
			openActivity(
					"com.weltemex.android.wo.ui.activity.McloudHomeActivity", "3");
		}
		else if (articleList.get(poistion1).getName().contains("短信彩信"))
		{
			((BeginActivity) context).setFragmentSelection(4);
		}
		else if (articleList.get(poistion1).getName()
				.contains("关于沃玩家"))
		{
			intent = new Intent(context, GenericActivity.class);
			Bundle bleData = new Bundle();
			bleData.putInt("position", 9);
			intent.putExtras(bleData);
			context.startActivity(intent);
		}
		else
		{
			Log.i("", "onItemClick-->getName = "
					+ articleList.get(poistion1).getName());
			RedirectUtils.openBrowser(context, articleList.get(poistion1)
					.getUrl(), true);
		}
	}

	  private void onActivityResult(int requestCode, int resultCode, Object data) 
	  {
		  AppInfo appInfo = new AppInfo(); //初始化加速参数信息
	      appInfo.setType(3);
	      appInfo.setPackageName("com.weltemex.android.wo"); //设置要加速的app包名
	      appInfo.setDuration(150);
	      appInfo.setNeedAccelerationEffects(false);
	      accelerationSDK.startAcceleration(appInfo,new AccelerationCallBack() 
			  {
	    			@Override
	    			protected void onResult(final int arg0, final String arg1)
	    			{
	    				ToastUtil.showLongToast(context,"加速回调："+arg0+"|"+arg1);
	    			}
	    		});
	  }

	/**
	 * Starts an activity by class name inside this app's package. Type "0" opens it directly; any
	 * other type needs the account to be logged in, or else goes to ControlActivity with the type
	 * parsed as an int, so a non-numeric type throws NumberFormatException.
	 */
	private void openActivity(String name, String type)
	{
		Intent intent = new Intent();
		if (!"0".equals(type))
		{
			if (Account.getInstance().isLogin())
			{
				ComponentName cn = new ComponentName("com.weltemex.android.wo",
						name);
				intent.setComponent(cn);
			}
			else
			{
				// 未登录时先进入登录页
				intent = new Intent(context, ControlActivity.class);
				intent.putExtra("position", 0);
				Bundle bundleLogin = new Bundle();
				bundleLogin.putInt("enterType", Integer.parseInt(type));
				intent.putExtras(bundleLogin);
			}
		}
		else
		{
			ComponentName cn = new ComponentName("com.weltemex.android.wo", name);
			intent.setComponent(cn);
		}

		context.startActivity(intent);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// instantiateItem returns the page view itself as its key, so identity is the right test.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// Nothing is saved, so the pager keeps no adapter state across recreation.
		return null;
	}

	@Override
	public void startUpdate(View arg0)
	{
	}

	public void changed()
	{
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// articleList is the same list object passed to the constructor, so the caller must have
		// changed that list before calling this for the page count to follow.
		mListViews.clear();
		for (int j = 0; j < articleList.size(); j += 8)
		{
			mListViews.add(inflater.inflate(R.layout.home_fragment_item, null));
		}
		notifyDataSetChanged();
	}
}
