/*
 * Slides its content vertically by a fixed distance between two resting states, down (the starting
 * state) and up. onInterceptTouchEvent takes a gesture once its vertical movement passes the touch
 * slop and beats the horizontal movement. onTouchEvent then records the direction of the last
 * move, and on ACTION_UP it starts a 700 ms Scroller animation if that direction differs from the
 * current state. computeScroll applies the animation frame by frame. innerMove is true while in
 * the up state, and in that state interception is left to LinearLayout so that children handle
 * touches.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weltemex.android.wo.bean.Account;

public class CustomizeScrollView extends LinearLayout {
	private static final String TAG = "ScrollerView";
	private static final int SCREEN_RESET = 0xb;
	private static final int SCREEN_SCROLLING = 0xc;
	private static final int SCREEN_UP = 0x1;
	private static final int SCREEN_DOWN = 0x2;
	private int touchState = SCREEN_RESET;
	private int state = SCREEN_DOWN;
	/**
	 * moveState starts equal to the starting state, so an ACTION_UP with no scrolling move before it
	 * does not slide.
	 */
	private int moveState = SCREEN_DOWN;
	private VelocityTracker mVelocityTracker;

	private int distance;
	private boolean innerMove;// 是否内部滑动

	/**
	 * 用于用户手指滑动屏幕时 确定用户滑动的距离
	 */
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;

	private Scroller mScroller;

	public CustomizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mScroller.startScroll(0, 0, 0, 0, 0);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (innerMove && state == SCREEN_UP) {
			return super.onInterceptTouchEvent(event);
		}
		// The distance is read from Account when interception is first tried; while that read
		// returns 0 it is read again on every call.
		if(distance==0x0){
		  distance = Account.getInstance().getHeightHomeMiddle();
		}
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = x;
			mLastMotionY = y;
			// If an earlier slide is still animating, the new gesture is taken over at once.
			touchState = mScroller.isFinished() ? SCREEN_RESET : SCREEN_SCROLLING;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			boolean xMoved = xDiff > mTouchSlop;
			boolean yMoved = yDiff > mTouchSlop;
			if (xMoved || yMoved) {
				// Vertical wins only when it is the larger axis: with a slop of 8, xDiff 5 and
				// yDiff 20 start scrolling, while xDiff 20 and yDiff 5 leave the state at reset so
				// children keep the touch.
				if (yDiff > xDiff) {
					touchState = SCREEN_SCROLLING;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			touchState = SCREEN_RESET;
			break;
		}
		return touchState != SCREEN_RESET;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (touchState == SCREEN_SCROLLING) {
				// deltaY is positive when the finger moves up the screen: a last y of 500 and a
				// new y of 480 give 20, so the direction becomes UP. Only the last move before
				// ACTION_UP decides the slide.
				final int deltaY = (int) (mLastMotionY - y);
				mLastMotionY = y;
				if (deltaY > 0) {
					moveState = SCREEN_UP;
				} else {
					moveState = SCREEN_DOWN;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: when the state is DOWN and the last move was UP, the scroll offset grows by
			// distance; when the direction matches the state nothing moves, so repeated drags the
			// same way do not stack up.
			if (state != moveState) {
				if (moveState == SCREEN_DOWN) {
					mScroller.startScroll(0, getScrollY(), 0, -distance, 700);
					state = SCREEN_DOWN;
					innerMove = false;
				} else {
					state = SCREEN_UP;
					mScroller.startScroll(0, getScrollY(), 0, distance, 700);
					innerMove = true;
				}
			}
			invalidate();
			break;
		}
		// Always returns true, so the view keeps receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw until the scroller reports that it has finished, moving to the
		// current animated offset and asking for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	public boolean isInnerMove() {
		return innerMove;
	}

	public void setInnerMove(boolean innerMove) {
		this.innerMove = innerMove;
	}
}
