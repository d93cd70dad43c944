package com.zthdev.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.zthdev.app.ZDevAsyncExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): loads an image URL on a
 * background thread into an ImageView (placeholder first, error image on failure, memory cache;
 * a recycled ImageView that meanwhile asked for another URL is left alone), and writes JPEGs to the
 * image cache dir.
 */
public class ZImgLoaders {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** the URL each ImageView waits for (main thread only) */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();
	private final Context context;

	private ZImgLoaders(Context context) {
		this.context = context;
	}

	public static ZImgLoaders with(Context context) {
		return new ZImgLoaders(context);
	}

	public Request prepare() {
		return new Request();
	}

	/** the image cache dir, ending with "/" */
	public String getImgCacheDir() {
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dir = new File(base, "img");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** writes the bitmap as JPEG of the given quality to getImgCacheDir() + fileName, at once */
	public void writeImgToSDCard(String fileName, Bitmap bitmap, boolean unused, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(getImgCacheDir() + fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public class Request {
		private int placeHold, error, width, height;
		private String url;
		private ImageView view;

		public Request placeHoldImg(int resId) {
			placeHold = resId;
			return this;
		}

		public Request errorLoadImg(int resId) {
			error = resId;
			return this;
		}

		/** decode no larger than needed for width x height */
		public Request reSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Request load(String url) {
			this.url = url;
			return this;
		}

		public Request into(ImageView view) {
			this.view = view;
			return this;
		}

		public void start() {
			final String key = url + "@" + width + "x" + height;
			WANTED.put(view, key);
			Bitmap cached = CACHE.get(key);
			if (cached != null) {
				view.setImageBitmap(cached);
				return;
			}
			if (placeHold != 0) view.setImageResource(placeHold);
			new ZDevAsyncExecutor() {
				private Bitmap bitmap;

				@Override
				public int doBackgroundTask() {
					try {
						bitmap = download();
					} catch (IOException e) {
						bitmap = null;
					}
					if (bitmap != null) CACHE.put(key, bitmap);
					return bitmap != null ? OK : FAIL;
				}

				@Override
				public void doForegroundTask(int result) {
					if (!key.equals(WANTED.get(view))) return;
					if (bitmap != null) {
						view.setImageBitmap(bitmap);
					} else if (error != 0) {
						view.setImageResource(error);
					}
				}
			}.execute();
		}

		private Bitmap download() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				in.close();
				byte[] data = buf.toByteArray();
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (width > 0 && height > 0) {
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					options.inSampleSize = 1;
					while (options.outWidth / (options.inSampleSize * 2) >= width
							&& options.outHeight / (options.inSampleSize * 2) >= height) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
				}
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} finally {
				conn.disconnect();
			}
		}
	}
}
