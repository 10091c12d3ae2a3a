/*
 * Shows a loading dialog that a touch outside it does not close.
 */
package com.tallavia.work.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tallavia.work.R;

/**
 * 加载中对话框：转圈和一行提示文字，提示文字由setTitle设置。
 */
public class LoadingDialog extends Dialog {

	private TextView tv;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog_bocop);
		setContentView(R.layout.activity_custom_loding_dialog_layout);
		setCanceledOnTouchOutside(false);
		tv = (TextView) findViewById(R.id.tv);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides the window title to write into the layout's text view, which the constructor
		// finds after setContentView.
		tv.setText(title);
	}
}
