/*
 * Feeds the album list of the photo picker: one square cell per image bucket, showing the bucket's
 * first image and a bottom caption with its name and image count. Tapping a cell opens
 * AlbumPageActivity for that bucket with request code 100, so its result returns to the hosting
 * activity's onActivityResult.
 */
package com.tallavia.work.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.work.R;
import com.tallavia.work.module.gallery.AlbumPageActivity;
import com.tallavia.work.module.gallery.ImageBucket;
import com.tallavia.work.module.gallery.ImageItem;
import com.tallavia.work.utils.FinalBitmap;

import java.util.List;

public class AlbumSetAdapter extends BaseAdapter {
	private Activity context;
	private List<ImageBucket> dataList;
	private FinalBitmap fb;
	private int limit ;

	public AlbumSetAdapter(Activity context, List<ImageBucket> dataList,int limit) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.limit = limit ;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_albumset_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			holder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.tag_ll) ;
			
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Same three-per-row sizing as the photo page, e.g. a 1080 px screen gives 353 px
			// squares.
			FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(
					(dm.widthPixels - 20) / 3, (dm.widthPixels - 20) / 3);
			holder.iv.setLayoutParams(ivParams);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					( dm.widthPixels - 20) / 3, (dm.widthPixels - 20) / 3);
			convertView.setPadding(5, 5, 5, 5);
			convertView.setLayoutParams(params);

			// The caption bar spans the cell width along its bottom and is a fifth of its height,
			// e.g. 353.33 * 0.2 truncates to 70 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(dm.widthPixels - 20) / 3,
					(int) ((dm.widthPixels - 20) / 3.0 * 0.2));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.tagLayout.setLayoutParams(layoutParams);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImageBucket imageBucket = dataList.get(position);
		// The caption is the bucket name, a space and the image count, e.g. a bucket named Camera
		// holding 12 images shows Camera 12.
		holder.tag.setText(new StringBuilder(imageBucket.bucketName).append(" ")
				.append(imageBucket.imageList.size()));
		// Every bucket must hold at least one image, since an empty imageList throws here.
		ImageItem item = imageBucket.imageList.get(0);
		holder.iv.setImageDrawable(context.getResources().getDrawable(R.drawable.img_loading));
		fb.display(
				holder.iv,
				item.thumbnailPath == null ? IMG_PREFIX + item.imagePath
						: IMG_PREFIX + item.getImagePath());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AlbumPageActivity.class);
				// The limit is passed on so the photo page keeps the same cap.
				intent.putExtra("imageBucket", dataList.get(position));
				intent.putExtra("limit", limit);
				context.startActivityForResult(intent, 100);
			}
		});
		return convertView;
	}

	private class Holder {
		public ImageView iv;
		public TextView tag;
		public RelativeLayout tagLayout;
	}
	/**
	 * Prefix added to local image paths before they are handed to FinalBitmap.
	 */
	public static final String IMG_PREFIX = "file://";
}
