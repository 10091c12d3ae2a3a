package com.tallavia.work.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，中间一行为当前项，当前项后面显示单位（如"年"）。
 */
public class Base_WheelView extends View {
	/** 可见的行数 **/
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长 **/
	private static final int JUSTIFY_DURATION = 300;

	private BaseWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;
	private int itemHeight;
	private int labelSpace;

	/** 拖动的像素偏移，正数表示内容向下移（露出前面的项） **/
	private int scrollingOffset;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private boolean isTouching;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * 当前项改变的回调
	 */
	public interface OnWheelChangedListener {
		void onChanged(Base_WheelView wheel, int oldValue, int newValue);
	}

	public Base_WheelView(Context context) {
		super(context);
		init(context);
	}

	public Base_WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Base_WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2);
		labelSpace = (int) (textSize / 3);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(0xFF999999);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(0xFF222222);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(2);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public BaseWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置数据；当前项超出新数据范围时移到最后一项
	 */
	public void setAdapter(BaseWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中某一项；循环模式下超出范围的序号会折回，否则取最近的有效项
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		float width = valuePaint.measureText("0") * maxLength;
		if (label != null) {
			width += labelSpace + valuePaint.measureText(label) * 2;
		}
		int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight();
		int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 中间选中行的上下分隔线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		float baseline = -(valuePaint.descent() + valuePaint.ascent()) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			boolean isValue = i == 0 && Math.abs(scrollingOffset) < itemHeight / 2;
			canvas.drawText(text, centerX, y + baseline, isValue ? valuePaint : itemPaint);
			if (i == 0 && label != null) {
				float labelX = centerX + valuePaint.measureText(text) / 2f + labelSpace
						+ valuePaint.measureText(label) / 2f;
				canvas.drawText(label, labelX, centerY + baseline, valuePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			break;
		}
		boolean flung = gestureDetector.onTouchEvent(event) && !scroller.isFinished();
		if (!isTouching && !flung && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}
	};

	/**
	 * 按像素移动内容，每移过一行当前项改变一次
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= steps * itemHeight;
		if (!isCyclic) {
			// 到头或到尾时最多再拉出半行
			if (pos == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
				scroller.forceFinished(true);
			} else if (pos == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
				scroller.forceFinished(true);
			}
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
	}

	/**
	 * 停止后把最近的一项移回中间
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		int count = getItemsCount();
		boolean canPrev = isCyclic || currentItem > 0;
		boolean canNext = isCyclic || currentItem < count - 1;
		int delta;
		if (scrollingOffset > itemHeight / 2 && canPrev) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && canNext) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				if (!isTouching) {
					justify();
				}
			}
			invalidate();
		} else if (!isTouching && scrollingOffset != 0) {
			justify();
		}
	}
}
