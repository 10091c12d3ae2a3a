package com.tallavia.work.utils;

import android.content.Context;

import com.tallavia.work.view.LoadingDialog;

public class ProgressDialogUtil {

	private static LoadingDialog dialog;

	public static void startProgress(Context context, CharSequence title) {
		try {
			stopProgress(); // only one dialog is shown, so a later stopProgress reaches it
			dialog = new LoadingDialog(context);
			dialog.setTitle(title);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void startProgress(Context context, CharSequence title, CharSequence message) {
		try {
			stopProgress(); // only one dialog is shown, so a later stopProgress reaches it
			dialog = new LoadingDialog(context);
			dialog.setTitle(message);
			dialog.show();
		} catch (Exception e) {
		}

	}

	public static void stopProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static LoadingDialog getDialog() {
		return dialog;
	}

	public static void setDialog(LoadingDialog dialog) {
		ProgressDialogUtil.dialog = dialog;
	}

}
