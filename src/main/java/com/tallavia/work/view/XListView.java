/*
 * ListView with a pull-down header and a pull-up footer. onTouchEvent turns drags at either end
 * into a header height or a footer bottom margin, damped by OFFSET_RADIO. On release it starts a
 * refresh or load-more if the pull went far enough, and a Scroller animates the header or footer
 * back through computeScroll. Callers must call stopRefresh or stopLoadMore when their work ends
 * to clear the busy flags. The refresh time can be kept in SharedPreferences under a key the
 * caller supplies.
 */
package com.tallavia.work.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tallavia.work.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新(头部)和上拉加载更多(底部)的ListView。
 * 头部作为第一个header加入，所以条目的position从1开始。
 */
public class XListView extends ListView {

	/** 刷新和加载的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Shared by header and footer: idle, ready to trigger on release, and busy.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过这么多px松开时加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拉动的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private static final String PREFS_NAME = "xlistview";

	/**
	 * Raw y of the previous event in this gesture; -1 means none, so the next event takes its own
	 * y as the start.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Says whether computeScroll feeds the Scroller's value to the header height or to the footer
	 * margin.
	 */
	private int mScrollBack;
	private IXListViewListener mListViewListener;
	/** 保存上次刷新时间用的键，为null时不保存 */
	private String mTimeKey;

	// 头部
	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	/**
	 * Natural height of the header content; a release with the header pulled past it starts a
	 * refresh.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the start of a refresh until stopRefresh; it blocks a second refresh and keeps the
	 * header open.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	/**
	 * Off until setPullLoadEnable(true), so by default the footer stays hidden and pulling up does
	 * nothing.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Set by haveMoreData; while false, startLoadMore refuses and the footer hint stays out of
	 * READY.
	 */
	private boolean mHaveMoreData = true;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The header starts 0 px tall, so it stays hidden until a pull or startHeadMore gives it
		// height.
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is built here but only added to the list by setAdapter.
		setFooterVisible(false);

		// Measures the content at its natural size before any layout, so mHeaderViewHeight is
		// known even though the header itself is 0 tall.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderViewContent.measure(unspecified, unspecified);
		mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且要在setAdapter之前加
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否可以加载更多(显示底部)
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any unfinished load and resets the footer hint, so a load-more can
			// start again.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			setFooterVisible(true);
		} else {
			setFooterVisible(false);
		}
	}

	/**
	 * 是否还有更多数据；没有时不再加载更多
	 */
	public void haveMoreData(boolean haveMore) {
		mHaveMoreData = haveMore;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * key 用来保存这个列表上次刷新的时间，在头部显示
	 */
	public void setXListViewListener(IXListViewListener listener, String key) {
		mListViewListener = listener;
		mTimeKey = key;
		// Shows the time that an earlier stopRefresh saved under this key, if there is one.
		String time = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
		if (time != null) {
			mHeaderTimeView.setText(time);
		}
	}

	/**
	 * 显示正在刷新的头部并开始刷新(回调onRefresh)
	 */
	public void startHeadMore() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mEnablePullRefresh) {
			// Opens the header to full height only when pull-to-refresh is enabled; otherwise the
			// refresh runs with the header closed.
			setHeaderVisibleHeight(mHeaderViewHeight);
		}
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/**
	 * 刷新结束，收起头部，记下刷新时间
	 */
	public void stopRefresh() {
		// Only a running refresh records a time and closes the header; the header state is reset
		// either way.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Month-day hour:minute, shown in the header and saved under mTimeKey when one was
			// given.
			String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
			mHeaderTimeView.setText(time);
			if (mTimeKey != null) {
				SharedPreferences.Editor editor = getContext()
						.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
				editor.putString(mTimeKey, time);
				editor.commit();
			}
			// mPullRefreshing was cleared first, so this animates the header all the way down to 0
			// instead of stopping at full height.
			resetHeaderHeight();
		}
		setHeaderState(STATE_NORMAL);
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Refuses when loading is off, when haveMoreData(false) was called, or while a load is
		// running, so neither footer taps nor pulls start a second load.
		if (!mEnablePullLoad || !mHaveMoreData || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		// Skips repeated states; because mHeaderState starts as NORMAL, a first call with NORMAL
		// changes nothing.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// The arrow turns 180 degrees in READY to show that releasing will refresh.
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setVisibility(View.INVISIBLE);
		} else {
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void setFooterVisible(boolean visible) {
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights clamp to 0, so pushing up closes the header but no further.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the damped drag to the current height; setSelection(0) keeps the list pinned to the
		// top while the header grows.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// The hint changes only while idle: READY above mHeaderViewHeight, otherwise NORMAL.
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	/** 头部回到原位：刷新中停在头部高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing to do when the header is closed, or when it is refreshing and not pulled past
		// full height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// E.g. refreshing with 60 px content pulled to 150 px scrolls by -90 to 60; idle at 40 px
		// scrolls by -40 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The pull-up is kept as the footer's bottom margin; past PULL_LOAD_MORE_DELTA the hint
		// becomes READY while loading is allowed.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && mHaveMoreData && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this method, so the first delta is 0
		// instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses the raw screen y, so the list's own movement does not distort the delta.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag at the top of the list, either when pulling down or when
			// pushing back up while it is still open; with damping 1.8, a 90 px finger move grows
			// it by 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past full header height starts the refresh here, and the following
				// resetHeaderHeight then settles the header at full height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// A release with the footer stretched past 50 px asks for a load, which
				// startLoadMore may still refuse; the margin springs back either way.
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value to the view named by mScrollBack and
		// asks for another frame until the scroll finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
