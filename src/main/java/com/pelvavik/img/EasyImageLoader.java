/*
 * Keeps one loader per cache directory in a static map. show sets a placeholder, tags the view
 * with the URL, and loads the bitmap on the shared EasyTask pool. The bitmap is then posted to the
 * main thread. A remote image is downloaded once into the cache and read from disk after that.
 */
package com.pelvavik.img;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelvavik.base.EasyTask;
import com.pelvavik.utils.FileUtils;
import com.pelvavik.utils.ImageUtils;
import com.pelvavik.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片：网络图片先存到缓存目录（文件名取 url 的 hash），本地路径直接读取
 */
public class EasyImageLoader {
	private static final Map<String, EasyImageLoader> loaders = new HashMap<String, EasyImageLoader>();
	private final File cacheDir;

	private EasyImageLoader(String cacheDir) {
		this.cacheDir = new File(cacheDir);
	}

	/**
	 * Synchronized, so two threads asking for the same directory always receive the same loader.
	 */
	public static synchronized EasyImageLoader getInstance(String cacheDir) {
		EasyImageLoader loader = loaders.get(cacheDir);
		if (loader == null) {
			loader = new EasyImageLoader(cacheDir);
			loaders.put(cacheDir, loader);
		}
		return loader;
	}

	public void show(String url, ImageView imageView) {
		show(url, imageView, 0);
	}

	public void show(final String url, final ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
		// The tag records which URL the view wants now. A recycled row tagged with a newer URL
		// later ignores this older result.
		imageView.setTag(url);
		// A null URL leaves only the placeholder, and nothing is queued.
		if (url == null) {
			return;
		}
		EasyTask.addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// 控件已换成别的图片时不再设置
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	private Bitmap load(String url) {
		// Any string not starting with "http" is read as a local file path. Since "https" starts
		// with "http", those URLs are treated as remote.
		if (!url.startsWith("http")) {
			return ImageUtils.readBitMap(url);
		}
		// The cache file is named after the URL's hashCode, so a URL hashing to -42 is stored as
		// "-42". Two URLs with equal hashes share one file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				cacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Downloads into a temp file first and renames it afterwards, so a partial
				// download never appears under the cache name.
				File tmp = File.createTempFile("img", null, cacheDir);
				OutputStream out = new FileOutputStream(tmp);
				FileUtils.copy(conn.getInputStream(), out);
				out.close();
				conn.disconnect();
				tmp.renameTo(file);
			} catch (IOException e) {
				LogUtils.error(e.getMessage(), e);
				// On failure null is returned, no bitmap is posted, and the view keeps its
				// placeholder.
				return null;
			}
		}
		return ImageUtils.readBitMap(file.getPath());
	}
}
