package com.weltemex.android.wo.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.Random;

/**
 * Draws a picture captcha: a random code of letters and digits with noise lines over it. There is
 * one shared instance, so the code of the last picture drawn is read back with
 * RxCaptcha.build().getCode().
 */
public class RxCaptcha {

	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();

	private static RxCaptcha rxCaptcha;

	private int backgroundColor = Color.WHITE;
	private int codeLength = 4;
	private int fontSize = 60;
	private int lineNumber = 2;
	private int width = 200;
	private int height = 100;
	private String code;
	private Random random = new Random();

	private RxCaptcha() {
	}

	public static RxCaptcha build() {
		if (rxCaptcha == null) {
			rxCaptcha = new RxCaptcha();
		}
		return rxCaptcha;
	}

	public RxCaptcha backColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	public RxCaptcha codeLength(int codeLength) {
		this.codeLength = codeLength;
		return this;
	}

	public RxCaptcha fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public RxCaptcha lineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
		return this;
	}

	/**
	 * Size of the picture in pixels.
	 */
	public RxCaptcha size(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * Draws a new code into a new picture, shows it on the image and returns the picture.
	 */
	public Bitmap into(ImageView image) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < codeLength; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setFakeBoldText(true);
		// Each character gets an equal slot of the width, a random colour and a slight tilt.
		float slot = (float) width / codeLength;
		float baseline = (height - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < codeLength; i++) {
			paint.setColor(randomColor());
			paint.setTextSkewX(random.nextFloat() - 0.5f);
			String c = String.valueOf(code.charAt(i));
			float x = slot * i + (slot - paint.measureText(c)) / 2;
			canvas.drawText(c, x, baseline + random.nextInt(height / 8 + 1) - height / 16, paint);
		}
		paint.setTextSkewX(0);
		paint.setStrokeWidth(2);
		for (int i = 0; i < lineNumber; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width),
					random.nextInt(height), paint);
		}
		image.setImageBitmap(bitmap);
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}

}
