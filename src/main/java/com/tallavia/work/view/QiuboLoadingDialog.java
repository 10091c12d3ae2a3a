/*
 * Non-cancelable dialog with a transparent, untitled window. When shown, it slides its R.id.iv
 * view horizontally across the parent for three seconds, then dismisses itself and calls the
 * AnimatorCallback's onFinish. super.show() runs before the animation starts so that the layout
 * view exists.
 */
package com.tallavia.work.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tallavia.work.R;
import com.tallavia.work.ui.message.QiuboListFragmentActivty;

/**
 * 秋波传递中的动画框：光点沿传递线走完一遍后关闭，再通知 AnimatorCallback
 */
public class QiuboLoadingDialog extends Dialog {
	/** 光点走完一遍的时间(毫秒) */
	private static final int DURATION = 3000;

	/**
	 * Must not be null, because onAnimationEnd calls it without a check.
	 */
	private QiuboListFragmentActivty.AnimatorCallback callback;

	public QiuboLoadingDialog(Context context, QiuboListFragmentActivty.AnimatorCallback callback) {
		super(context);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qiubo_loding_dialog_layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The result is told only when the animation ends, so the dialog cannot be closed early.
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		// Moves along x from 0 to 90% of the parent's width; both y values are absolute 0, so the
		// view stays level.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
				callback.onFinish();
			}
		});
		findViewById(R.id.iv).startAnimation(animation);
	}
}
