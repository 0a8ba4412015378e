package com.weltemex.android.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A LinearLayout whose content can be scrolled smoothly to a position, used for the stretching
 * header above the tab pages.
 */
public class ScrollLinearLayout extends LinearLayout {

	private Scroller mScroller;

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * Scrolls the content to (x, y) over the Scroller's default duration.
	 */
	public void smoothScrollTo(int x, int y) {
		mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

}
