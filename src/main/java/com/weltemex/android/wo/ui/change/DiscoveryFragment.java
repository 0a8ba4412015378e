/*
 * Shows four category pages in a ViewPager under a scrollable tab strip, and keeps the radio tabs,
 * the header image and the pager in step in both directions. Tapping a tab moves the pager, and
 * swiping checks the matching tab. The onScroll flag marks a swipe-driven change, so the tab
 * callback that this check fires does not move the pager again. Each page is built by the adapter
 * with the strip and its measured height. Pages then receive the shared distance, the front page,
 * scroll-to-top and touch-interception calls through the fragment fields, which stay null until
 * the adapter creates that page.
 */
package com.weltemex.android.wo.ui.change;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.State;
import com.weltemex.android.wo.interfaces.OnHomeFlipperListener;
import com.weltemex.android.wo.ui.fragment.control.ScreenSlidePageDiscoveryFragment;
import com.weltemex.android.wo.view.ScrollLinearLayout;
import com.weltemex.spanner.crash.BaseFragment;
import com.wbtech.ums.UmsAgent;

/**
 * 发现页：四个类别分页显示，切换类别不进行重新加载
 * 
 */
public class DiscoveryFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, OnHomeFlipperListener, ViewPager.OnPageChangeListener {
	private static final String TAG = DiscoveryFragment.class.getSimpleName();
	/**
	 * Also sets the offscreen limit to NUM_PAGES - 1, so all four pages stay alive and each
	 * fragment field keeps pointing at a live page.
	 */
	private static final int NUM_PAGES = 4;
	// 顶部父布局
	private LinearLayout lin;
	// 顶部可滚动的标签区域
	private ScrollLinearLayout tabStretch;
	// 标题切换
	private RadioGroup radioGroup;
	private ImageView discovertImage;
	// viewPager 滑动
	private ViewPager mViewPager;
	// 适配器
	private PagerAdapter mPagerAdapter;
	// 滑动监听当前位置
	private int pagePosition;
	// 顶部标签区域高度
	private int topViewHeight;
	/**
	 * Used as the strip's top offset by scrollToTop and passed to every page on creation. It is
	 * not reassigned in this class, so it stays 0.
	 */
	private int maxScrollHeight = 0;
	// 数据1
	private ScreenSlidePageDiscoveryFragment fragment1;
	// 数据2
	private ScreenSlidePageDiscoveryFragment fragment2;
	// 数据3
	private ScreenSlidePageDiscoveryFragment fragment3;
	// 数据4
	private ScreenSlidePageDiscoveryFragment fragment4;
	/** 滚动距离 */
	int distance;
	/** 当前状态：top标题停靠不动； bottom tab停靠不动； none 随滚动滑动 */
	private State homeState;
	/**
	 * Page that was current at the last idle pager state. At idle it is compared with pagePosition
	 * to tell whether the pager landed on a different page.
	 */
	int lastPage;

	public DiscoveryFragment() {

	}

	// 返回监听
	View.OnClickListener backListener = new View.OnClickListener() {
		// The host must be a BeginActivity, or this cast throws ClassCastException.
		@Override
		public void onClick(View v) {
			((BeginActivity) getActivity()).setFragmentSelection(0);
		}
	};

	View.OnClickListener popupSetting = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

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

	/**
	 * 初始化基础控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lin = (LinearLayout) inflater.inflate(R.layout.n_discovery_fragment, null);
		initTitleBar(lin, backListener);
		setTitle("发现我的地盘");
		((LinearLayout) lin.findViewById(R.id.title_bar_left)).setVisibility(View.INVISIBLE);
		radioGroup = (RadioGroup) lin.findViewById(R.id.tabs_home_radiogroup);
		tabStretch = (ScrollLinearLayout) lin.findViewById(R.id.tabs_home_stretch);
		// viewPager滑动监听
		mViewPager = (ViewPager) lin.findViewById(R.id.home_pager);

		radioGroup = (RadioGroup) lin.findViewById(R.id.tabs_home_radiogroup);
		discovertImage = (ImageView) lin.findViewById(R.id.discovertImage);
		radioGroup.setOnCheckedChangeListener(this);
		// Measuring with UNSPECIFIED in both directions gives the strip's natural height before
		// any layout pass. That makes topViewHeight known before the adapter builds pages with it.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		tabStretch.measure(w, h);
		topViewHeight = tabStretch.getMeasuredHeight();
		initUserData();
		return super.onCreateView(lin);
	}

	/**
	 * 初始化数据
	 */
	public void initUserData() {
		mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
		mViewPager.setOffscreenPageLimit(NUM_PAGES - 1);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(pagePosition);
		// Before the first layout the selection is dispatched without any scroll, so no idle
		// callback follows to clear the flag.
		onScroll = false;
		// Starting lastPage equal to pagePosition means the first idle state does not count as a
		// page change, so scrollToTop is skipped.
		lastPage = pagePosition;

		// Sets the header image for pagePosition. If the check changes the selected tab,
		// onCheckedChanged runs with onScroll false and re-selects the same page.
		radioGroupValidate();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// While a selected page is settling, this callback comes from radioGroupValidate's own
		// check. So the tabs are only re-synced to pagePosition and no second setCurrentItem is
		// issued.
		if (onScroll) {
			radioGroupValidate();
			return;
		}
		if (distance < maxScrollHeight) {
			scrollToTop();
		}
		// Pages intercept touches during a tab-driven page change; the next idle state in
		// onPageScrollStateChanged releases this.
		touchControl(true);
		// Example: tapping the discount tab calls setCurrentItem(1). onPageSelected then sets
		// pagePosition to 1 and checks that already-checked tab, which fires no further change.
		switch (checkedId) {
		// 流量
		case R.id.tabs_home_radio_flow:
			mViewPager.setCurrentItem(0);
			break;
		// 优惠
		case R.id.tabs_home_radio_discount:
			mViewPager.setCurrentItem(1);

			break;
		// 娱乐
		case R.id.tabs_home_radio_entertain:
			mViewPager.setCurrentItem(2);
			break;
		// 魔盒
		case R.id.tabs_home_radio_magic:
			mViewPager.setCurrentItem(3);

			break;

		}// switch
	}

	/**
	 * Maps pagePosition 0 to 3 to its tab and header image; any other value changes nothing. The
	 * check re-enters onCheckedChanged only when the selected tab differs.
	 */
	void radioGroupValidate() {
		switch (pagePosition) {
		case 0:
			radioGroup.check(R.id.tabs_home_radio_flow);
			discovertImage.setBackgroundResource(R.drawable.ic_discovery_flow);
			break;
		case 1:
			radioGroup.check(R.id.tabs_home_radio_discount);
			discovertImage.setBackgroundResource(R.drawable.ic_discovery_discount);
			break;
		case 2:
			radioGroup.check(R.id.tabs_home_radio_entertain);
			discovertImage.setBackgroundResource(R.drawable.ic_discovery_entertain);
			break;
		case 3:
			radioGroup.check(R.id.tabs_home_radio_magic);
			discovertImage.setBackgroundResource(R.drawable.ic_discovery_magic);
			break;
		}
	}

	@Override
	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public void globalUpdate() {
		if (fragment1 != null) {
			fragment1.onGlobalScroll(distance);
		}
		if (fragment2 != null) {
			fragment2.onGlobalScroll(distance);
		}
		if (fragment3 != null) {
			fragment3.onGlobalScroll(distance);
		}
		if (fragment4 != null) {
			fragment4.onGlobalScroll(distance);
		}

	}

	@Override
	public int getDistance() {
		return distance;
	}

	@Override
	public int getItemHeight() {
		return 0;
	}

	public boolean isRecorded() {
		return movement;
	}

	boolean movement;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Idle ends both swipes and tab-driven page changes, so onScroll is cleared and touch
		// interception is released only here.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// 检测到非当前界面，且控件处于非顶端位置时自动将控件移动到顶端
			if (lastPage != pagePosition && homeState != State.TOP)
				scrollToTop();
			// 滑动结束重置状态
			onScroll = false;
			lastPage = pagePosition;
			touchControl(false);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for swipes and for setCurrentItem alike. onScroll stays true until the next idle
		// state, so tab callbacks in between only re-sync.
		pagePosition = position;
		onScroll = true;
		radioGroupValidate();
		pageValidate();
	}

	@Override
	public void setStates(State homeState) {
		this.homeState = homeState;
	}

	@Override
	public State getStates() {
		return homeState;
	}

	private boolean onScroll = false;

	/**
	 * 适配器
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 进行数据处理
			switch (position) {
			// 流量
			case 0:
				fragment1 = new ScreenSlidePageDiscoveryFragment();
				fragment1.setOnHomeFlipperListener(DiscoveryFragment.this);
				fragment1.setPosition(0);
				// Only the first page gets the front position at creation; the others get it
				// through pageValidate on the next selection.
				fragment1.setFrontPosition(pagePosition);
				fragment1.create(position, maxScrollHeight, topViewHeight, tabStretch);
				return fragment1;

			case 1:
				fragment2 = new ScreenSlidePageDiscoveryFragment();
				fragment2.setOnHomeFlipperListener(DiscoveryFragment.this);
				fragment2.setPosition(1);
				fragment2.create(position, maxScrollHeight, topViewHeight, tabStretch);
				return fragment2;

			case 2:
				fragment3 = new ScreenSlidePageDiscoveryFragment();
				fragment3.setOnHomeFlipperListener(DiscoveryFragment.this);
				fragment3.setPosition(2);
				fragment3.create(position, maxScrollHeight, topViewHeight, tabStretch);
				return fragment3;

			case 3:
				fragment4 = new ScreenSlidePageDiscoveryFragment();
				fragment4.setOnHomeFlipperListener(DiscoveryFragment.this);
				fragment4.setPosition(3);
				fragment4.create(position, maxScrollHeight, topViewHeight, tabStretch);
				return fragment4;
			}
			return null;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	/**
	 * Moves the strip to maxScrollHeight and records that as distance, so a later globalUpdate
	 * pushes this offset. Each created page is then told to scroll to its own top.
	 */
	void scrollToTop() {
		tabStretch.smoothScrollTo(0, maxScrollHeight);
		distance = maxScrollHeight;
		if (fragment1 != null) {
			fragment1.scrollToTop();
		}
		if (fragment2 != null) {
			fragment2.scrollToTop();
		}
		if (fragment3 != null) {
			fragment3.scrollToTop();
		}
		if (fragment4 != null) {
			fragment4.scrollToTop();
		}
	}

	/**
	 * 将当前页位置同步给各子页面
	 */
	void pageValidate() {
		if (fragment1 != null) {
			fragment1.setFrontPosition(pagePosition);
		}

		if (fragment2 != null) {
			fragment2.setFrontPosition(pagePosition);
		}
		if (fragment3 != null) {
			fragment3.setFrontPosition(pagePosition);
		}
		if (fragment4 != null) {
			fragment4.setFrontPosition(pagePosition);
		}

	}

	/**
	 * 统一控制各子页面是否拦截触摸事件
	 * 
	 * @param interrupt
	 */
	void touchControl(boolean interrupt) {
		// Only pages the adapter has created so far are updated.
		if (fragment1 != null) {
			fragment1.getRootView().setInterruptTouchEvent(interrupt);
		}
		if (fragment2 != null) {
			fragment2.getRootView().setInterruptTouchEvent(interrupt);
		}
		if (fragment3 != null) {
			fragment3.getRootView().setInterruptTouchEvent(interrupt);
		}
		if (fragment4 != null) {
			fragment4.getRootView().setInterruptTouchEvent(interrupt);
		}
	}

	@Override
	public void over(int flag, Object respParam) {
		super.over(flag, respParam);
	}

}
