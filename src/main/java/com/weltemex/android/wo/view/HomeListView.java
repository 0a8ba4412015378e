/*
 * A ListView that never takes touches away from its children, because onInterceptTouchEvent always
 * returns false. While the flag is unset, ListView's own intercept logic still runs so that it can
 * track the event, but its result is thrown away.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class HomeListView extends ListView {

	private static final String TAG = "HomeListView";

	private boolean interruptTouchEvent;

	public HomeListView(Context context, AttributeSet attrs) {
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
