/*
 * Shows users as rows of zan_item, each with an avatar, a name, a circle name, an optional
 * shared-attribute tag, a chat button and a three-column grid. The grid previews up to three of
 * the user's blog entries. The DisplayMetrics passed in is used to size the grid columns. Tapping
 * the avatar opens PersonalInfoDetailActivity with the user code, and tapping chat opens
 * FriendChatActivity unless the user is the signed-in user.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.DensityUtil;
import com.tallavia.work.view.MyGridView;

import java.util.ArrayList;

public class ZanAdapter extends BaseAdapterInject<UserObject> {
	private DisplayMetrics dm;

	public ZanAdapter(Context context, DisplayMetrics dm) {
		super(context);
		this.dm = dm;
		this.context = context;
	}

	private Context context;

	@Override
	public int getConvertViewId(int position) {
		return R.layout.zan_item;
	}

	@Override
	public ViewHolderInject<UserObject> getNewHolder(int position) {
		return new ZanHolder();
	}

	private class ZanHolder extends ViewHolderInject<UserObject> {
		@ViewInject(R.id.avatar)
		ImageView avatar;
		@ViewInject(R.id.usr_name)
		TextView usr_name;
		@ViewInject(R.id.company)
		TextView company;
		@ViewInject(R.id.tag)
		TextView tag;
		@ViewInject(R.id.gridView)
		MyGridView gridView;
		@ViewInject(R.id.chat)
		TextView chat;

		@Override
		public void loadData(final UserObject object, int position) {
			// The grid is shown only when the user has at least one blog entry. Otherwise it is
			// set to GONE so that a recycled row does not show the previous user's previews.
			if(object.getBlogList()!=null&&!object.getBlogList().isEmpty()){
				gridView.setVisibility(View.VISIBLE);
				gridView.setNumColumns(3);
				// Takes the screen width, subtracts 10px and 30dp, and divides by three. For
				// example, a 1080px screen where 30dp converts to 90px gives (1080-10-90)/3 =
				// 326px per column.
				int itemWidth = (dm.widthPixels - 10 - DensityUtil
						.dp2px(mContext, 30)) / 3;
				gridView.setColumnWidth(itemWidth);
				gridView.setHorizontalSpacing(5);
				gridView.setVerticalSpacing(5);
				gridView.setAdapter(new GridAdapter(mContext, dm) {
					// 添加数据
					{
						// Instance initializers fill a new list with the first min(size, 3) blog
						// entries and give it to the GridAdapter; 5 entries yield 3, and 2 entries
						// yield 2.
						setDataList(new ArrayList<BlogModel>() {
							{
								for (int index =0;index< (object.getBlogList().size()>3?3 : object.getBlogList().size()); index++)
									add(object.getBlogList().get(index));
							}
						});
					}

					// 传递数据到基类list
				});
			}else{
				gridView.setVisibility(View.GONE);
			}
			WorkApp.finalBitmap.display(avatar, object.getHeadUrl());
			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalInfoDetailActivity.class);
					intent.putExtra(IntentCom.Intent_USER_CODE, object.getUserCode());
					context.startActivity(intent);
				}
			});
			usr_name.setText(object.getName());
			// A sameAttribute of 0 hides the tag; any other value is looked up in
			// UserObject.SAME_ATTRS to get the label text.
			if (object.getSameAttribute() == 0) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setVisibility(View.VISIBLE);
				tag.setText(UserObject.SAME_ATTRS.get(object.getSameAttribute()));
			}
			company.setText(object.getCircleName());
			chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Compared with the signed-in user from WorkApp.getUserMe(); when the codes
					// match, a toast is shown instead of opening a chat with oneself.
					if (object.getUserCode().equals(
							WorkApp.getUserMe().getUserCode())) {
						AlertUtils.showToast(mContext, "不能跟自己聊天");
					} else {
						FriendsModel fo = new FriendsModel();
						fo.setFriendCode(object.getUserCode());
						fo.setName(object.getName());
						fo.setHeadImg(object.getHeadUrl());
						Intent intentChat = new Intent(mContext, FriendChatActivity.class);
						intentChat.putExtra(IntentCom.Intent_Friend_Object, fo);
						mContext.startActivity(intentChat);
					}

				}
			});
		}

	}

}
