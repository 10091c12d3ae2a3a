/*
 * Binds comment rows: each CommentModel fills one activity_commnet_item row through an injected
 * view holder that the base adapter creates for each position. Binding draws the creator's avatar
 * as a circle and makes a tap on it open PersonalInfoDetailActivity with the creator code. It then
 * writes the name and the formatted time, and shows the content with expression spans. The reply
 * marker and the replied-to user are shown only for comment type 3.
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
import com.tallavia.work.model.CommentModel;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.MethodUtil;

public class CommentAdapter extends BaseAdapterInject<CommentModel> {

	private String TAG = CommentAdapter.class.getSimpleName();
	/**
	 * Kept alongside the base class's mContext; the avatar click listener starts its activity from
	 * this context.
	 */
	private Context context;
	public CommentAdapter(Context ctx) {
		super(ctx);
		this.context=ctx;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.activity_commnet_item;
	}

	@Override
	public ViewHolderInject<CommentModel> getNewHolder(int position) {
		return new ActivityCommentViewHolder();
	}

	public class ActivityCommentViewHolder extends ViewHolderInject<CommentModel> {
		@ViewInject(R.id.iv_comm_user_pic)
		public ImageView iv_comm_user_pic;
		@ViewInject(R.id.tv_com_name)
		public TextView tv_com_name;
		@ViewInject(R.id.tv_com_time)
		public TextView tv_com_time;
		@ViewInject(R.id.tv_com_h)
		public TextView tv_com_h;
		@ViewInject(R.id.tv_com_h_user)
		public TextView tv_com_h_user;
		@ViewInject(R.id.tv_com_content)
		public TextView tv_com_content;

		@Override
		public void loadData(final CommentModel bo, int pos) {

			// Each field below but the picture is written only when its value is non-empty. An
			// empty value leaves that view as it was; an empty picture shows the default avatar.
			if(bo!=null){
				// 头像
				FinalBitmap fb = FinalBitmap.create(mContext);
				// A FinalBitmap is created on each bind and draws the creator picture clipped to a
				// circle.
				fb.displayCircle(iv_comm_user_pic, bo.getCreaterPic());
				// The listener captures this row's model, so a recycled row opens the user it was
				// most recently bound to.
				iv_comm_user_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentPerson=new Intent(context, PersonalInfoDetailActivity.class);
						intentPerson.putExtra(IntentCom.Intent_USER_CODE,bo.getCreaterCode());
						context.startActivity(intentPerson);
					}
				});
				//姓名
				if(!TextUtils.isEmpty(bo.getCreaterName())) {
					tv_com_name.setText(bo.getCreaterName() + "");
				}

				// 时间
				if(!TextUtils.isEmpty(bo.getCreateTime())) {
					tv_com_time.setText(MethodUtil.getDate(bo.getCreateTime()));
				}
				//回复内容
				if(!TextUtils.isEmpty(bo.getContent())){
					//回复信息显示
					tv_com_h.setVisibility(View.GONE);
					tv_com_h_user.setVisibility(View.GONE);

					// Both reply views are hidden first so a recycled row does not keep them; type
					// 1 and any type other than 3 leave them hidden, and only type 3 shows them.
					if (bo.getCommentType() == 1) {

					}else if (bo.getCommentType() == 3){
						//回复信息显示
						tv_com_h.setVisibility(View.VISIBLE);
						tv_com_h_user.setVisibility(View.VISIBLE);
					}
					// The replied-to user name is written for every type, even while its view is
					// hidden.
					tv_com_h_user.setText(bo.getReCommentUserName());
					// The content goes through FaceConversionUtil and is set as a SpannableString
					// rather than as plain text.
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(
							mContext, bo.getContent());
					tv_com_content.setText(spannableString);
				}
			}
		}
	}
}
