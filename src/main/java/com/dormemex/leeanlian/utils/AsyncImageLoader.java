/*
 * Loads bitmaps by URL with an in-memory LRU cache and three background download threads.
 * loadBitmap returns a cached bitmap at once. Otherwise it records the caller's callback under the
 * URL, starts at most one download per URL, and later calls every waiting callback on the main
 * thread. The pending map is shared by callers and pool threads, so it is touched only while
 * holding its own lock.
 */
package com.dormemex.leeanlian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @Description 异步加载网络图片，内存缓存
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	// 缓存占最大内存的1/8，按字节计
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 正在下载的地址和等待它的回调，同一地址只下载一次
	private final Map<String, List<ImageCallback>> pending = new HashMap<String, List<ImageCallback>>();
	// 3个下载线程，守护线程不阻止进程退出
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	// 绑定主线程，回调在UI线程执行
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
	}

	/**
	 * 有缓存直接返回；否则返回null，后台下载成功后在UI线程回调
	 */
	public Bitmap loadBitmap(final String url, ImageCallback cb) {
		// A null or empty URL returns null and never produces a callback.
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		synchronized (pending) {
			List<ImageCallback> callbacks = pending.get(url);
			// A request for a URL that is already downloading only adds its callback and starts
			// nothing new.
			if (callbacks != null) {
				if (cb != null) {
					callbacks.add(cb);
				}
				return null;
			}
			callbacks = new ArrayList<ImageCallback>();
			// A null callback still starts the download, which then only fills the cache.
			if (cb != null) {
				callbacks.add(cb);
			}
			pending.put(url, callbacks);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = download(url);
				// A failed download is not cached, so the next request for that URL tries again.
				if (b != null) {
					cache.put(url, b);
				}
				final List<ImageCallback> callbacks;
				// The entry is removed before the callbacks run, so a later request that misses
				// the cache starts a new download; after a failure the waiting callbacks are
				// dropped without being called.
				synchronized (pending) {
					callbacks = pending.remove(url);
				}
				if (b == null || callbacks == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (ImageCallback c : callbacks) {
							c.imageLoaded(b, url);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
