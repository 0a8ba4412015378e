/*
 * Shows the 热门活动 screen: a title bar with its left item hidden, a two-tab radio group and a pager
 * holding two ActivityListFragment pages. Position 0 holds current activities and position 1 holds
 * past ones. The radio group and pager keep each other in step: checking a button moves the pager,
 * and a swipe checks the matching button. Resume and pause are reported to both UmsAgent and
 * StatService.
 */
package com.weltemex.android.wo.ui.change;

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

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.ui.fragment.function.ActivityListFragment;
import com.weltemex.spanner.crash.BaseFragment;
import com.wbtech.ums.UmsAgent;

public class ActivityFragment extends BaseFragment 
							  implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	
	protected static final String TAG = "ActivityFragment";
	private RadioGroup radioGround;
	private ViewPager viewPager;
	ActivityPageAdapter pagerAdapter;
	ActivityListFragment nowFragment,pastFragment;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 }
	 @Override
	 public void onResume() {
	  super.onResume();
	  UmsAgent.onResume(getActivity());
	  StatService.onResume(this); 
	 }

	 @Override
	 public void onPause() {
	  super.onPause();
	  UmsAgent.onPause(getActivity());
	  StatService.onPause(this);
	 }

	 	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.activities, null);
		initTitleBar(view, backListener);
		setTitle("热门活动");
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.title_bar_left);
		layout.setVisibility(View.INVISIBLE);

		radioGround = (RadioGroup) view
				.findViewById(R.id.activities_tabs_business);
		radioGround.setOnCheckedChangeListener(this);
		
		viewPager = (ViewPager) view.findViewById(R.id.activity_viewpager);
		// The child fragment manager is used because the pages live inside this fragment, not the
		// activity.
		pagerAdapter = new ActivityPageAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// With a limit of 1 and only two pages, both stay alive once created.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		
		return view;
	}
	/**
	 * Switches the host BeginActivity back to fragment 0; the cast throws if this fragment is
	 * hosted by any other activity.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
	    public void onClick(View v) {		
			((BeginActivity)getActivity()).setFragmentSelection(0);
	    }
	};
	
	
	
	
	class ActivityPageAdapter extends FragmentStatePagerAdapter{  
  
		  
        public ActivityPageAdapter(FragmentManager fm) {  
            super(fm);  
        }
        
  
        @Override  
        public int getCount() {  
            return 2;  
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
			}
			return null;
        }  
  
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
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// Checking the button fires onCheckedChanged, which asks for the page already shown, so
		// the round trip stops there.
		if(position == 0){
			radioGround.check(R.id.activities_radiobutton_now);
		}else{
			radioGround.check(R.id.activities_radiobutton_past);
		}
	}

}
