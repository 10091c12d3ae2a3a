/*
 * Shows blog pictures as square thumbnails in a three-column grid, and tapping one opens the
 * picture's detail screen. The adapter hands BaseAdapterInject the grid_item layout and a new
 * GridViewHolder, and the holder sizes and fills the image for each BlogModel from the screen
 * metrics given at construction.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.utils.DensityUtil;
import com.tallavia.work.utils.FinalBitmap;

public class GridAdapter extends BaseAdapterInject<BlogModel>{

	/**
	 * Screen metrics from the caller; only widthPixels is read, to size each cell.
	 */
	private DisplayMetrics dm;
	private Context context;
	public GridAdapter(Context context, DisplayMetrics dm) {
		super(context);
		this.dm = dm;
		this.context =context;
	}

	@Override
	public int getConvertViewId(int position) {

		return  R.layout.grid_item;
	}

	@Override
	public ViewHolderInject<BlogModel> getNewHolder(int position) {
		return new GridViewHolder();
	}

	private class GridViewHolder extends ViewHolderInject<BlogModel>{

		@ViewInject(R.id.iv) private ImageView iv;
		@Override
		public void loadData(final BlogModel blogModel, int position) {
			// The side length is the screen width minus 10 px and 30 dp of padding, split three
			// ways with integer division; e.g. on a 1080 px screen where 30 dp is 90 px, (1080 -
			// 10 - 90) / 3 = 326 px square.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(dm.widthPixels - 5 * 2-DensityUtil.dp2px(mContext, 15 * 2))/3,
					(dm.widthPixels - 5 * 2-DensityUtil.dp2px(mContext, 15 * 2))/3);
			iv.setLayoutParams(params);
			FinalBitmap.create(mContext).display(iv, blogModel.getBlogPic());
			// The listener is set on every bind, so a reused cell opens the blog of the item it
			// now shows.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CirclePicInfoActivity.class);
					intent.putExtra(IntentCom.Intent_BLOG_CODE, blogModel.getBlogCode());
					context.startActivity(intent);
				}
			});
		}
	}
}
