// Small working replacement of the ViewBadger BadgeView: a TextView badge over a target view. The
// target is wrapped in a FrameLayout, put in its parent at the target's index with its layout
// params, and the badge, hidden at first, sits over it at a corner.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;

	private int position = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
		parent.addView(container, index, params);
		applyPosition();
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyPosition();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** Shows the badge if it is hidden, hides it if it is shown. */
	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (position == POSITION_TOP_LEFT) {
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
		} else {
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, verticalMargin, horizontalMargin, 0);
		}
		setLayoutParams(lp);
	}
}
