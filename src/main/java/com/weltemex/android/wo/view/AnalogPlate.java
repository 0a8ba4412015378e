/*
 * Draws a gauge inside an ImageView: a plate drawable centered in the view, a pointer drawable
 * rotated about the center by a progress value where 100 maps to half a turn, and two centered
 * text lines below the center. The drawables come from styled attributes at construction.
 * onMeasure sizes the view to the plate, shrunk to fit, and onSizeChanged flags that onDraw must
 * recompute the drawable bounds. The setters only store values read by the next draw and do not
 * request one, so callers must invalidate the view after changing them.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.weltemex.android.wo.R;

public class AnalogPlate extends ImageView{
	
	private static final String TAG = "AnalogPlate";
	
	private float progress;
	Rect rect;
	/**
	 * Text sizes and padding start from dimension resources read in field initializers during
	 * construction, and the setters can override them later.
	 */
	private int bottomTextSize = (int) getResources().getDimension(R.dimen.plate_bottom_size);
	private int middleTextSize = (int) getResources().getDimension(R.dimen.plate_middle_size);
	private int bottomPaddingTop = (int) getResources().getDimension(R.dimen.plate_bottom_padding);
	
	private String textBottom;
	private int canvasColor;
	private String textMiddle;
	
	
	private Drawable plate;
	private Drawable point;
	private Paint textBottomPaint;
	private Paint textMiddlePaint;
	private Paint bgPaint;
	
    private int mPlateWidth;
    private int mPlateHeight;
    private boolean mChanged;
    private boolean adjust;
    
    
    public AnalogPlate(Context context) {
        this(context, null);
    }

    public AnalogPlate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Reads the AnalogClock styleable attributes. The plate drawable is required, because its
     * intrinsic size is read at once. The three paints are built once here and reused for every
     * draw.
     */
    public AnalogPlate(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.AnalogClock, defStyle, 0);
        // index 0: plate drawable, index 1: pointer drawable
        plate = a.getDrawable(0);
        point = a.getDrawable(1);

        // The cached plate size is used only by onMeasure; onDraw rereads the intrinsic size each
        // time.
        mPlateWidth = plate.getIntrinsicWidth();
        mPlateHeight = plate.getIntrinsicHeight();
        textBottomPaint = new Paint();
        textBottomPaint.setColor(0xFFCFD0CB);
        textBottomPaint.setAntiAlias(true);
        textBottomPaint.setTextSize(bottomTextSize);
        textBottomPaint.setTextAlign(Paint.Align.CENTER);
        textMiddlePaint = new Paint();
        textMiddlePaint.setColor(0xFF000000);
        textMiddlePaint.setAntiAlias(true);
        textMiddlePaint.setTextSize(middleTextSize);
        textMiddlePaint.setTextAlign(Paint.Align.CENTER);
        
        bgPaint = new Paint();
        bgPaint.setColor(0xFFE0DDD4);
        bgPaint.setAntiAlias(true);
        textBottom = "无";
        textMiddle = "无";
        
        // recycle() releases the TypedArray once both drawables are taken, and it must not be read
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    /**
     * Scales the plate down, never up, to fit the offered size, using the smaller of the two axis
     * ratios so the aspect ratio is kept; an UNSPECIFIED axis, or one at least as large as the
     * plate, counts as 1. For a 400x300 plate offered at most 200 wide and 600 tall, the ratios
     * are 0.5 and 1, so the request is 200x150 before resolveSize applies the specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        final float scale = Math.min(widthMode == View.MeasureSpec.UNSPECIFIED
                        || widthSize >= mPlateWidth ? 1.0f
                        : (float) widthSize / (float) mPlateWidth,
                heightMode == View.MeasureSpec.UNSPECIFIED
                        || heightSize >= mPlateHeight ? 1.0f
                        : (float) heightSize / (float) mPlateHeight);

        final int w = (int) (mPlateWidth * scale);
        final int h = (int) (mPlateHeight * scale);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h,
                heightMeasureSpec));
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Marks that the next onDraw must recompute the plate and pointer bounds for the new size.
        mChanged = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	
    	// The flag is copied into a local and cleared, so bounds are recomputed only on the first
    	// draw after a size change.
    	boolean changed = mChanged;
    	if (canvasColor != 0) {
    		canvas.drawColor(0xFFFFFFFF);
    	}
    	if (changed) {
    		mChanged = false;
    	}
    	
    	// The center point is half the view's width and height, for example (150, 100) for a
    	// 300x200 view, and the plate, the pointer rotation and both text lines are all placed
    	// relative to it.
    	int availableWidth = getRight() - getLeft();
        int availableHeight = getBottom() - getTop();
        int left = availableWidth / 2 ;
        int top = availableHeight / 2;
    	
        final Drawable plate = this.plate;
        int plateWidth = plate.getIntrinsicWidth();
        int plateHeight = plate.getIntrinsicHeight();
        
        // When the view is smaller than the plate on either axis, the canvas is scaled about the
        // center by the smaller ratio, which also shrinks the pointer and text drawn afterwards.
        if (availableWidth < plateWidth || availableHeight < plateHeight) {
            float scale = Math.min((float) availableWidth / (float) plateWidth,
                    (float) availableHeight / (float) plateHeight);
            canvas.save();
            canvas.scale(scale, scale, left, top);
        }
        
        if (changed) {
        	plate.setBounds(left - plateWidth / 2, top - plateHeight / 2,
        			left + plateWidth / 2, top + plateHeight / 2);
        }
        plate.draw(canvas);
        
        // Saving before the rotation and restoring after the pointer keeps the text lines that
        // follow unrotated.
        canvas.save();
        // Progress maps linearly onto half a turn, so 50 gives 90 degrees and 100 gives 180;
        // values outside 0 to 100 are not clamped.
        float degrees = progress * 180.0f / 100.0f;
        canvas.rotate(degrees, left, top);
        final Drawable point = this.point;
        if (changed) {
            int w = point.getIntrinsicWidth();
            int h = point.getIntrinsicHeight();
            point.setBounds(left - (w / 2), top - (h / 2), left + (w / 2), top
                    + (h / 2));
        }
        point.draw(canvas);
        canvas.restore();
        
        canvas.save();
        // Reapplying the size on every draw lets setBottomTextSize take effect without rebuilding
        // the paint, while the middle paint keeps its construction size.
        textBottomPaint.setTextSize(bottomTextSize);
        int bottomHeight = 0;
        // The bottom baseline is the middle baseline plus the line height at the middle text size
        // plus bottomPaddingTop, so it lands under the middle line. With top 100, plate height
        // 300, line height 40 and padding 10 it is 100+60+40+10 = 210.
        bottomHeight = top + (plateHeight / 5);
        bottomHeight += getFontHeight(middleTextSize) +  bottomPaddingTop;
        canvas.drawText(textBottom, left, bottomHeight, textBottomPaint);
        canvas.restore();
        
        canvas.save();
        int middleHeight = 0;
        // The middle baseline is one fifth of the plate height below center, which gives 160 in
        // that example.
        middleHeight = top + (plateHeight / 5);
        canvas.drawText(textMiddle, left, middleHeight, textMiddlePaint);
        canvas.restore();
        
        canvas.save();
    }
    
    /**
	 * 获取字体高度
	 * 
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
		// A fresh Paint sized to fontSize gives metrics independent of the view's own paints.
		// Because top is negative above the baseline, descent minus top is the full line extent,
		// rounded up; for example top -30.2 and descent 7.9 give 39.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top);
	} 
    
    /**
     * Set 时钟指针百分比
     * @param progress
     */
    public void setProgress(float progress) {
    	this.progress = progress;
    }

    /**
     * Set 圆盘底部文字内容
     * @param textBottom
     */
    public void setTextBottom(String textBottom) {
    	this.textBottom = textBottom;
    }
    
    
    /**
     * Set 圆盘中间文字内容
     * @param textMiddle
     */
    public void setTextMiddle(String textMiddle) {
    	this.textMiddle = textMiddle;
    }
    
    
    
    /**
     * 非0时以白色填充背景
     * @param canvasColor
     */
    public void setCanvasColor(int canvasColor) {
    	this.canvasColor = canvasColor;
    }
    
    /**
     * Set 圆盘底部文字大小
     * @param bottomTextSize
     */
    public void setBottomTextSize(int bottomTextSize) {
    	this.bottomTextSize = bottomTextSize;
    }
    
    /**
     * Set 距离底部文字的padding值
     * @param bottomPaddingTop
     */
    public void setBottomPaddingTop(int bottomPaddingTop) {
    	this.bottomPaddingTop = bottomPaddingTop;
    }
}
