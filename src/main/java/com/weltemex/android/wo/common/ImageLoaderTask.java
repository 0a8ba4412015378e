package com.weltemex.android.wo.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one image for a waterfall column: execute(widthPx, url). The image is scaled to the
 * width, keeping its proportions, and set on the view; a failed load leaves the view as it is.
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView imageView;

	public ImageLoaderTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		int width = Integer.parseInt(params[0]);
		Bitmap bitmap = BitmapManager.downloadBitmap(params[1]);
		if (bitmap == null || width <= 0) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return ImageUtils.zoomBitmap(bitmap, width, height);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
