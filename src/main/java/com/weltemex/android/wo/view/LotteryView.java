/*
 * Draws a prize wheel on a SurfaceView: colored sectors with text along their radius, under a
 * scaled background bitmap. A worker thread redraws while rotateEnabled is set, adding speed to
 * startAngle and subtracting acceleration from speed each frame; when speed reaches zero it finds
 * the sector under the pointer and reports it to the RotateListener. The expected order is
 * initAll, then setDirection to pick the starting speed, then rotateEnable and start. The thread
 * is started by start or by surfaceChanged, whichever finds the surface ready. done and
 * rotateEnabled are volatile because the UI thread and the drawing thread both use them.
 */
package com.weltemex.android.wo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.common.ImageUtils;
import com.weltemex.spanner.log.WelteMexLog;

public class LotteryView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "LotteryView";

	private SurfaceViewThread mythread;
	private SurfaceHolder holder;
	private Canvas mCanvas;
	private int[] itemColor;
	/**
	 * 一共有几个项目
	 */
	private int itemCount;
	private String[] itemText;
	private float radius;
	private float circleRadius;
	/**
	 * 起始角度
	 */
	private float startAngle = 0;
	private float speed;
	private float sweepAngle = 0;
	private float acceleration;

	private volatile boolean done = false;
	private boolean surfaceExist = false;
	private volatile boolean rotateEnabled = false;
	
	private Path path;
	private RectF rectF;


	private float screenWidth;
	private float screenHight;

	private int group;
	
	private RotateListener listern;
	int first = 2;
	private Paint mPaint;
	private Paint textPaint;

	public LotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化
	 */
	public void initAll(int []itemBgColor,String[] textList) {
		
		holder = getHolder();
		holder.addCallback(this);
		itemColor = itemBgColor;
		itemText = textList;
		itemCount = textList.length;

		mPaint = new Paint();
		textPaint = new Paint();
		textPaint.setTextSize(35);
		textPaint.setColor(0xFFBBA1A2);
		textPaint.setAntiAlias(true);
		startAngle = 0;
		acceleration = 1;
		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
		if(mythread != null && mythread.getState() == Thread.State.NEW) 
			mythread.start();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		surfaceExist = true;
		screenHight = getHeight();
		screenWidth = getWidth();

		float a = screenWidth / 2;
		float b = screenHight / 2;

		// The wheel radius is the smaller half-dimension minus 80: a 720x1000 view gives min(360,
		// 500) - 80 = 280, and circleRadius is 300.
		radius = (a < b ? a : b) - 80;
		circleRadius = radius+20;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		surfaceExist = false;
		// Dropping the thread and setting done ends its loop; the next start builds a new thread.
		mythread = null;
		done = true;
	}
	
	public void setDirection(float direction,int group,int index){
		// group is the number of extra full turns that calcBeginSpeed adds before the target
		// sector.
		this.group = group;
		setAwards(index);
	}
	
	public void rotateEnable(){
		rotateEnabled = true;
	}
	
	public void rotateDisable(){
		rotateEnabled = false;
	}
	
	/**
	 * If the surface does not exist yet, surfaceChanged starts the thread. A Thread object can be
	 * started only once, so a thread that is already running is left to draw the next spin.
	 */
	public void start(){
		if(mythread == null) {
			done = false;
			mythread = new SurfaceViewThread();
		}
		if(surfaceExist && mythread.getState() == Thread.State.NEW)
			mythread.start();
	}

	public void stopRotate() {
		if(mythread != null){
			mythread = null;
			done = true;
		}
	}
	
	public void setRotateListener(RotateListener r){
		listern = r;
	}

	/**
	 * When speed falls by a each frame, a start speed v covers about v(v+a)/(2a) degrees, so v =
	 * (sqrt(a^2+8aD) - a)/2 for a distance D. Both boundary distances of the target sector are
	 * solved and a random speed is picked between them. Example: 8 items, group 2, index 1 and a=1
	 * give D = 1260 and 1305, so the speed is between about 49.7 and 50.6. 360/itemCount is
	 * integer division and throws when itemCount is 0.
	 */
	private void calcBeginSpeed(int index) {
		float indexAngle = 360/itemCount;
		float lianJieDuShen = group*360 + (360 + (270 - (indexAngle * (index+1))));
		double vmax = Math.sqrt(acceleration * acceleration + 8 * acceleration * lianJieDuShen) - acceleration;
		
		vmax = vmax/2;
		float lianJieDuMin = group*360 + (360 + (270 - (indexAngle * index)));
		double vminn = Math.sqrt(acceleration * acceleration + 8 * acceleration * lianJieDuMin) - acceleration;
		vminn = vminn/2;
		speed = (float) (vmax + 1.00 * Math.random() * (vminn - vmax));
	}

	private void setAwards(int index) {
		// startAngle is reset first, because the distances above are measured from angle 0.
		startAngle = 0;
		calcBeginSpeed(index);
	}
	
	public boolean isRotateEnabled() {
		return rotateEnabled;
	}

	public void setRotateEnabled(boolean rotateEnabled) {
		this.rotateEnabled = rotateEnabled;
	}


	class SurfaceViewThread extends Thread {
		public SurfaceViewThread() {
		}

		public void updateView() {
			SurfaceHolder s = holder;
			mCanvas = s.lockCanvas();
			// lockCanvas returns null while the surface is not available, and the frame is then
			// skipped.
			if (mCanvas == null) {
				return;
			}
			// 1. 画背景
			mCanvas.drawColor(0xFFF3F1E5);
			float lx = screenWidth / 2;
			float ly = screenHight / 2;
			mCanvas.save();
			// 2 画扇形
			float left = lx - radius;
			float top = ly - radius;
			float rright = lx + radius;
			float bottom = ly + radius;
			rectF = new RectF(left, top,rright, bottom);
			this.drawItem(rectF);
			
			Paint paint = new Paint();  
			paint.setAntiAlias(true);  
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(circleRadius);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
			//设置要显示的大小
			bmp = ImageUtils.zoomBitmap(bmp, (int) circleRadius*2, (int) circleRadius*2);
			// The bitmap is scaled to 2*circleRadius, which is 2*radius+40, and drawn 20 px up and
			// to the left of the wheel's bounds, so it is centred on the wheel.
			mCanvas.drawBitmap(bmp, left-20, top-20, paint);
			
			mCanvas.save();
			// 3. rotateEnabled 为 true 时旋转
			if (rotateEnabled) {
				// Example: speed 50 with acceleration 1 adds 50, 49, ... 1, for 1275 degrees in
				// total, and stops once speed reaches 0.
				startAngle += speed;
				speed -= acceleration;
				if (speed <= 0) {
					rotateEnabled = false;
					proRotateStop(startAngle);
				}
			} else {
				// 角度归一化到 0-360
				startAngle = startAngle % 360;
				if (startAngle < 0) {
					startAngle += 360;
				}
			}
			s.unlockCanvasAndPost(mCanvas);
		}
		/**
		 * 
		 * @param rectF
		 *            圆形
		 * @param indexAngle
		 *            起始角度
		 * @param startAngle
		 *            扇形角度
		 * @param text
		 *            值
		 */
		public void drawText(RectF rectF, float indexAngle, float startAngle, String text) {
			
			// The text direction is the middle of the sector. It is negated because the rotation
			// below turns the other way, so on the y-down canvas it matches drawArc: a middle of
			// 90 gives a point straight below the centre.
			double angle = -(indexAngle + sweepAngle / 2);
			//获得圆心X标
			float yuanxinx = screenWidth / 2;
			//获得圆心Y标
			float yuanxiny = screenHight / 2;
			//获得圆心X标+半径
			float yuanxy = screenWidth / 2 + radius;
			//获得圆心Y坐标
			float yuanxzy = screenHight / 2;
			
			float aa = yuanxy - yuanxinx;
			float bb = yuanxiny - yuanxzy;
			//圆圈的X
			float yx =(float) (aa*Math.cos(Math.PI * angle / 180 ) + bb*Math.sin(Math.PI * angle / 180 )  + yuanxinx);
			//圆圈的y
			float yy = (float) ((-aa)*Math.sin(Math.PI * angle / 180 ) + bb*Math.cos(Math.PI * angle / 180 )  + yuanxzy);
			
			// Path
			path = new Path();
			path.moveTo(screenWidth / 2,  screenHight / 2);
			path.lineTo(yx ,  yy);
			// The text starts half a radius out from the centre along the path, 10 px off the
			// line.
			float hOffset = radius/2;
			mCanvas.drawTextOnPath(text, path, hOffset, 10, textPaint);
			mCanvas.save(); 
		}

		public void drawItem(RectF rectF) {
			float tempAngle = startAngle;
			for (int i = 0; i < itemCount; i++) {
				mPaint.setColor(itemColor[i]);
				// 每项所占角度
				sweepAngle = 360 / itemCount;
				mCanvas.drawArc(rectF, tempAngle, sweepAngle, true, mPaint);
				// 保存
				mCanvas.save();
				// 绘制项目文字（传入rect,角度等属性）
				drawText(rectF, tempAngle, sweepAngle, itemText[i]);
				tempAngle += sweepAngle;
			}
		}

		/**
		 * 绘制扇形选中
		 * 
		 * @param rectF
		 *            圆形
		 * @param startAngle
		 *            起始角度
		 * @param text
		 *            值
		 */
		public void drawItem(RectF rectF, float startAngle, String text) {
			// 设置选中项颜色
			mPaint.setColor(0xFFDE3031);
			// 每项所占角度
			sweepAngle = 360 / itemCount;
			mCanvas.drawArc(rectF, startAngle, sweepAngle, true,
					mPaint);
			// 绘制文字
			drawText(rectF, startAngle, sweepAngle, text);
			mCanvas.save();
		}

		// 旋转停止时进行的处理
		public void proRotateStop(float startAngle) {
			// The pointer sits 90 degrees past startAngle. Sector i matches when that angle lies
			// strictly between 360 - step*(i+1) and 360 - step*i. Example: 8 items and startAngle
			// 1275 give 285, which lies between 270 and 315, so item 1 is chosen. An angle exactly
			// on a boundary matches no sector and calls no listener.
			float tempAngle = startAngle;
			float sAngle = tempAngle + 90;
			sAngle = sAngle%360;
			for (int i = 0; i < itemText.length; i++) {
				// 当startAngle的值大于某一个item时候，跳出并处理相应操作
				if ((sAngle > 360 - 360 / itemCount * (i + 1))
						&& (sAngle < 360 - 360 / itemCount * i)) {
					drawItem(rectF, tempAngle, itemText[i]);
					// The listener runs on this drawing thread, not the UI thread, and it must
					// have been set before the spin ends.
					listern.showEndRotate(itemText[i]);
					WelteMexLog.d("Wheel",itemText[i]);
					break;
				}
				tempAngle += sweepAngle;
			}
		}

		@Override
		public void run() {
			// Draws one frame at once, then loops without sleeping until done, redrawing only
			// while rotateEnabled is set.
			super.run();
			mPaint.setAntiAlias(true);
			updateView();
			while (!done) {
				if (rotateEnabled) {
					updateView();
				} 
			}
		}
	}
}
