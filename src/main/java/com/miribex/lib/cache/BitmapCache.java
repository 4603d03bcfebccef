/*
 * Keeps one process-wide LRU cache of bitmaps keyed by string and sized in kilobytes. The cache is
 * created by the first put, so get and remove do nothing and get returns null until then.
 */
package com.miribex.lib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache
 */
public class BitmapCache {
	
	private static LruCache<String, Bitmap> cache;
	
	private static int maxSize;
	
	public static int getDefaultCacheSize() {
		return (int) (Runtime.getRuntime().maxMemory() / 8);
	}
	
	public static Bitmap get(String key) {
		return cache == null ? null : cache.get(key);
	}
	
	public static void put(String key, Bitmap bitmap) {
		initCache();
		// An existing entry for the key is kept, not replaced.
		if (get(key) == null) {
			cache.put(key, bitmap);
		}
	}
	
	private static void initCache() {
		// The limit is an eighth of the heap in KB. For example, a 256 MB heap gives 262144 / 8 =
		// 32768 KB.
		maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		if (cache == null) {
			cache = new LruCache<String, Bitmap>(maxSize) {
				
				/**
				 * Returns the size of the entry for key and value in kilobytes. 
				 */
				protected int bitmapSizeInKb(String key,Bitmap value){
					return value.getByteCount()/1024;
				}

				@Override
				protected int sizeOf(String key, Bitmap value) {
					return 	bitmapSizeInKb(key, value);
				}				
				
			};
		}
	}
	
	public static void remove(String key) {
		if (get(key) != null) {
			cache.remove(key);
		}
	}
	
}
