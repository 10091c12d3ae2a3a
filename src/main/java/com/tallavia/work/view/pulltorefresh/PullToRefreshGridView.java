package com.tallavia.work.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.tallavia.work.R;

/**
 * 可下拉刷新、上拉加载的 GridView。布局里写在本控件上的 GridView 属性(列数、间距等)交给里面的
 * GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The attributes carry this view's own id; the inner grid gets an id of its own.
		gridView.setId(R.id.gridview);
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * 列表为空时显示的 view；它被移到列表所在的位置
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView != null && emptyView.getParent() != getRefreshableViewWrapper()) {
			// Taking the touch lets a pull start on the empty view too.
			emptyView.setClickable(true);
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView gridView = getRefreshableView();
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (gridView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View firstChild = gridView.getChildAt(0);
		return firstChild != null && firstChild.getTop() >= gridView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView gridView = getRefreshableView();
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastPosition = gridView.getCount() - 1;
		if (gridView.getLastVisiblePosition() < lastPosition) {
			return false;
		}
		View lastChild = gridView.getChildAt(gridView.getChildCount() - 1);
		return lastChild != null && lastChild.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}
}
