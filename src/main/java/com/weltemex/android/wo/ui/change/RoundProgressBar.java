/*
 * Draws a grey full ring, then an orange arc over it whose sweep follows the progress, then the
 * number with a percent sign centred inside. setProgress stores the value and asks for a redraw.
 */
package com.weltemex.android.wo.ui.change;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100) and shows the percentage in
 * its middle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 200x160 view: size is 160, the ring is 16 wide and the radius is 72, so the
		// stroke's outer edge at 72+8=80 just fits the shorter side.
		float size = Math.min(getWidth(), getHeight());
		float ringWidth = Math.max(2, size / 10);
		float radius = (size - ringWidth) / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, radius, paint);

		// Values past 100 fill the whole ring; the text still shows them.
		paint.setColor(Color.parseColor("#F08869"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc starts at the top (-90 degrees); a progress of 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, MAX) / MAX, false, paint);

		// The shared paint switches to fill for the text and is set back to stroke at the start of
		// the next draw.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(size / 4);
		String text = progress + "%";
		// Ascent is negative, so subtracting half of ascent plus descent puts the text's vertical
		// middle on cy.
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.ascent() + paint.descent()) / 2, paint);
	}

}
