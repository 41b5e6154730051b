/*
 * Launches the camera or the gallery picker for a result, with request codes 0 and 1 so the
 * caller's onActivityResult can tell them apart. The camera writes its picture to the fixed file
 * path instead of returning it.
 */
package com.dormemex.leeanlian.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.dormemex.leeanlian.BEConstants;

import java.io.File;

/**
 * @Description 拍照、相册选图
 */
public class PhotoUtils {

	/* 拍照保存的文件 */
	public static final String TAKE_PHOTO_FILE_PATH = Environment.getExternalStorageDirectory()
			+ BEConstants.FOLDER + "photo.jpg";

	/**
	 * 拍照，结果requestCode为0
	 */
	public static void takePhoto(Activity activity) {
		// The path is a plain string join, so BEConstants.FOLDER must carry its own separators.
		// mkdirs creates that folder so the camera app can write there.
		File file = new File(TAKE_PHOTO_FILE_PATH);
		file.getParentFile().mkdirs();
		// 不用FileProvider：放开VM策略，API 24+传file:// Uri才不会抛FileUriExposedException
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 从相册选图，结果requestCode为1
	 */
	public static void requestGalleryPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}
}
