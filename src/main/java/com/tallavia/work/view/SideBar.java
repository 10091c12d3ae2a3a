/*
 * Vertical index bar of the 26 letters and "#", drawn in equal slices of the view's height, with
 * the touched letter highlighted. onTouchEvent turns the touch y into a slice index, keeps it in
 * choose and reports each newly entered letter. Lifting or cancelling clears the highlight and
 * background and calls the key-up listener.
 */
package com.tallavia.work.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallavia.work.R;

/**
 * 右侧字母索引条：手指按下或滑过一个字母时通知 OnTouchingLetterChangedListener，抬起时通知
 * OnKeyUpListener
 */
public class SideBar extends View {
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private OnKeyUpListener onKeyUpListener;
	/** 当前按住的字母，-1 表示没有 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each letter gets an equal slice of the height.
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Text size is 80% of the smaller of slice height and bar width, so letters fit whichever
		// is tighter.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.tab_selected) : Color.GRAY);
			float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
			// Ascent is negative, so subtracting half of descent + ascent moves the baseline down
			// until the glyph is centred in slice i.
			float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Slice index from y: 27 letters on a 540 px bar and y = 45 give 45 / 540 * 27 = 2.25,
		// truncated to 2 ("C"). A y far enough above or below the bar falls outside 0..26.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (onKeyUpListener != null) {
				onKeyUpListener.onKeyup();
			}
			break;
		default:
			// Any other action, including DOWN and MOVE, shows the pressed background.
			setBackgroundResource(R.drawable.im_sidebar_background);
			// Only a move onto another letter is reported; moves outside the bar are ignored.
			if (c != choose && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public void setOnKeyUpListener(OnKeyUpListener onKeyUpListener) {
		this.onKeyUpListener = onKeyUpListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public interface OnKeyUpListener {
		void onKeyup();
	}
}
