/*
 * A lazily created singleton map for handing objects between screens; every method locks the
 * instance.
 */
package com.cyrabex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递数据的内存缓存
 */
public class CacheData {
	private static CacheData mInstance;
	private final Map<String, Object> data = new HashMap<String, Object>();

	public static synchronized CacheData getInstance() {
		if (mInstance == null) {
			mInstance = new CacheData();
		}
		return mInstance;
	}

	/** keep为false时读取后移除 */
	public synchronized Object getData(String key, boolean keep) {
		// With keep set to false a read is one-shot, and a repeat read, a missing key and a stored
		// null all return null.
		return keep ? data.get(key) : data.remove(key);
	}

	public synchronized void setData(String key, Object value) {
		data.put(key, value);
	}
}
