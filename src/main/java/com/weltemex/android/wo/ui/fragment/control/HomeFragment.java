/*
 * Home fragment whose overrides here all have empty bodies: the getters return 0 or null, and the
 * setters and the radio, page and flipper callbacks do nothing. Any caller of getStates must
 * therefore handle a null State, and setDistance does not change what getDistance returns.
 */
package com.weltemex.android.wo.ui.fragment.control;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.weltemex.android.wo.bean.State;
import com.weltemex.android.wo.interfaces.OnHomeFlipperListener;
import com.weltemex.spanner.crash.BaseFragment;

/**
 * 首页操作类
 */
public class HomeFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, OnHomeFlipperListener, ViewPager.OnPageChangeListener,
		View.OnClickListener {

	@Override
	public int getDistance() {
		return 0;
	}

	@Override
	public int getItemHeight() {
		return 0;
	}

	@Override
	public State getStates() {
		return null;
	}

	@Override
	public void setStates(State state) {

	}

	@Override
	public void globalUpdate() {

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	@Override
	public void setDistance(int distance) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
