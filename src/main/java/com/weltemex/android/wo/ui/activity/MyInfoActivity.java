/*
 * Shows four pager pages, each a ScreenSlidePageFragment, under a collapsible header (tabStretch),
 * and lets the user move between them either by tapping a radio-group tab or by swiping. The
 * activity is every page's OnHomeFlipperListener. Pages report the header scroll offset and header
 * state through setDistance and setStates, and the activity pushes the shared offset, the front
 * page and collapse requests back to every page created so far. pagePosition and the onScroll flag
 * keep tab checks and page changes in step, so a check made by code does not drive the pager a
 * second time. The header's measured height and the tab background's height are read once in
 * initView and handed to each page when the adapter builds it.
 */
package com.weltemex.android.wo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.bean.State;
import com.weltemex.android.wo.interfaces.OnHomeFlipperListener;
import com.weltemex.android.wo.ui.fragment.control.ScreenSlidePageFragment;
import com.weltemex.android.wo.view.ScrollLinearLayout;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

public class MyInfoActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, OnHomeFlipperListener,
        ViewPager.OnPageChangeListener {
    private RadioGroup radioGroup;

    private ScrollLinearLayout tabStretch;
    private State homeState;

    private ScreenSlidePageFragment fragment1;
    private ScreenSlidePageFragment fragment2;
    private ScreenSlidePageFragment fragment3;
    private ScreenSlidePageFragment fragment4;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Header offset treated as fully collapsed: scrollToTop scrolls to it, onCheckedChanged
     * compares distance with it, and each page receives it in create.
     */
    private int maxScrollHeight = 0;
    private int topViewHeight;
    private int itemHeight;




    private int pagePosition;

    private static final int NUM_PAGES = 4;

    /**
     * True from onPageSelected until the pager goes idle; while set, onCheckedChanged treats a
     * check change as the echo of radioGroupValidate and does not move the pager.
     */
    private boolean onScroll = false;
    /**
     * Shared header scroll offset, written by pages through setDistance or by scrollToTop, and
     * fanned out to all pages by globalUpdate.
     */
    int distance;
    /**
     * Page that was shown at the previous idle state, compared with pagePosition to tell whether a
     * swipe really changed pages.
     */
    int lastPage;
    // 全局mark
    boolean movement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are set up only in getItem, so saved pages are not restored: after re-creation
        // the pager builds them anew.
        super.onCreate(null);
        UmsAgent.uploadLog(this, Account.getInstance().getPhoneNumber());

        setContentView(R.layout.activity_my_info);

        initView();
    }

    private void initView() {
        initTitleBar();
        setTitle("我的");
        radioGroup = (RadioGroup) findViewById(R.id.tabs_home_radiogroup);
        mViewPager = (ViewPager) findViewById(R.id.home_pager);

        tabStretch = (ScrollLinearLayout) findViewById(R.id.tabs_home_stretch);

        // UNSPECIFIED specs measure the header at its natural height before layout, so
        // topViewHeight is known before any page is created.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tabStretch.measure(w, h);
        topViewHeight = tabStretch.getMeasuredHeight();

        // The bitmap is decoded only for its height, which pages read through getItemHeight.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.tabs_bg_switcher);
        itemHeight = bitmap.getHeight();


        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        // With four pages, a limit of 3 keeps every page attached once built, so fragment1 to
        // fragment4 keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);

        // The "tabNum" extra picks the starting page (default 0); a value outside 0 to 3 leaves no
        // tab checked.
        pagePosition = getIntent().getIntExtra("tabNum", 0);
        mViewPager.setCurrentItem(pagePosition);
        // Listeners are attached after the first selection and check, so those calls raise neither
        // onPageSelected nor onCheckedChanged.
        radioGroupValidate();
        mViewPager.setOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * RadioGroup点击事件
     */

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking an id that is already checked makes RadioGroup return without notifying, so
        // this re-check cannot loop.
        if (onScroll) {
            radioGroupValidate();
            return;
        } else {
            if (distance < maxScrollHeight)// 如果没有完全收起，强行收起为千古不变的隔板
                scrollToTop();
        }
        // Page root views intercept touches until the next idle state calls touchControl(false).
        touchControl(true);

        // Each setCurrentItem that changes the page leads to onPageSelected, which updates
        // pagePosition and sets onScroll.
        switch (checkedId) {
            case R.id.tabs_home_radio_booked:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tabs_home_radio_collected:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tabs_home_radio_recommended:

                mViewPager.setCurrentItem(2);
                break;
            case R.id.tabs_home_radio_friend:

                mViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    void radioGroupValidate() {
        switch (pagePosition) {
            case 0:
                radioGroup.check(R.id.tabs_home_radio_booked);
                break;
            case 1:
                radioGroup.check(R.id.tabs_home_radio_collected);
                break;
            case 2:
                radioGroup.check(R.id.tabs_home_radio_recommended);
                break;
            case 3:
                radioGroup.check(R.id.tabs_home_radio_friend);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDistance(int distance) {
        this.distance = distance;

    }

    @Override
    public void globalUpdate() {
        // Null checks skip pages the adapter has not built yet.
        if (fragment1 != null)
            fragment1.onGlobalScroll(distance);
        if (fragment2 != null)
            fragment2.onGlobalScroll(distance);
        if (fragment3 != null)
            fragment3.onGlobalScroll(distance);
        if (fragment4 != null)
            fragment4.onGlobalScroll(distance);
    }

    @Override
    public int getDistance() {

        return distance;
    }

    public boolean isRecorded() {

        return movement;
    }

    /**
     * 滑动停止后，若页面已切换且顶部未收起，则收起顶部，并恢复各页的触摸处理
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 手指松开不在滑动
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The header is collapsed only after a swipe ends on a different page while the header
            // is not at TOP. Ending on the same page leaves it as it is.
            if (lastPage != pagePosition && homeState != State.TOP)
                scrollToTop();

            onScroll = false;

            lastPage = pagePosition;
            touchControl(false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // pagePosition is stored first, so radioGroupValidate and pageValidate use the new page.
        // onScroll is set before the check, so the check's callback is ignored.
        pagePosition = position;
        onScroll = true;
        radioGroupValidate();
        pageValidate();
    }

    @Override
    public void setStates(State state) {
        homeState = state;
    }

    @Override
    public State getStates() {

        return homeState;
    }

    void scrollToTop() {
        // smoothScrollTo only starts an animation, while distance jumps straight to the final
        // value. Each existing page is then reset to its top.
        tabStretch.smoothScrollTo(0, maxScrollHeight);
        distance = maxScrollHeight;
        // 有订购
        if (fragment1 != null)
            fragment1.scrollToTop();
        // 有收藏
        if (fragment2 != null)
            fragment2.scrollToTop();
        // 热门推荐
        if (fragment3 != null)
            fragment3.scrollToTop();

        if (fragment4 != null)
            fragment4.scrollToTop();
    }

    void pageValidate() {
        // Tells every built page which position is now in front.
        if (fragment1 != null)
            fragment1.setFrontPosition(pagePosition);
        if (fragment2 != null)
            fragment2.setFrontPosition(pagePosition);
        if (fragment3 != null)
            fragment3.setFrontPosition(pagePosition);
        if (fragment4 != null)
            fragment4.setFrontPosition(pagePosition);
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    //通过对几个viewpager 处理touch事件的干预，来实现九方处理touch事件
    void touchControl(boolean value) {
        // Unlike the other fan-out methods there are no null checks here, so all four pages must
        // already have been built through getItem.
        fragment1.getRootView().setInterruptTouchEvent(value);
        fragment2.getRootView().setInterruptTouchEvent(value);
        fragment3.getRootView().setInterruptTouchEvent(value);
        fragment4.getRootView().setInterruptTouchEvent(value);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored pager selects its page without a scroll, so no idle state will clear the
        // flag: the next tab tap is the user's.
        onScroll = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page and overwrites the matching field, so the field holds
            // the most recent page for that position. Positions outside 0 to 3 return null.
            switch (position) {
                case 0:
                    fragment1 = new ScreenSlidePageFragment();
                    fragment1.setOnHomeFlipperListener(MyInfoActivity.this);
                    fragment1.setPosition(0);
                    // The page gets the header view and both heights so it can scroll the header
                    // itself.
                    fragment1.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment1;

                case 1:
                    fragment2 = new ScreenSlidePageFragment();
                    fragment2.setOnHomeFlipperListener(MyInfoActivity.this);
                    fragment2.setPosition(1);
                    fragment2.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment2;

                case 2:
                    fragment3 = new ScreenSlidePageFragment();
                    fragment3.setOnHomeFlipperListener(MyInfoActivity.this);
                    fragment3.setPosition(2);
                    fragment3.create(position, maxScrollHeight, topViewHeight, tabStretch);
                    return fragment3;

                case 3:
                    fragment4 = new ScreenSlidePageFragment();
                    fragment4.setOnHomeFlipperListener(MyInfoActivity.this);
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

        @Override
        public Parcelable saveState() {
            // Returning null saves no fragment state, so pages are rebuilt and the fields
            // reassigned after re-creation.
            return null;
        }
    }

    View.OnClickListener popupSetting = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
