/*
 * Lists notifications about a user's posts, one UserObject per row, in one of three modes fixed at
 * construction: likes, comments or profile viewers. The mode decides which of the time, distance,
 * comment, post thumbnail and company views are visible. It also decides where a tap leads: to the
 * post's detail for likes and comments, or to the person's profile for viewers.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.MethodUtil;

public class MessageNotifyAdapter extends BaseAdapterInject<UserObject> {

	/**
	 * One of the Type constants, read on every bind and inside the click listener.
	 */
	private int type;

	/**
	 * Mode values for the constructor's type; a value outside these three shows only the time and
	 * thumbnail, and taps on the row do nothing.
	 */
	public final static class Type {
		public final static int ZAN = 0;
		public final static int COMMENT = 1;

		public final static int VIEWER = 2;
	}

	public MessageNotifyAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.msg_notify_item;
	}

	@Override
	public ViewHolderInject<UserObject> getNewHolder(int position) {
		return new Holder();
	}

	private class Holder extends ViewHolderInject<UserObject> {
		/** 头像 */
		@ViewInject(R.id.avatar)
		private ImageView avatar;

		/** 用户名 */
		@ViewInject(R.id.usrname)
		private TextView usrname;

		/** 时间 */
		@ViewInject(R.id.time)
		private TextView time;

		/** 谁看谁时显示的时间 */
		@ViewInject(R.id.time2)
		private TextView time2;

		/** 距离 */
		@ViewInject(R.id.distance)
		private TextView distance;

		/** 帖子 小图 */
		@ViewInject(R.id.content)
		private ImageView content;

		/** 整个条目，点击跳转 */
		@ViewInject(R.id.parent)
		private View parent;

		/** 评论 */
		@ViewInject(R.id.comment)
		private TextView comment;

		/** 公司名 */
		@ViewInject(R.id.company)
		private TextView company;

		@Override
		public void loadData(final UserObject userObject, int position) {
			FinalBitmap.create(mContext).displayCircle(avatar,
					userObject.getHeadUrl());
			usrname.setText(userObject.getName());

			// 时间
			if (!TextUtils.isEmpty(userObject.getPubTime())
					&& type != Type.VIEWER) {
				time.setVisibility(View.VISIBLE);
				time.setText(MethodUtil.getDate(userObject.getPubTime()));
			} else {
				time.setVisibility(View.GONE);
			}

			// 距离
			if (type == Type.ZAN || type == Type.VIEWER) {
				// The distance is hidden when it is empty or the literal "未知".
				if (TextUtils.isEmpty(userObject.getDistince())
						|| userObject.getDistince().equals("未知")) {
					distance.setVisibility(View.GONE);
				} else {
					distance.setVisibility(View.VISIBLE);
					distance.setText(userObject.getDistince());
				}
			} else {
				distance.setVisibility(View.GONE);
			}

			// 评论
			if (type == Type.COMMENT
					&& !TextUtils.isEmpty(userObject.getBlogContent())) {
				comment.setVisibility(View.VISIBLE);
				SpannableString ss = FaceConversionUtil.getInstace()
						.getExpressionString(mContext,
								userObject.getBlogContent());
				comment.setText(ss);
			} else {
				comment.setVisibility(View.GONE);
			}

			// 谁看谁
			if (type == Type.VIEWER) {
				content.setVisibility(View.GONE);
				time2.setVisibility(View.VISIBLE);
				company.setVisibility(View.VISIBLE);

				time2.setText(MethodUtil.getDate(userObject.getPubTime()));
				company.setText(userObject.getCircleName());
			} else {
				content.setVisibility(View.VISIBLE);
				company.setVisibility(View.GONE);
				time2.setVisibility(View.GONE);
			}

			// 有的没有帖子图片
			if (!TextUtils.isEmpty(userObject.getBlogPic())) {
				FinalBitmap.create(mContext).display(content,
						userObject.getBlogPic());
			} else {
				content.setImageDrawable(null);
			}

			// Rebound on every bind so the listener captures this row's userObject.
			parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == Type.ZAN || type == Type.COMMENT) {
						Intent intent = new Intent(mContext,
								CirclePicInfoActivity.class);
						intent.putExtra(IntentCom.Intent_BLOG_CODE,
								userObject.getBlogCode());
						mContext.startActivity(intent);
					} else if (type == Type.VIEWER) {
						Intent intentPerson = new Intent(mContext,
								PersonalInfoDetailActivity.class);
						intentPerson.putExtra(IntentCom.Intent_USER_CODE,
								userObject.getUserCode());
						mContext.startActivity(intentPerson);
					}
				}
			});
		}
	}
}
