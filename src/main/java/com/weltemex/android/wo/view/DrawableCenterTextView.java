package com.weltemex.android.wo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that draws its left or top compound drawable together with the text as one block in
 * the middle of the view, instead of the drawable at the edge and the text in the middle.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The block is laid out from the start (or top) edge and then moved into the middle by
		// onDraw.
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[0] != null) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (drawables[1] != null) {
			setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables[0] != null) {
			float bodyWidth = getPaint().measureText(getText().toString())
					+ drawables[0].getIntrinsicWidth() + getCompoundDrawablePadding();
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
		} else if (drawables[1] != null) {
			float bodyHeight = getLineHeight() * getLineCount()
					+ drawables[1].getIntrinsicHeight() + getCompoundDrawablePadding();
			canvas.translate(0, (getHeight() - getPaddingTop() - getPaddingBottom() - bodyHeight) / 2);
		}
		super.onDraw(canvas);
	}

}
