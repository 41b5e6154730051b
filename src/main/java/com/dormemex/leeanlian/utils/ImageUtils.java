/*
 * Static bitmap helpers for avatar pictures that resize, clip to a rounded shape, encode for
 * upload and decode a gallery pick. They share no state, so they can be chained in any order. Null
 * or unusable input is handed back or becomes null or an empty string, while decoding throws
 * FileNotFoundException when the picker's Intent has no Uri.
 */
package com.dormemex.leeanlian.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description 图片处理工具类
 */
public class ImageUtils {

	/**
	 * 按宽度等比缩放，输出宽度为width像素
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		// Height keeps the source ratio: 400x300 at width 200 gives 300*200/400 = 150. Math.max
		// stops a 1000x1 image at width 100 from rounding to 0, which createScaledBitmap rejects.
		int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 圆角头像，圆角半径为短边的一半（正方形图即为圆形）
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		float radius = Math.min(w, h) / 2f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the rounded shape was already drawn, so the shape
		// must be drawn first and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * JPEG压缩后转Base64字符串，用于上传头像
	 */
	public static String getBase64Str(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 解码相册返回的图片，长边超过1024像素时按2的倍数缩小
	 */
	public static Bitmap getBitmapFromUri(ContentResolver resolver, Intent data) throws IOException {
		Uri uri = data.getData();
		if (uri == null) {
			throw new FileNotFoundException("no image uri");
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		int sample = 1;
		// The sample doubles until the long side divided by it is at most 1024: 3000x2000 tries
		// 3000, 1500 and 750 and stops at 4. An unreadable size leaves outWidth at -1 and the
		// sample at 1.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1024) {
			sample *= 2;
		}
		// New options clear inJustDecodeBounds so this pass decodes pixels. The first stream was
		// consumed, so the Uri is opened again.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
