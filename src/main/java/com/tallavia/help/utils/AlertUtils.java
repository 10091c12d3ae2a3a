/*
 * Static helpers that show a short Toast from text or a string resource. They also build and show
 * an AlertDialog with a positive button, an optional negative button and separate back-key and
 * outside-touch dismissal.
 */
package com.tallavia.help.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示工具：Toast 和对话框。
 */
public class AlertUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示对话框
	 * @param showNegative 是否显示取消按钮
	 * @param cancelable 返回键能否关闭
	 * @param canceledOnTouchOutside 点对话框外能否关闭
	 */
	public static void showDialog(Context context, String title, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener, boolean showNegative,
			String negativeText, DialogInterface.OnClickListener negativeListener,
			boolean cancelable, boolean canceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setCancelable(cancelable);
		// When showNegative is false, negativeText and negativeListener are ignored entirely.
		if (showNegative) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		AlertDialog dialog = builder.create();
		// This is set on the built dialog because AlertDialog.Builder carries only setCancelable,
		// not the outside-touch flag.
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}
}
