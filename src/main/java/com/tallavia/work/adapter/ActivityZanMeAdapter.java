/*
 * Binds a list of blog entries to grid cells, each showing the post picture, the author's round
 * avatar, name and like count, with an optional rank number in the corner. getView reuses recycled
 * cells through the Holder kept in the view tag. Each bind installs fresh click listeners: tapping
 * the picture opens the post detail screen with the blog code, and tapping the author row opens
 * the author's profile with the user code.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.FinalBitmap;

import java.util.List;

public class ActivityZanMeAdapter<T extends BlogModel> extends BaseAdapter {

	public static final int UPDATE = 1006;
	public List<T> data; // 数据
	private Context context; // 上下文
	private int width = 0; // 布局宽
	private int height = 0; // 布局长
	/**
	 * Used only to launch the post detail screen, so that launch goes through the fragment rather
	 * than the context.
	 */
	private Fragment fragment;
	/**
	 * When true, the first 99 cells show their 1-based position as a rank; a change takes effect
	 * on the next bind.
	 */
	private boolean rank ;

	public ActivityZanMeAdapter(Fragment fragment, boolean rank , Context context,
			List<T> data, int width, int height) {
		super();
		this.rank = rank ;
		this.context = context;
		this.fragment = fragment;
		this.data = data;
		this.height = height;
		this.width = width;
	}
	
	public boolean isRank() {
		return rank;
	}

	public void setRank(boolean rank) {
		this.rank = rank;
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Replaces the list reference only; the caller must still call notifyDataSetChanged to redraw,
	 * and a null list makes getCount throw.
	 */
	public void setData(List<T> data) {
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the cell gets no layout params from the XML root and
			// is sized explicitly to width by height instead.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_zan_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,
					height));
			holder = new Holder();
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.content = (ImageView) convertView.findViewById(R.id.content);
			holder.usrinfo = (LinearLayout) convertView
					.findViewById(R.id.usr_info);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.usrname = (TextView) convertView.findViewById(R.id.usrname);
			holder.count = (TextView) convertView.findViewById(R.id.praise);
			// The rank label is a square a quarter of the cell width, e.g. width 400 gives a 100
			// by 100 label.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 4,
					width / 4);
			holder.rank.setLayoutParams(params);
			holder.rank.setGravity(Gravity.TOP | Gravity.LEFT);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final T t = data.get(position);
		// 设置排名数字
		if (rank && position <= 98) {
			holder.rank.setText(String.valueOf(position + 1));
			holder.rank.setVisibility(View.VISIBLE);
		} else {
			holder.rank.setVisibility(View.GONE);
		}
		// 加载内容图片 和 用户头像
		FinalBitmap.create(context).display(holder.content, t.getBlogPic());
		FinalBitmap.create(context).displayCircle(holder.avatar,
				t.getCreaterPic());
		holder.usrname.setText(t.getCreaterName());
		holder.count.setText(String.valueOf(t.getZanCount()));
		// Listeners are replaced on every bind so a recycled cell opens the entry it now shows,
		// captured in t.
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入文章详情页面
				Intent intent = new Intent(context,
						CirclePicInfoActivity.class);
				intent.putExtra(IntentCom.Intent_BLOG_CODE, t.getBlogCode());
				fragment.startActivity(intent);// 传入blog code
			}
		});
		holder.usrinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPerson = new Intent(context,PersonalInfoDetailActivity.class);
				intentPerson.putExtra((IntentCom.Intent_USER_CODE), t.getCreaterCode());
				context.startActivity(intentPerson);
			}
		});
		return convertView;
	}

	public static class Holder {
		public ImageView content;// 大讲的图片对象
		public ImageView avatar; // 用户头像
		public TextView count; // 讲的点赞数
		public TextView usrname; // 用户的名字
		public TextView rank;
		public LinearLayout usrinfo;
	}
}
