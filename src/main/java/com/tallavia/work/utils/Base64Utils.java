/*
 * Converts between files and Base64 text using Android's Base64 with DEFAULT flags, one direction
 * per method. Errors are logged and swallowed, so encoding returns an empty string. Decoding
 * creates no file when the text can't be decoded, because decoding runs before the file is opened.
 */
package com.tallavia.work.utils;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64Utils {
	public static String encodeBase64File(String path) {
		File file = new File(path);
		String strResult = "";
		FileInputStream inputFile = null;
		try {
			inputFile = new FileInputStream(file);
			// The buffer is sized from the file length, so the whole file is held in memory at
			// once.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			strResult = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			Log.e("encodeBase64File", String.valueOf(e.getMessage()));
		} finally {
			if (inputFile != null) {
				try {
					inputFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strResult;
	}

	/**
	 * base64字符串解码后写入文件
	 */
	public static void decoderBase64File(String base64Code, String savePath) {
		FileOutputStream out = null;
		try {
			byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
			// FileOutputStream replaces any existing file at savePath.
			out = new FileOutputStream(savePath);
			out.write(buffer);
		} catch (Exception e) {
			Log.e("decoderBase64File", String.valueOf(e.getMessage()));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
