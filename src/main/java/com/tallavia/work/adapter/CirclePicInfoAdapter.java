/*
 * Supplies circle_pic_item rows for a list of CommentModel items through BaseAdapterInject.
 * getConvertViewId gives the layout, and getNewHolder gives a holder whose @ViewInject fields
 * point at the icon, nickname, time, content and new-message views. loadData only records the
 * row's comment in the holder and sets none of those views.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.model.CommentModel;

public class CirclePicInfoAdapter extends BaseAdapterInject<CommentModel> {

	private String TAG = CirclePicInfoAdapter.class.getSimpleName();

	public CirclePicInfoAdapter(Context context) {
		super(context);
		ctx = context;
	}

	/**
	 * Holds the same context that was passed to super; it is assigned in the constructor above its
	 * declaration.
	 */
	private Context ctx;

	public int getConvertViewId(int position) {
		return R.layout.circle_pic_item;
	}

	@Override
	public ViewHolderInject<CommentModel> getNewHolder(int position) {
		return new CompanyListViewHolder();
	}

	public class CompanyListViewHolder extends ViewHolderInject<CommentModel> {

		@ViewInject(R.id.img_friend_icon)
		private ImageView img_friend_icon;

		@ViewInject(R.id.text_friend_nickname)
		private TextView text_friend_nickname;

		@ViewInject(R.id.text_friend_time)
		private TextView text_friend_time;

		@ViewInject(R.id.text_friend_context)
		private TextView text_friend_context;

		@ViewInject(R.id.txt_new_msg)
		private TextView txt_new_msg;

		private CommentModel data;

		@Override
		public void loadData(final CommentModel data, int position) {
			// Only stores the item; no text or image is written to the injected views here.
			this.data = data;
		}

	}
}
