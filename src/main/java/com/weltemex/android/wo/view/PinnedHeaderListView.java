package com.weltemex.android.wo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a SectionedBaseAdapter. The header of the section at the top stays pinned over
 * the first rows, and the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

	private View mHeader;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof SectionedBaseAdapter) || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
		int first = getFirstVisiblePosition();
		mHeader = sectioned.getSectionHeaderView(sectioned.getSectionForPosition(first), mHeader, this);
		mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeader.getMeasuredHeight();
		mHeader.layout(0, 0, getWidth(), height);
		// The next visible header row moves the pinned one up as it comes under it.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (sectioned.isSectionHeader(first + i)) {
				offset = Math.min(0, getChildAt(i).getTop() - height);
				break;
			}
		}
		canvas.save();
		canvas.translate(0, offset);
		canvas.clipRect(0, 0, getWidth(), height);
		if (mHeader.getBackground() == null) {
			canvas.drawColor(Color.parseColor("#EEEEEE"));
		}
		mHeader.draw(canvas);
		canvas.restore();
	}

}
