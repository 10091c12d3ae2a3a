/*
 * Shows blog pictures as plain ImageViews built in code, without a layout file, either for one
 * post's image set or for a picture wall; tapping an image opens its blog's detail. Sizing is
 * decided once, when a view is first created, from the type and the list size. Reused views only
 * reload the picture.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.utils.MethodUtil;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

	/**
	 * Backing list held by reference; getCount reads its size on each call.
	 */
	List<BlogModel> list;
	Context mContext;

	/** 用来区分显示动态还是图片 */
	int type;

	public final static int TYPE_DONGTAI = 0;
	public final static int TYPE_PICTURE = 1;

	public PictureAdapter(List<BlogModel> list, Context context, int type) {
		this.list = list;
		mContext = context;

		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView img = null;

		// New views are sized and loaded here; a reused view keeps the size it was created with.
		if (convertView == null) {
			img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView = img;

			if (type == TYPE_DONGTAI) {
				// 只有一张图时显示大图
				if (list.size() == 1) {
					// A post with exactly one picture shows it as a single 160 dp square.
					img.setLayoutParams(new AbsListView.LayoutParams(
							MethodUtil.formatDipToPx(mContext, 160),
							MethodUtil.formatDipToPx(mContext, 160)));
				} else {
					// Otherwise the width is a third of the screen minus 20 px, e.g. 1080 / 3 - 20
					// = 340 px, with a height of 118 dp.
					img.setLayoutParams(new AbsListView.LayoutParams(mContext
							.getResources().getDisplayMetrics().widthPixels / 3 - 20,
							MethodUtil.formatDipToPx(mContext, 118)));
				}

				WorkApp.finalBitmap.display(img, list.get(position)
						.getBlogPic());

			} else if (type == TYPE_PICTURE) {
				img.setLayoutParams(new AbsListView.LayoutParams(mContext
						.getResources().getDisplayMetrics().widthPixels / 3 - 20,
						MethodUtil.formatDipToPx(mContext, 118)));

				WorkApp.finalBitmap.display(img, list.get(position)
						.getBlogPic());
			}

			// The view stores itself as its tag, so the reuse branch gets the ImageView back from
			// convertView.
			img.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
			WorkApp.finalBitmap.display(img, list.get(position).getBlogPic());
		}
		
		// Set on each call so the captured position matches the image now shown.
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, CirclePicInfoActivity.class);
				intent.putExtra(IntentCom.Intent_BLOG_CODE,
						list.get(position).getBlogCode());
				mContext.startActivity(intent);
			}
		});
		

		return img;
	}
}
