/*
 * Stateless helpers for screen units, server image paths, raw text resources and text sharing,
 * each working only from its arguments and the given Context.
 */
package com.dormemex.leeanlian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormemex.leeanlian.BEConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description 系统工具类
 */
public class SystemUtils {

	/**
	 * dp转px
	 */
	public static int Dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// giving 5 rather than 4.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 补全图片地址，没有图片时返回""
	 */
	public static String getFullAddressUrl(String path) {
		// The literal string "null" counts as no image, as do null and empty.
		if (path == null || path.length() == 0 || path.equals("null")) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// Relative paths are appended with no separator added, so the header or the path must
		// supply the slash.
		return BEConstants.ADDRESS_HEADER + path;
	}

	/**
	 * 读取raw资源文本(UTF-8)
	 */
	public static String loadRaw(Context context, int rawId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 分享文字
	 */
	public static void share(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享");
		// A non-Activity context has no task to start into, so the chooser needs
		// FLAG_ACTIVITY_NEW_TASK or startActivity throws.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
