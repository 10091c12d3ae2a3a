/*
 * Lays out adapter items left to right from one scroll offset and rebuilds the visible children on
 * every layout pass. Drags change mCurrentX directly and flings change it through a Scroller; both
 * only request a layout. onLayout clamps the offset, recycles all children, then builds items from
 * the left until the view is full, recording their widths. The limit mMaxX becomes known once the
 * last item is reached, and adapter changes clear the widths and the limit.
 */
package com.tallavia.work.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.tallavia.work.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滚动的列表：项从左到右排开，可拖动和快速滑动，点击项时通知 OnItemClickListener。
 * 只创建看得见的项，移出屏幕的项留作复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerWidth;

	/** 当前滚动位置 */
	private int mCurrentX;
	/** 最大滚动位置；还没排到最后一项时不知道，为 Integer.MAX_VALUE */
	private int mMaxX = Integer.MAX_VALUE;
	/** 已经量过的项宽，按位置 */
	private List<Integer> mItemWidths = new ArrayList<Integer>();
	/** 当前子 view 对应的项位置 */
	private List<Integer> mChildPositions = new ArrayList<Integer>();
	/**
	 * Detached children are kept for reuse as convertViews; poll returns null when the list is
	 * empty, so the adapter then builds a new view.
	 */
	private LinkedList<View> mRecycled = new LinkedList<View>();

	private Scroller mScroller;
	private GestureDetector mGesture;

	/**
	 * A data change keeps the scroll offset but forgets the measured widths and the limit;
	 * invalidation also scrolls back to the start.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mItemWidths.clear();
			mMaxX = Integer.MAX_VALUE;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mItemWidths.clear();
			mMaxX = Integer.MAX_VALUE;
			mCurrentX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Without an explicit width, the divider's intrinsic width is used, with -1 (no intrinsic
		// size) clamped to 0.
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
				mDivider != null ? Math.max(mDivider.getIntrinsicWidth(), 0) : 0);
		a.recycle();
		setWillNotDraw(false);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling; returning true lets the detector see the
				// rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A horizontal drag belongs to this list, not to a scrolling parent.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous x minus the current x, so dragging left raises the
				// offset; clamping waits for onLayout.
				mCurrentX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated for the same reason; the upper bound is mMaxX, which stays
				// Integer.MAX_VALUE until the end of the list has been laid out.
				mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child index i maps to an item position because onLayout adds children
						// and entries to mChildPositions in step.
						int position = mChildPositions.get(i);
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Resets the widths, the limit and the offset, and requests a layout for the new adapter.
		mDataObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child has handled it, so drags that start on
		// clickable items still scroll.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the list is as tall as its first item, and an empty one as its padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = getPaddingTop() + getPaddingBottom();
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// The first item is built from a recycled view and then put back, so the next
				// layout can reuse it.
				View child = mAdapter.getView(0, mRecycled.poll(), this);
				measureItem(child, heightMeasureSpec);
				mRecycled.add(child);
				height += child.getMeasuredHeight();
			}
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private void measureItem(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(lp);
		}
		// A positive width is used exactly; match_parent and wrap_content both fall to
		// UNSPECIFIED, so the item picks its own width.
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: heightMeasureSpec;
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mChildPositions.clear();
		if (mAdapter == null) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		// Keeps the offset within 0..mMaxX: with mMaxX 500, an offset of 620 becomes 500 and -30
		// becomes 0.
		mCurrentX = Math.max(0, Math.min(mCurrentX, mMaxX));

		int width = right - left;
		int childHeight = bottom - top - getPaddingTop() - getPaddingBottom();
		int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
		int x = getPaddingLeft() - mCurrentX;
		int count = mAdapter.getCount();
		int position = 0;
		// Stops once the next item would start past the right edge, or when all items are used.
		for (; position < count && x < width; position++) {
			// Items left of the screen are skipped by their known width without being built.
			if (position < mItemWidths.size() && x + mItemWidths.get(position) < 0) {
				x += mItemWidths.get(position) + mDividerWidth;
				continue;
			}
			View child = mAdapter.getView(position, mRecycled.poll(), this);
			measureItem(child, heightSpec);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			mChildPositions.add(position);
			if (position < mItemWidths.size()) {
				mItemWidths.set(position, child.getMeasuredWidth());
			} else {
				mItemWidths.add(child.getMeasuredWidth());
			}
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		if (position == count) {
			// The last item is placed, so the scroll range is now known.
			int contentWidth = x - mDividerWidth + mCurrentX + getPaddingRight();
			// Content narrower than the view yields 0, so the list cannot scroll.
			mMaxX = Math.max(0, contentWidth - width);
		}
		invalidate();
		if (!mScroller.isFinished()) {
			// While the fling runs, each layout posts the next one, which drives the animation
			// until the scroller finishes.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		// Draws a divider to the right of every child except the last, over the height of that
		// child.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
			mDivider.draw(canvas);
		}
	}
}
