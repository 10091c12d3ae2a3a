/*
 * ImageView used as a toggle: each click flips isChecked through setCheck, which swaps the image,
 * and then reports the new state to the listener. Calling setCheck directly changes the state
 * without notifying anyone, and the constructor starts the button off.
 */
package com.tallavia.work.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tallavia.work.R;

/**
 * 开关按钮：点击在开、关两态之间切换，开显示 split_1，关显示 split_2。
 */
public class SlipButton extends ImageView implements View.OnClickListener {

	private boolean isChecked;
	private OnChangedListener listener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setCheck(false);
	}

	/**
	 * 设置开关状态，不通知监听器
	 */
	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		setImageResource(isChecked ? R.drawable.split_1 : R.drawable.split_2);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		setCheck(!isChecked);
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
	}

	public interface OnChangedListener {
		public void OnChanged(boolean CheckState);
	}
}
