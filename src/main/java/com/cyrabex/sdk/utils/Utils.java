/*
 * Static helpers for a network check, MD5 hashing, reflection-based request parameters,
 * bitmap-to-PNG bytes and cents-to-yuan text.
 */
package com.cyrabex.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class Utils {

	/** 网络是否可用 */
	public static boolean isCanConnectionNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** MD5（小写十六进制） */
	public static String toMd5(String str) {
		try {
			// A null str also ends up in the catch and comes out as an IllegalStateException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff keeps each byte in 0..255, so -1 prints as "ff" and the hash is
				// always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 按字段名把对象的非空字段放入请求参数 */
	public static void setParamsFromObject(Object bean, Map<String, Object> map) {
		// Only the bean's own class's fields are read, not those of its superclasses. Primitives
		// are boxed and so are always put, and existing keys are overwritten.
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(bean);
				if (value != null) {
					map.put(field.getName(), value);
				}
			} catch (IllegalAccessException e) {
				T.e(e);
			}
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG ignores the quality value, and once recycled the bitmap must not be used.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 分转元，如 1250 -> "12.50" */
	public static String num2String(int cents) {
		// 5 gives "0.05", 0 gives "0.00" and -150 gives "-1.50".
		return new BigDecimal(cents).movePointLeft(2).toPlainString();
	}
}
