/*
 * Lists photo albums for PhotoSelect, one ImageBucket per row, labelled with the album name and
 * its image count. BaseAdapterInject gets the photos_item layout and a new CompanyListViewHolder
 * for each row.
 */
package com.tallavia.work.adapter;

import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.module.gallery.ImageBucket;
import com.tallavia.work.ui.publish.PhotoSelect;

public class PhotosAdapter extends BaseAdapterInject<ImageBucket> {
	private String TAG = PhotosAdapter.class.getSimpleName();
	/**
	 * Held as PhotoSelect, the concrete screen type, rather than a plain Context.
	 */
	private PhotoSelect ctx;

	public PhotosAdapter(PhotoSelect context) {
		super(context);
		this.ctx = context;
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.photos_item;
	}

	@Override
	public ViewHolderInject<ImageBucket> getNewHolder(int position) {

		return new CompanyListViewHolder();
	}

	public class CompanyListViewHolder extends
			ViewHolderInject<ImageBucket> {

		/** 相册名 **/
		@ViewInject(R.id.txt_name)
		private TextView textView1;

		private ImageBucket data;

		@Override
		public void loadData(ImageBucket bucket, int position) {
			this.data = bucket;
			if (bucket != null) {
				// The label is the name followed by the list size in brackets, e.g. a bucket
				// "Camera" with 12 images reads "Camera(12)"; a null bucket leaves the text as it
				// was.
				textView1.setText(bucket.bucketName+"("+bucket.imageList.size()+")");
				
			}
		}

	}

}
