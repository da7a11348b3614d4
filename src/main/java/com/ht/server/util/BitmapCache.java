/*
 * Memory cache for Volley's ImageLoader, keyed by URL, that evicts the least recently used
 * bitmaps.
 */
package com.ht.server.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存(10M)
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> cache;

	public BitmapCache() {
		cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in bytes, so the limit is 10 MiB of pixels; for example, a 1000x1000
				// ARGB_8888 bitmap counts 4,000,000, so adding a third one evicts the oldest.
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
