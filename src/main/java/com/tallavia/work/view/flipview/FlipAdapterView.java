/*
 * Shows adapter items as a stack of up to three cards that the user drags and flings sideways, one
 * card at a time. Three rebound springs drive the top card's x and y translation and its rotation.
 * While the finger moves, the springs' targets follow it. A release past a third of the width
 * flings the card away to targets from computeXY. Once the springs settle after a fling,
 * resetAndReload removes the card, loads the next adapter item at the bottom of the stack and
 * promotes the next card. onMeasure fills the stack whenever the view has no children, and callers
 * hear about drags, flips and load requests through OnFlipListener.
 */
package com.tallavia.work.view.flipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.view.ViewHelper;
import com.tallavia.work.R;

import java.util.ArrayList;
import java.util.List;

public class FlipAdapterView extends AdapterView<Adapter> {
	/**
	 * These hold the touch-down point and the latest offset from it. outDistance is a third of the
	 * view width, set in onLayout, and is the threshold both for flinging and for the pull-to-load
	 * gestures.
	 */
	private float downX, downY, distanceX, distanceY, outDistance;
	/**
	 * Adapter index of the last item added to the stack, which is the bottom card; resetAndReload
	 * loads position + 1 next.
	 */
	private int position;
	/**
	 * Hit rectangle of the top card from the last layout; a touch that starts outside it is never
	 * treated as a tap.
	 */
	private Rect viewRect;
	private Spring xSpring, ySpring, rSpring;
	private SpringSystem system;
	private Adapter adapter;
	private List<View> recycleViews;
	private List<View> activeViews;
	private float touchSlop;
	private OnFlipListener onFlipListener;
	private View currentView;
	/**
	 * loadNext is true from the start of a flip until resetAndReload runs; while it is set,
	 * onTouchEvent swallows every event and spring rest triggers the reload.
	 */
	private boolean loadNext, isFlying, isLoading;
	private float parentWidth, parentHeight;

	/**
	 * Adapter index of the top card; it is zero after each fill and goes up by one per flip.
	 */
	private int activePosition;

	/**
	 * Card size as fractions of this view's size, read from the width and height attributes; 1.0
	 * makes each card fill the view.
	 */
	private float childHeight = 1.0f, childWidth = 1.0f;

	public FlipAdapterView(Context context) {
		super(context);
		init(context);
	}

	public FlipAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.FlipAdapterView);
		childHeight = arr.getFloat(R.styleable.FlipAdapterView_height, 1.0f);
		childWidth = arr.getFloat(R.styleable.FlipAdapterView_width, 1.0f);
		arr.recycle();
		init(context);
	}

	public FlipAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.FlipAdapterView);
		childHeight = arr.getFloat(R.styleable.FlipAdapterView_height, 1.0f);
		childWidth = arr.getFloat(R.styleable.FlipAdapterView_width, 1.0f);
		arr.recycle();
		init(context);
	}

	private void init(Context context) {
		system = SpringSystem.create();
		xSpring = system.createSpring();
		ySpring = system.createSpring();
		rSpring = system.createSpring();
		// All three springs share one listener, which tells them apart by spring id.
		xSpring.addListener(listener);
		ySpring.addListener(listener);
		rSpring.addListener(listener);
		viewRect = new Rect();

		recycleViews = new ArrayList<View>();
		activeViews = new ArrayList<View>();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadNext = false;
		isFlying = false;
		isLoading = false;
		position = 0;
		// A no-op listener, so callbacks that fire before setOnFlipListener have a target.
		onFlipListener = new OnFlipListener() {

			@Override
			public void showTag(View v, boolean isLeft, float factor) {

			}

			@Override
			public void hideTag(View v) {

			}

			@Override
			public void emptyView(View v) {

			}

			@Override
			public void releaseToLoad(View v) {

			}

			@Override
			public void loadMore(View v) {

			}

			@Override
			public void onFlip(View v, boolean left, int position) {

			}

			@Override
			public void onClick(View v, Rect r, float distanceX, float distanceY) {

			}
		};
	}

	/**
	 * Fires the same loadMore callback as a pull-down release or a stack of fewer than two cards.
	 */
	public void refresh() {
		onFlipListener.loadMore(currentView);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	private SpringListener listener = new SpringListener() {

		@Override
		public void onSpringActivate(Spring spring) {

		}

		@Override
		public void onSpringAtRest(Spring spring) {
			// loadNext is cleared inside resetAndReload, so a second at-rest callback from the
			// other spring does not reload again; rotation is not checked.
			if (xSpring.isAtRest() && ySpring.isAtRest() && loadNext) {
				resetAndReload();
			}
		}

		@Override
		public void onSpringEndStateChange(Spring spring) {
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			// currentView is null once the last card has been flipped away, because getChildAt(-1)
			// returns null.
			if (currentView == null) {
				return;
			}
			String id = spring.getId();
			if (id.equals(xSpring.getId())) {
				ViewHelper.setTranslationX(currentView,
						(float) spring.getCurrentValue());
				// The tag factor is translation over outDistance. Positive x is reported as
				// isLeft = false.
				if ((float) spring.getCurrentValue() > 0) {
					onFlipListener
							.showTag(currentView, false, (float) spring
									.getCurrentValue()
									/ outDistance);
				} else if ((float) spring.getCurrentValue() < 0) {
					onFlipListener.showTag(currentView, true, -(float) spring
							.getCurrentValue()
							/ outDistance);
				} else {
					onFlipListener.hideTag(currentView);
				}
			} else if (id.equals(ySpring.getId())) {
				ViewHelper.setTranslationY(currentView,
						(float) spring.getCurrentValue());
			} else if (id.equals(rSpring.getId())) {
				ViewHelper.setRotation(currentView,
						(float) spring.getCurrentValue());
			}
			// Once the card has gone wholly past the left or top edge, or past the right or bottom
			// edge, all springs stop where they are instead of running on to their far targets.
			if (isOutOfScreen()) {
				xSpring.setAtRest();
				ySpring.setAtRest();
				rSpring.setAtRest();
			}
		}
	};

	public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public View getSelectedView() {
		return currentView;
	}

	public void setSelection(int position) {

	}

	/**
	 * Flings the top card without a swipe, to x = ±3000 with no vertical travel and ±120 degrees
	 * of rotation.
	 */
	public final void flip(boolean isLeft) {
		if (isLeft) {
			flip(new float[] { -3000, 0, -120 });
		} else {
			flip(new float[] { 3000, 0, 120 });
		}
	}

	public final boolean isLoadNext() {
		return loadNext;
	}

	public final void loadFail() {
		onFlipListener.emptyView(currentView);
	}

	/**
	 * Rebuilds the stack starting from adapter item 0.
	 */
	public final synchronized void loadComplete() {
		notifyDataSetChange();
	}

	public int getActivePosition() {
		return activePosition;
	}

	/**
	 * arr is {x, y, rotation}. The listener gets left = true for a negative x target, along with
	 * the index of the card being flipped, read before resetAndReload increments it.
	 */
	private void flip(float[] arr) {
		loadNext = true;
		xSpring.setEndValue(arr[0]);
		ySpring.setEndValue(arr[1]);
		rSpring.setEndValue(arr[2]);
		onFlipListener.onFlip(currentView, arr[0] < 0, activePosition);
	}

	/**
	 * Returns the spring targets {x, y, rotation}. It stays {0,0,0} unless the horizontal travel
	 * exceeds outDistance. Otherwise x goes to ±3000 and y follows the swipe's slope. Example,
	 * right swipe from (100,200) to (500,300): xy = 100*3000/400 = 750, giving {3100, 950, 120}.
	 */
	private float[] computeXY(float downX, float downY, float upX, float upY) {
		float[] xyArr = new float[] { 0, 0, 0 };
		if (Math.abs(downX - upX) > outDistance) {
			// Up-left drag. For example, a drag from (500,200) to (100,100) gives xy =
			// 100*3500/400 = 875, so the result is {-3000, -675, -120}.
			if (upY - downY < 0 && upX - downX < 0) {
				float xy = (downY - upY) * (downX + 3000) / (downX - upX);
				xyArr[0] = -3000;
				// A NaN or infinite xy falls back to no vertical offset.
				xyArr[1] = downY - (Float.isNaN(xy) || Float.isInfinite(xy) ? 0 : xy);
				xyArr[2] = -120;
			} else if (upY - downY > 0 && upX - downX < 0) {
				float xy = (upY - downY) * (downX + 3000) / (downX - upX);
				xyArr[0] = -3000;
				xyArr[1] = (Float.isNaN(xy) || Float.isInfinite(xy) ? 0 : xy) + downY;
				xyArr[2] = -120;
			} else if (upY - downY < 0 && upX - downX > 0) {
				float xy = (downY - upY) * 3000 / (upX - downX);
				xyArr[0] = downX + 3000;
				xyArr[1] = downY - (Float.isNaN(xy) || Float.isInfinite(xy) ? 0 : xy);
				xyArr[2] = 120;
			} else if (upY - downY > 0 && upX - downX > 0) {
				float xy = (upY - downY) * 3000 / (upX - downX);
				xyArr[0] = downX + 3000;
				xyArr[1] = (Float.isNaN(xy) || Float.isInfinite(xy) ? 0 : xy) + downY;
				xyArr[2] = 120;
			} else {
				if (upX - downX < 0) {
					xyArr[0] = -3000;
					xyArr[1] = 0;
					xyArr[2] = -120;
				} else {
					xyArr[0] = 3000;
					xyArr[1] = 0;
					xyArr[2] = 120;
				}
			}
		}
		return xyArr;
	}

	/**
	 * With all children gone, the next onMeasure refills the stack from adapter item 0.
	 */
	public final void notifyDataSetChange() {
		removeAllViewsInLayout();
		requestLayout();
	}

	public final void resetAndReload() {
		// The flung card leaves the view, and the springs snap to zero without animating, so the
		// next drag starts from zero.
		removeViewInLayout(currentView);
		onFlipListener.hideTag(currentView);
		xSpring.setCurrentValue(0, true);
		ySpring.setCurrentValue(0, true);
		rSpring.setCurrentValue(0, true);
		// If the adapter has another item, it is built with the removed card as its convert view.
		// It is inserted at index 0, the bottom of the stack, and given the same frame onLayout
		// uses.
		if (adapter.getCount() > (position + 1)) {
			position += 1;
			View newView = adapter.getView(position, currentView, this);
			addViewInLayout(
					newView,
					0,
					newView.getLayoutParams());

			newView.layout(
					(int) ((parentWidth - childWidth * parentWidth) / 2),
					(int) ((parentHeight - childHeight * parentHeight) / 6),
					(int) ((parentWidth - childWidth * parentWidth) / 2 + childWidth
							* parentWidth),
					(int) ((parentHeight - childHeight * parentHeight) / 6 + childHeight
							* parentHeight));
			int width = getChildMeasureSpec(0, 0,
					(int) (childWidth * parentWidth));

			int height = getChildMeasureSpec(0, 0,
					(int) (childHeight * parentHeight));
			newView.measure(width, height);
			newView.requestLayout();
		} else {
			// No items are left, so the removed card is kept for reuse by the next onMeasure fill.
			recycleViews.add(currentView);
		}
		// The last child is drawn on top, so it becomes the new top card; with no children left,
		// this gives null.
		currentView = getChildAt(getChildCount() - 1);
		activePosition += 1;
		invalidate();
		loadNext = false;
		// With fewer than two cards no fling is possible, so more data is requested.
		if (getChildCount() < 2) {
			onFlipListener.loadMore(currentView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		// Children are created only on a measure pass that finds none, so ordinary remeasures
		// never rebuild the stack. The adapter must be set before the first measure.
		if (getChildCount() != 0) {
			return;
		} else {
			int adapterCount = adapter.getCount();
			adapterCount = adapterCount > 3 ? 3 : adapterCount;
			// At most three items are built, and each is inserted at index 0, so item 0 ends up as
			// the last child, on top. With three or more items the children are [2, 1, 0].
			for (int i = 0; i < adapterCount; i++) {
				position = i;
				View old = null;
				if (!recycleViews.isEmpty()) {
					old = recycleViews.remove(0);
				}
				View view = adapter.getView(i, old, this);
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// A view without layout params gets match-parent params.
				if (layoutParams == null) {
					layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
				}

				// The final true stops each add from requesting another layout.
				addViewInLayout(view, 0, layoutParams, true);
				if (i == 0) {
					currentView = view;
					activePosition = 0;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		parentWidth = getWidth();
		parentHeight = getHeight();
		// For example, a 1080-wide view gives an outDistance of 360.
		outDistance = parentWidth / 3;

		if (getChildCount() <= 0) {
			return;
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.isLayoutRequested()) {
					// With a size of zero or more, getChildMeasureSpec yields an exact spec of
					// that size, so each card is measured at its fraction of the view.
					int width = getChildMeasureSpec(0, 0,
							(int) (childWidth * parentWidth));
					int height = getChildMeasureSpec(0, 0,
							(int) (childHeight * parentHeight));
					child.measure(width, height);
				}
				// The card is centred horizontally, and a sixth of the spare height goes above it.
				// For example, a 600x1000 view with fractions 0.9 and 0.8 gets a 540x800 card at
				// left 30, top 33 (200/6 truncated).
				child.layout(
						(int) ((parentWidth - childWidth * parentWidth) / 2),
						(int) ((parentHeight - childHeight * parentHeight) / 6),
						(int) ((parentWidth - childWidth * parentWidth) / 2 + childWidth
								* parentWidth),
						(int) ((parentHeight - childHeight * parentHeight) / 6 + childHeight
								* parentHeight));
				// Each pass overwrites viewRect, so it ends as the rect of the last child, which
				// is the top card.
				child.getHitRect(viewRect);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every event is fed to onTouchEvent here, so the drag is tracked even while children
		// still receive the stream.
		onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			downX = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float upX = event.getX(), upY = event.getY();
			distanceX = upX - downX;
			distanceY = upY - downY;
			// A release within touch slop that began on the top card is left to the children, and
			// any other release is intercepted. Down and move events are never intercepted.
			if (Math.abs(distanceY) < touchSlop
					&& Math.abs(distanceX) < touchSlop
					&& viewRect.contains((int) downX, (int) downY)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a flip, every event is consumed and ignored.
		if (loadNext) {
			return true;
		} else {
			float upX = event.getX(), upY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downX = event.getX();
				if (!viewRect.contains((int) downX, (int) downY)) {
				}
				break;
			case MotionEvent.ACTION_MOVE:
				distanceX = upX - downX;
				distanceY = upY - downY;

				// The card follows the finger through the springs' end values rather than being
				// moved directly.
				xSpring.setEndValue(distanceX);
				ySpring.setEndValue(distanceY);

				// With a single card, a downward pull past outDistance arms loading instead of
				// flipping.
				if (getChildCount() < 2) {
					if (distanceY > outDistance) {
						onFlipListener.releaseToLoad(currentView);
					} else {
						onFlipListener.emptyView(currentView);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				distanceX = upX - downX;
				distanceY = upY - downY;
				// A short tap inside the card is passed on to the card itself
				if (Math.abs(distanceY) < touchSlop
						&& Math.abs(distanceX) < touchSlop
						&& viewRect.contains((int) downX, (int) downY)) {
					currentView.onTouchEvent(event);
					break;
				}

				distanceX = upX - downX;
				distanceY = upY - downY;
				// A fling needs more than outDistance of horizontal travel and a card underneath;
				// otherwise the listener is told and all springs return to zero.
				if ((distanceX > outDistance || distanceX < -outDistance)
						&& getChildCount() >= 2) {
					flip(computeXY(downX, downY, upX, upY));
				} else {
					if (getChildCount() < 2) {
						// With a single card, a pull-down release past outDistance requests
						// loading; anything shorter reports emptyView.
						if (distanceY > outDistance) {
							onFlipListener.loadMore(currentView);
						} else {
							onFlipListener.emptyView(currentView);
						}
					}
					onFlipListener.hideTag(currentView);
					xSpring.setEndValue(0);
					ySpring.setEndValue(0);
					rSpring.setEndValue(0);
				}
				break;
			}
			return true;
		}
	}

	public void setOnFlipListener(OnFlipListener onFlipListener) {
		this.onFlipListener = onFlipListener;
	}

	private boolean isOutOfScreen() {
		// These positions include the spring-driven translation.
		float x = ViewHelper.getX(currentView);
		float y = ViewHelper.getY(currentView);
		if (x < 0 && x + currentView.getWidth() < 0 || x > parentWidth
				|| y > parentHeight || y < 0
				&& y + currentView.getHeight() < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Callbacks from the card stack: showTag during horizontal drags with the travel over
	 * outDistance, hideTag when the card returns or leaves, emptyView and releaseToLoad for
	 * single-card pulls, loadMore to request data, onFlip when a fling starts.
	 */
	public interface OnFlipListener {
		void showTag(View view, boolean isLeft, float factor);

		void hideTag(View view);

		void emptyView(View view);

		void releaseToLoad(View view);

		void loadMore(View view);

		void onFlip(View view, boolean left, int position);

		void onClick(View view, Rect r, float distanceX, float distanceY);
	}
}
