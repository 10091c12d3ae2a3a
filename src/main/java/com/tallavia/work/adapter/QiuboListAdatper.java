/*
 * Adapter over MessageObject rows that uses the qiubo_item layout and an injected title view to
 * show each message's title. clearAddItems and addItems change the list in place but do not
 * notify, so callers must call notifyDataSetChanged afterwards.
 */
package com.tallavia.work.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.model.MessageObject;

import java.util.List;

/**
 * 秋波话题列表。行的勾选由列表的单选状态决定(qiubo_item 的勾选框随行的 activated 状态变化)。
 */
public class QiuboListAdatper extends BaseAdapterInject<MessageObject> {

	public QiuboListAdatper(Activity activity, List<MessageObject> dataList) {
		super(activity);
		// The given list is kept and later edited in place by clearAddItems and addItems, so it
		// must be mutable.
		setDataList(dataList);
	}

	/** 清空后放入新的一页 */
	public void clearAddItems(List<MessageObject> items) {
		getDataList().clear();
		// If items is null, the list ends up empty.
		addItems(items);
	}

	/** 追加一页 */
	public void addItems(List<MessageObject> items) {
		// A null page is ignored.
		if (items != null) {
			getDataList().addAll(items);
		}
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.qiubo_item;
	}

	@Override
	public ViewHolderInject<MessageObject> getNewHolder(int position) {
		return new Holder();
	}

	private class Holder extends ViewHolderInject<MessageObject> {

		@ViewInject(R.id.title)
		private TextView title;

		@Override
		public void loadData(MessageObject msgObject, int position) {
			// A null entry leaves whatever title the recycled row showed before.
			if (msgObject == null) {
				return;
			}
			title.setText(msgObject.getTitle());
		}
	}
}
