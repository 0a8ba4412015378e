package com.weltemex.android.wo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The notice line: shows the lines of a text one at a time, moving on to the next every few
 * seconds and starting over after the last.
 */
public class ScrollTextView extends TextView {

	private static final long INTERVAL = 3000;

	private String[] lines = new String[0];
	private int position;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			position = (position + 1) % lines.length;
			setText(lines[position]);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/**
	 * Takes lines joined by "\n" and starts again from the first one.
	 */
	public void setScrollText(String text) {
		handler.removeCallbacks(next);
		lines = text.split("\n");
		position = 0;
		setText(lines[0]);
		if (lines.length > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	/**
	 * Index of the line shown.
	 */
	public int getpostion() {
		return position;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(next);
		if (lines.length > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

}
