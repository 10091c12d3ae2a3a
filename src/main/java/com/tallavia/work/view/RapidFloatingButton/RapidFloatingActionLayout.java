/*
 * RelativeLayout that holds the floating button as a direct child. After setContentView it also
 * holds two views inserted just beneath the button: a full-size tinted frame and the menu content.
 * The expanded flag is the state that RapidFloatingActionHelper reads; expandContent shows both
 * views and fades the content in, while collapseContent hides them at once. The frame's alpha
 * default is parsed from a string resource.
 */
package com.tallavia.work.view.RapidFloatingButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallavia.work.R;

/**
 * 放浮动菜单的布局：按钮是它的直接子 view。菜单展开时，页面上盖一层半透明的底色，菜单内容
 * 出现在按钮上方；点底色也收起菜单。
 */
public class RapidFloatingActionLayout extends RelativeLayout {
	private int frameColor;
	private float frameAlpha;
	private View fillFrameView;
	private View contentView;
	private boolean expanded = false;

	public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RapidFloatingActionLayout);
		frameColor = a.getColor(R.styleable.RapidFloatingActionLayout_rfal_frame_color,
				getResources().getColor(R.color.rfab__color_frame));
		frameAlpha = a.getFloat(R.styleable.RapidFloatingActionLayout_rfal_frame_alpha,
				Float.valueOf(getResources().getString(R.string.rfab_rfal__float_convert_color_alpha)));
		a.recycle();
	}

	/**
	 * 放入菜单内容：底色盖在页面上，内容在按钮上方且右边对齐，都在按钮之下一层，先隐藏
	 */
	void setContentView(View content, RapidFloatingActionButton button, View.OnClickListener onFrameClickListener) {
		fillFrameView = new View(getContext());
		fillFrameView.setBackgroundColor(frameColor);
		fillFrameView.setAlpha(frameAlpha);
		fillFrameView.setVisibility(View.GONE);
		fillFrameView.setOnClickListener(onFrameClickListener);
		// Inserting at the button's index pushes the button up one place, so the button stays
		// drawn above the frame and still gets its clicks.
		addView(fillFrameView, indexOfChild(button), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		contentView = content;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These rules anchor to the button's id, so the button needs an id for the content to sit
		// above it and align with its right edge.
		lp.addRule(RelativeLayout.ABOVE, button.getId());
		lp.addRule(RelativeLayout.ALIGN_RIGHT, button.getId());
		contentView.setVisibility(View.GONE);
		// The button's index has moved up by one, so the final order is frame, then content, then
		// button on top.
		addView(contentView, indexOfChild(button), lp);
	}

	boolean isExpanded() {
		return expanded;
	}

	void expandContent() {
		expanded = true;
		fillFrameView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		// Alpha is reset to 0 so that every expansion fades in from fully transparent over 150 ms.
		contentView.setAlpha(0f);
		contentView.animate().alpha(1f).setDuration(150).start();
	}

	void collapseContent() {
		expanded = false;
		fillFrameView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
	}
}
