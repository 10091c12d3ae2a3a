/*
 * Binds TopicObject items into rows of the topic_item layout for a HuatiActivity. Each row shows a
 * title, a picture and one line that joins the attention count and the new-content count. Tapping
 * the add area passes the item to the activity's doAtten, and tapping the whole row opens
 * HuatiCircleActivity with the item as an extra. The base class creates holders through
 * getNewHolder and hands each one its row's item through loadData.
 */
package com.tallavia.work.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.ui.exchange.HuatiActivity;
import com.tallavia.work.ui.exchange.HuatiCircleActivity;

public class TopicAdapter extends BaseAdapterInject<TopicObject> {

	/**
	 * Typed as HuatiActivity rather than a plain Context because the add button calls its doAtten
	 * method.
	 */
	private HuatiActivity context;

	public TopicAdapter(HuatiActivity context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.topic_item;
	}

	@Override
	public ViewHolderInject<TopicObject> getNewHolder(int position) {
		return new CompanyListViewHolder();
	}

	public class CompanyListViewHolder extends ViewHolderInject<TopicObject> {
		@ViewInject(R.id.textView1)
		private TextView textView1;
		@ViewInject(R.id.imageView1)
		private ImageView imageView1;
		@ViewInject(R.id.textView4)
		private TextView textView4;
		@ViewInject(R.id.ll_add)
		private LinearLayout ll_add;
		@ViewInject(R.id.linear_girl_rank_item)
		private LinearLayout linear_girl_rank_item;

		/**
		 * The item currently bound to this holder; the annotated row click reads it, because that
		 * handler has no other access to the row's item.
		 */
		private TopicObject data;

		@Override
		public void loadData(final TopicObject data, int position) {
			// Assigned before the null check, so a recycled holder that is given null no longer
			// points at its previous item.
			this.data = data;
			if (data == null) {
				return;
			}
			textView1.setText(data.getTitle());
			WorkApp.finalBitmap.display(imageView1, data.getPicPath());
			// For example, 12 attentions and 3 comments produce "12关注 | 3新内容".
			textView4.setText(data.getAttentCount() + "关注 | "
					+ data.getCommentCount() + "新内容");
			// A new listener is attached on every bind so that the captured data is this row's
			// item and not one from an earlier use of the recycled view.
			ll_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.doAtten(data);
				}
			});
		}

		/**
		 * Bound by annotation to the whole row layout; sends the stored data under
		 * Intent_Top_Code.
		 */
		@OnClick(R.id.linear_girl_rank_item)
		public void onClick(View v) {
			Intent intent = new Intent(context, HuatiCircleActivity.class);
			intent.putExtra(IntentCom.Intent_Top_Code, data);
			context.startActivity(intent);
		}
	}
}
