package com.weltemex.android.wo.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images over HTTP on background threads into ImageViews, showing a default bitmap
 * meanwhile. Loaded (scaled) bitmaps are kept in a memory cache shared by all instances. When a
 * recycled view has been given another URL since, a late image is not set on it.
 */
public class BitmapManager {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapManager");
			t.setDaemon(true);
			return t;
		}
	});
	/** the URL each view waits for */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Bitmap defaultBmp;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void setDefaultBmp(Bitmap bmp) {
		defaultBmp = bmp;
	}

	/**
	 * Shows the default bitmap.
	 */
	public void setBitmapBg(ImageView imageView) {
		imageViews.remove(imageView);
		imageView.setImageBitmap(defaultBmp);
	}

	/**
	 * Shows the image at url scaled to width x height (unscaled when either is 0): from the cache
	 * at once, else the default bitmap until the download is done.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		final String key = url + "@" + width + "x" + height;
		imageViews.put(imageView, key);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bmp = downloadBitmap(url);
				if (bmp == null) {
					return;
				}
				if (width > 0 && height > 0) {
					bmp = ImageUtils.zoomBitmap(bmp, width, height);
				}
				cache.put(key, bmp);
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					public void run() {
						if (key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches and decodes an image; null when it can't be had.
	 */
	static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
