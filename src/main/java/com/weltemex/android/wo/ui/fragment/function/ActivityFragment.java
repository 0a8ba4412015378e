/*
 * Hosts two ActivityListFragment pages in a ViewPager and keeps a RadioGroup in step with it.
 * Checking a radio button moves the pager. Selecting a page checks the matching button, which
 * calls onCheckedChanged again and sets the item the pager already shows. The back listener
 * finishes the host activity.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.weltemex.android.wo.R;
import com.weltemex.spanner.crash.BaseFragment;

/**
 * 热门活动
 * 
 */
public class ActivityFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	protected static final String TAG = "ActivityFragment";
	private RadioGroup radioGround;
	ActivityPageAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * These hold the most recent instances the adapter created for pages 0 and 1.
	 */
	ActivityListFragment nowFragment;
	ActivityListFragment pastFragment;

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout activity = (LinearLayout) inflater.inflate(
				R.layout.activities, null);
		this.initTitleBar(activity, backListener);
		this.setTitle("热门活动");
		radioGround = (RadioGroup) activity
				.findViewById(R.id.activities_tabs_business);
		radioGround.setOnCheckedChangeListener(this);
		viewPager = (ViewPager) activity.findViewById(R.id.activity_viewpager);
		pagerAdapter = new ActivityPageAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 1 keeps the page that is not shown alive as well.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		return activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.activities_radiobutton_now:
			viewPager.setCurrentItem(0);
			break;
		case R.id.activities_radiobutton_past:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	/**
	 * The state pager adapter calls getItem whenever a page has to be created. Each call builds a
	 * new ActivityListFragment and calls setPosition before returning it, because the fragment's
	 * onCreateView uses that position to choose which list it shows.
	 */
	class ActivityPageAdapter extends FragmentStatePagerAdapter {

		public ActivityPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				nowFragment = new ActivityListFragment();
				nowFragment.setPosition(0);
				return nowFragment;
			case 1:
				pastFragment = new ActivityListFragment();
				pastFragment.setPosition(1);
				return pastFragment;

			default:
				// Only 0 and 1 are requested, because getCount returns 2.
				return null;
			}

		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any page other than 0 checks the past-activities button.
		if (position == 0) {
			radioGround.check(R.id.activities_radiobutton_now);
		} else {
			radioGround.check(R.id.activities_radiobutton_past);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
