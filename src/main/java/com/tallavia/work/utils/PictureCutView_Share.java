/*
 * Holds the output file for one avatar crop. showPickDialog creates the image folder and picks a
 * fresh timestamped file, startPhotoZoom starts the system crop action writing to it, and
 * getImageUri hands back that location. The same target uri is reused until showPickDialog runs
 * again.
 */
package com.tallavia.work.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像裁剪：调用系统裁剪把拍照或相册选出的图片裁成正方形，结果写入本类准备的文件，
 * 调用方在 onActivityResult 的请求码 {@link #REQUEST_CROP} 里通过 getImageUri() 取回。
 */
public class PictureCutView_Share {
	/** 裁剪结果的请求码 **/
	public static final int REQUEST_CROP = 3;
	/** 裁剪输出的边长 **/
	private static final int OUTPUT_SIZE = 300;

	private Uri imageUri;

	public PictureCutView_Share(Activity activity) {
	}

	/**
	 * 选图之前调用：建好图片目录，并为这次选图准备一个新的裁剪输出文件。
	 * 选图方式（拍照或相册）由调用方自己的界面决定。
	 */
	public void showPickDialog(Activity activity) {
		File dir = new File(Constants.SAVE_IMG_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp gives each pick its own file name.
		File file = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
		imageUri = Uri.fromFile(file);
	}

	/**
	 * 打开系统裁剪，裁剪后的图片写入 getImageUri() 指向的文件
	 */
	public void startPhotoZoom(Activity activity, Uri uri) {
		// Makes sure a target file is set when the caller skipped showPickDialog.
		if (imageUri == null) {
			showPickDialog(activity);
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is not put in the result intent; it is read
		// from the EXTRA_OUTPUT file instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 裁剪结果文件的地址，未准备时为null
	 */
	public Uri getImageUri() {
		return imageUri;
	}
}
