/*
 * A ViewPager that always returns false from onInterceptTouchEvent, so its children keep every
 * touch. While the flag is unset, ViewPager's own intercept logic still sees each event, but its
 * result is ignored.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {

	private boolean interruptTouchEvent;

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!interruptTouchEvent) {
			super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public void setInterruptTouchEvent(boolean interruptTouchEvent) {
		this.interruptTouchEvent = interruptTouchEvent;
	}

}
