package com.tallavia.work.adapter;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.work.R;
import com.tallavia.work.module.gallery.ImageItem;
import com.tallavia.work.ui.publish.PhotoSelect;
import com.tallavia.work.utils.DensityUtil;
import com.tallavia.work.utils.FinalBitmap;

import java.util.List;

public class AlbumPageAdapter extends BaseAdapter {
	private FinalBitmap fb;
	private List<ImageItem> dataList;
	/**
	 * Shared with the caller by reference and keyed by image path, so two items with the same path
	 * show as selected together.
	 */
	private List<String> selectedImageSet;
	private int limit;
	private Activity activity;
	private SelectListener listener;

	public AlbumPageAdapter(int limit,List<ImageItem> dataList, Activity activity,
			List<String> selectedImageSet,SelectListener listener) {
		super();
		this.dataList = dataList;
		this.activity = activity;
		this.selectedImageSet = selectedImageSet;
		this.listener = listener;
		this.limit = limit ;
		fb = FinalBitmap.create(activity);
	}

	@Override
	public int getCount() {
		// One extra cell for the camera button, so an empty album still shows a grid of one.
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Photos are shifted by one behind the camera cell, e.g. position 3 maps to dataList index
		// 2.
		return position == 0 ? null : dataList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_albumpage_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.shade = convertView.findViewById(R.id.shade);
			holder.tagImageView = (ImageView) convertView
					.findViewById(R.id.select);
			holder.tagLayout = (RelativeLayout) convertView
					.findViewById(R.id.tag_ll);

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Three square cells per row after taking 20 px off the screen width, e.g. 1080 px
			// gives (1080 - 20) / 3 = 353 px.
			FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(
					(dm.widthPixels - 20) / 3, (dm.widthPixels - 20) / 3);
			holder.iv.setLayoutParams(ivParams);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					(dm.widthPixels - 20) / 3, (dm.widthPixels - 20) / 3);
			convertView.setLayoutParams(params);
			convertView.setPadding(5, 5, 5, 5);

			// The check-mark tap area is a third of the cell in its top right corner, e.g. 353.33
			// * 0.33 truncates to 116 px on a 1080 px screen; the check image inside is 15
			// percent, 53 px there.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) ((dm.widthPixels - 20) / 3.0 * 0.33),
					(int) ((dm.widthPixels - 20) / 3.0 * 0.33));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.tagLayout.setLayoutParams(layoutParams);
			holder.tagLayout.setPadding(0, DensityUtil.dp2px(activity, 5),
					DensityUtil.dp2px(activity, 5), 0);
			holder.tagLayout.setGravity(Gravity.RIGHT | Gravity.TOP);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					(int) ((dm.widthPixels - 20) / 3.0 * 0.15),
					(int) ((dm.widthPixels - 20) / 3.0 * 0.15));
			holder.tagImageView.setLayoutParams(params1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final ImageItem item ;
		if (position != 0) {
			item = dataList.get(position - 1);
		}else{
			item = null ;
		}
		
		if (position == 0) {
			// CENTER_INSIDE keeps the camera icon uncropped; photo cells set CENTER_CROP again
			// below, which a recycled camera cell relies on.
			holder.iv.setImageResource(R.drawable.btn_camer_icon);
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// A recycled photo cell loses its selection look and its check mark's listener.
			holder.shade.setVisibility(View.GONE);
			holder.tagImageView.setBackgroundResource(R.drawable.img_unselected);
			holder.tagImageView.setImageDrawable(null);
			holder.tagLayout.setOnClickListener(null);
			holder.tagLayout.setClickable(false);
		} else {
			if (item != null) {
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The placeholder goes in first so a recycled cell does not show its previous
				// photo while this one loads from its local path.
				holder.iv.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.img_loading));
				if (item.imagePath != null)
				{
					fb.display(holder.iv, "file://"+item.imagePath);
				}

				// The selection look is recomputed on every bind from the shared path list,
				// because the view may have shown another item before.
				if (selectedImageSet.contains(item.imagePath)) {
					holder.shade.setVisibility(View.VISIBLE);
					holder.tagImageView
							.setBackgroundResource(R.drawable.img_selected);
					holder.tagImageView.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.selected));
				} else {
					holder.shade.setVisibility(View.GONE);
					holder.tagImageView
							.setBackgroundResource(R.drawable.img_unselected);
					holder.tagImageView.setImageDrawable(null);
				}

				holder.tagLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item != null) {
							if (TextUtils.isEmpty(item.imagePath)) {
								AlertUtils.showToast(activity, "找不到图片");
								return;
							}
							if (selectedImageSet.contains(item.imagePath)) {
								selectedImageSet.remove(item.imagePath);

								holder.shade.setVisibility(View.GONE);
								holder.tagImageView
										.setBackgroundResource(R.drawable.img_unselected);
								holder.tagImageView.setImageDrawable(null);
							} else {
								// Adding is refused once one path is selected, and also when the
								// list has reached limit; e.g. with limit 9 and one selected the
								// toast says 1, and with limit 0 even the first pick is refused
								// and the toast says 0.
								if (selectedImageSet.size() >= 1
										|| selectedImageSet.size() >= limit) {
									AlertUtils
											.showToast(activity, "最多选择"
													+ ((limit <= 1 ) ? limit : 1)
													+ "张图片");
									return;
								}

								selectedImageSet.add(item.imagePath);
								holder.shade.setVisibility(View.VISIBLE);
								holder.tagImageView
										.setBackgroundResource(R.drawable.img_selected);
								holder.tagImageView
										.setImageDrawable(activity
												.getResources()
												.getDrawable(
														R.drawable.selected));
								// PhotoSelect is reset and given the newly selected path, so it
								// holds only the latest pick; an exception here is printed and the
								// selection already made stays.
								try {
									PhotoSelect.clear();
									PhotoSelect.path = item.imagePath;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The listener hears about both removals and additions, but not the
							// refused or empty-path taps, which return early.
							if (listener != null) {
								listener.toDo();
							}
						}
					}
				});
			}
		}

		// Repeats the check-mark logic for photo cells, so a change to the selection rules has to
		// be made in both listeners.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 0) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							PhotoSelect.imageUri);
					// The result returns to the hosting activity's onActivityResult under this
					// request code, with the photo written to the URI set above.
					activity.startActivityForResult(intent, PhotoSelect.SHARE_MAKE_PHOTO);
				} else {
					if (item != null) {
						if (TextUtils.isEmpty(item.imagePath)) {
							AlertUtils.showToast(activity, "找不到图片");
							return;
						}
						if (selectedImageSet.contains(item.imagePath)) {
							selectedImageSet.remove(item.imagePath);

							holder.shade.setVisibility(View.GONE);
							holder.tagImageView
									.setBackgroundResource(R.drawable.img_unselected);
							holder.tagImageView.setImageDrawable(null);
						} else {
							if (selectedImageSet.size() >= 1
									|| selectedImageSet.size() >= limit) {
								AlertUtils.showToast(activity, "最多选择"
										+ ((limit <= 1 ) ? limit : 1)
										+ "张图片");
								return;
							}

							selectedImageSet.add(item.imagePath);
							holder.shade.setVisibility(View.VISIBLE);
							holder.tagImageView
									.setBackgroundResource(R.drawable.img_selected);
							holder.tagImageView.setImageDrawable(activity
									.getResources().getDrawable(
											R.drawable.selected));
							try {
								PhotoSelect.clear();
								PhotoSelect.path = item.imagePath;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (listener != null) {
							listener.toDo();
						}
					}
				}
			}
		});
		return convertView;
	}

	public interface SelectListener {
		void toDo();
	}

	private class Holder {
		public ImageView iv;
		public View shade;
		public RelativeLayout tagLayout;
		public ImageView tagImageView;
	}

}
