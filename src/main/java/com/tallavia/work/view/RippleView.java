/*
 * RelativeLayout that draws a fading circle over its children after each finger lift. onTouchEvent
 * records the lift point and sets timer to 0; each draw pass paints one frame, advances timer by
 * frameRate and schedules the next pass, until timer exceeds rippleDuration. A GestureDetector fed
 * every event reports double taps, while the event also goes on to the normal RelativeLayout
 * handling, so click listeners still fire.
 */
package com.tallavia.work.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tallavia.work.R;

/**
 * 点击时从手指处扩散一圈水波的布局。单击照常触发 OnClickListener，双击另外通知
 * OnDoubleClickListener。
 */
public class RippleView extends RelativeLayout {
	private int rippleColor;
	private int rippleAlpha;
	private int rippleDuration;
	/**
	 * Milliseconds between frames, which is also the step added to timer on each frame.
	 */
	private int frameRate;

	private Paint paint = new Paint();
	private float x;
	private float y;
	/** 水波已经画了的时间(毫秒)，-1 表示没有水波 */
	private int timer = -1;
	private GestureDetector gestureDetector;
	private OnDoubleClickListener onDoubleClickListener;

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
		rippleColor = a.getColor(R.styleable.RippleView_rv_color, getResources().getColor(R.color.rippelColor));
		rippleAlpha = a.getInteger(R.styleable.RippleView_rv_alpha, 90);
		rippleDuration = a.getInteger(R.styleable.RippleView_rv_rippleDuration, 400);
		frameRate = a.getInteger(R.styleable.RippleView_rv_framerate, 10);
		a.recycle();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rippleColor);
		// Without this, a layout with no background skips draw() and the ripple never appears.
		setWillNotDraw(false);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (onDoubleClickListener != null) {
					onDoubleClickListener.onDoubleClick();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Only a lift while the view is enabled starts a ripple; a new lift restarts any ripple
		// already running.
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			x = event.getX();
			y = event.getY();
			timer = 0;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (timer < 0) {
			return;
		}
		// Once past the duration the ripple ends and no further frame is scheduled.
		if (timer > rippleDuration) {
			timer = -1;
			return;
		}
		// The circle grows to cover the whole view and fades out as it grows.
		float progress = (float) timer / rippleDuration;
		// Distance to the farthest corner, so the last circle covers it: a tap at (10, 10) in a
		// 100 by 50 view gives hypot(90, 40), about 98.5.
		float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
		// With the defaults alpha 90 and duration 400, at timer 200 progress is 0.5, giving alpha
		// 45 and half the maximum radius.
		paint.setAlpha((int) (rippleAlpha * (1 - progress)));
		canvas.drawCircle(x, y, maxRadius * progress, paint);
		// The timer counts frames times frameRate rather than elapsed time, so slow frames make
		// the ripple last longer.
		timer += frameRate;
		postInvalidateDelayed(frameRate);
	}

	public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
		this.onDoubleClickListener = onDoubleClickListener;
	}

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}
}
