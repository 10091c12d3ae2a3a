/*
 * Renders BlogModel posts into activity_circle_person rows and routes taps from them. Each holder
 * binds the avatar, an optional picture, the name, and the content, with a tappable "#title#"
 * topic prefix when the post has a community code. It also binds distance, time, the sex badge,
 * the like state and the counts. @OnClick routes taps to post detail, the creator's profile, chat
 * or share. A like tap calls publishComment, which posts to the reply URL and, on success, updates
 * the model and calls notifyDataSetChanged. The adapter-wide isRequest flag holds off further like
 * taps on any row until a callback clears it, and loadData also clears it on every bind.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.ExceptionCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.ShareModel;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.ui.exchange.HuatiCircleActivity;
import com.tallavia.work.ui.findFriend.ZanMeFragmentActivity;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.ShareSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CirclepersonAdapter extends BaseAdapterInject<BlogModel> {

	private String TAG = CirclepersonAdapter.class.getSimpleName();
	/**
	 * The topic now on screen, or null; the topic-prefix click compares each post's community code
	 * against it.
	 */
	private TopicObject topicObject;

	public CirclepersonAdapter(Context context, TopicObject topicObject) {
		super(context);
		this.context = context;
		this.topicObject = topicObject;
	}

	private Context context;
	/**
	 * Shared by all rows: true while a like or unlike request is in flight.
	 */
	private boolean isRequest = false;

	public int getConvertViewId(int position) {
		return R.layout.activity_circle_person;
	}

	@Override
	public ViewHolderInject<BlogModel> getNewHolder(int position) {
		return new ActivityListViewHolder();
	}

	public class ActivityListViewHolder extends ViewHolderInject<BlogModel> {

		@ViewInject(R.id.createrPic)
		private ImageView createrPic;

		@ViewInject(R.id.txt_name)
		private TextView txt_name;

		@ViewInject(R.id.iv_activityImg)
		private ImageView iv_activityImg;

		@ViewInject(R.id.txt_content)
		private TextView txt_content;

		@ViewInject(R.id.txt_distance)
		private TextView txt_distance;

		@ViewInject(R.id.txt_time)
		private TextView txt_time;

		@ViewInject(R.id.txt_sex)
		private TextView txt_sex;

		@ViewInject(R.id.txt_zan)
		private TextView txt_zan;

		@ViewInject(R.id.txt_huati)
		private TextView txt_huati;

		@ViewInject(R.id.btn_recommon)
		private TextView btn_recommon;

		private BlogModel blogModel;

		@Override
		public void loadData(final BlogModel blogModel, int position) {
			if (blogModel != null) {
				this.blogModel = blogModel;
				// Clearing the flag here means any rebind, including the one after a success,
				// allows a new like tap.
				isRequest = false;
				WorkApp.finalBitmap.displayCircle(createrPic,
						blogModel.getCreaterPic());
				// The picture view is hidden when the post has no picture URL, so a recycled row
				// shows no stale image.
				if (!TextUtils.isEmpty(blogModel.getBlogPic())) {
					iv_activityImg.setVisibility(View.VISIBLE);
					WorkApp.finalBitmap.display(iv_activityImg,
							blogModel.getBlogPic());
				} else {
					iv_activityImg.setVisibility(View.GONE);
				}
				txt_name.setText(blogModel.getCreaterName());

				txt_content.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(blogModel.getCommunityCode())) {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					// For a title "Run" and content "today", the text is "#Run#today". The span
					// covers 0 to title length + 2, which is 0..5 here, so only "#Run#" is
					// tappable.
					ssb.append("#").append(blogModel.getTitle()).append("#");
					if (!TextUtils.isEmpty(blogModel.getContent()))
						ssb.append(blogModel.getContent());
					ssb.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							// Community A000011 opens ZanMeFragmentActivity. With no topic on
							// screen, a topic is built from the post's fields. With a different
							// topic on screen, the post's topic code and title are sent. With the
							// same topic, only a toast is shown.
							if (blogModel.getCommunityCode().equals("A000011")) {
								Intent intent = new Intent(context,
										ZanMeFragmentActivity.class);
								context.startActivity(intent);
							} else if (topicObject == null) {

								Intent intent = new Intent(context,
										HuatiCircleActivity.class);
								TopicObject topicObject = new TopicObject();
								topicObject
										.setTopicCode(blogModel
												.getCommunityCode());
								topicObject.setPicPath(blogModel.getBlogPic());
								topicObject.setCommentCount(blogModel
										.getCommentCount());
								topicObject.setTitle(blogModel.getTitle());
								topicObject.setAttentCount(blogModel
										.getAttentCount());
								topicObject.setIsAttent(blogModel.getIsAttent());
								intent.putExtra(IntentCom.Intent_Top_Code,
										topicObject);

								context.startActivity(intent);
							} else if (!blogModel.getCommunityCode().equals(
									topicObject.getTopicCode())) {
								Intent intent = new Intent(context,
										HuatiCircleActivity.class);
								TopicObject postTopic = new TopicObject();
								postTopic.setTopicCode(blogModel.getCommunityCode());
								postTopic.setTitle(blogModel.getTitle());
								intent.putExtra(IntentCom.Intent_Top_Code,
										postTopic);
								context.startActivity(intent);
							} else {
								AlertUtils.showToast(context, "已在当前话题");
							}

						}

						@Override
						public void updateDrawState(TextPaint ds) {

							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							// Draws the topic prefix in a fixed orange with no underline instead
							// of the default link style.
							ds.setColor(Color.parseColor("#fa9d4c"));
						}

					}, 0, blogModel.getTitle().length() + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					txt_huati.setVisibility(View.VISIBLE);
					txt_content.setText(ssb, TextView.BufferType.SPANNABLE);
					// LinkMovementMethod is what delivers touches to the ClickableSpan; without it
					// the prefix would not respond to taps.
					txt_content.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {
					// Without a community code there is no prefix. The content view is hidden only
					// when the content is also empty.
					txt_huati.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(blogModel.getContent())) {
						txt_content.setText(blogModel.getContent());
					} else {
						txt_content.setVisibility(View.GONE);
					}
				}

				// Distance is made visible first, then hidden for "未知" or "0米". An empty value
				// leaves it visible with whatever text it already held.
				txt_distance.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(blogModel.getDistince())) {

					if (blogModel.getDistince().equals("未知")
							|| blogModel.getDistince().equals("0米")) {
						txt_distance.setVisibility(View.GONE);
					} else {
						txt_distance.setText(blogModel.getDistince());
					}
				}
				// An empty create time leaves the time view's earlier text in place.
				if (!TextUtils.isEmpty(blogModel.getCreateTime())) {
					txt_time.setText(MethodUtil.getDate(blogModel
							.getCreateTime()));
				}
				// Same mapping as the person list: "1" gives the male style, "2" the female style,
				// and anything else clears the badge.
				String sex = blogModel.getSex() + "";
				if ("1".equals(sex)) {
					txt_sex.setBackgroundResource(R.drawable.square_male);
					txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
							.getResources().getDrawable(R.drawable.male), null,
							null, null);
				} else if ("2".equals(sex)) {
					txt_sex.setBackgroundResource(R.drawable.square_bg_female);
					txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
							.getResources().getDrawable(R.drawable.female),
							null, null, null);
				} else {
					txt_sex.setBackgroundResource(0);
					txt_sex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				// The tag mirrors the like flag as 0 or 1. onClick reads it to decide whether a
				// tap sends a like or an unlike.
				if (blogModel.getZanFlag() == 0) {
					txt_zan.setCompoundDrawablesWithIntrinsicBounds(context
							.getResources().getDrawable(R.drawable.btn_circle_zan_no),
							null, null, null);
					txt_zan.setTag(0);
				} else {
					txt_zan.setCompoundDrawablesWithIntrinsicBounds(context
							.getResources().getDrawable(R.drawable.btn_circle_zan),
							null, null, null);

					txt_zan.setTag(1);
				}
				btn_recommon.setText(blogModel.getCommentCount() + "");
				txt_zan.setText(blogModel.getZanCount() + "");
			}
		}

		/**
		 * The framework wires each listed view id to this method. Every branch acts on the
		 * blogModel stored by the last loadData.
		 */
		@OnClick({ R.id.mycirclelayout, R.id.createrPic, R.id.txt_name,
				R.id.txt_zan, R.id.btn_recommon, R.id.btn_chat,
				R.id.iv_activityImg, R.id.txt_distance, R.id.txt_share })
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mycirclelayout:
			case R.id.btn_recommon:
				// Tapping the whole row or the comment button opens the post detail, keyed by blog
				// code.
				Intent intent = new Intent(context, CirclePicInfoActivity.class);
				intent.putExtra(IntentCom.Intent_BLOG_CODE,
						blogModel.getBlogCode());
				context.startActivity(intent);
				break;
			case R.id.createrPic:
			case R.id.txt_name:
				// Tapping the avatar or the name opens the creator's profile, keyed by creator
				// code.
				Intent intentPerson = new Intent(context,
						PersonalInfoDetailActivity.class);
				intentPerson.putExtra(IntentCom.Intent_USER_CODE,
						blogModel.getCreaterCode());
				context.startActivity(intentPerson);
				break;
			case R.id.txt_zan:
				// isRequest is set before sending, so repeat taps are ignored until a callback
				// clears it. Tag 0 (not liked) sends type 2 and tag 1 sends type 5.
				if (!isRequest) {
					isRequest = true;
					if ((Integer) v.getTag() == 0) {
						publishComment(2, blogModel);
					} else {
						publishComment(5, blogModel);
					}
				}
				break;
			case R.id.btn_chat:
				
				// Builds a chat partner from the post creator's code, name and picture, then opens
				// FriendChatActivity.
				FriendsModel fo = new FriendsModel();
				fo.setFriendCode(blogModel.getCreaterCode());
				fo.setName(blogModel.getCreaterName());
				fo.setHeadImg(blogModel.getCreaterPic());
				Intent intentChat = new Intent(mContext,
						FriendChatActivity.class);
				intentChat.putExtra(IntentCom.Intent_Friend_Object, fo);
				
				mContext.startActivity(intentChat);
				
				break;
			case R.id.txt_share:
				// Shares fixed text and a fixed URL, with the creator's name prefixed and the
				// post's picture as the image.
				ShareModel shareBean = new ShareModel();
				shareBean.setText(blogModel.getCreaterName() + "我来自 "
						+ "圈子");
				shareBean.setUrl("http://www.circle-app.example");
				shareBean.setSiteUrl("http://www.circle-app.example");
				shareBean.setImageUrl(blogModel.getBlogPic());
				shareBean.setTitleUrl("http://www.circle-app.example");
				shareBean.setTitle("我在爱圈上的照片，快来点赞！");
				ShareSdkUtils.share(context, shareBean);
			}
		}
	}

	/**
	 * Sends {"data": {"blogCode", "replayType"}} on top of the base JSON from HttpJsonData. A
	 * JSONException while building it is swallowed, and the request is still sent with whatever
	 * fields were set.
	 */
	private void publishComment(final int type, final BlogModel blogModel) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogModel.getBlogCode());
			data.put("replayType", type);
			json.put("data", data);
		} catch (Exception e) {
		}
		new HttpBus().startHttp(HttpConfig.URL_FIND_FRIENDS_REPLY, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException stateException,
							String resultDesc) {
						// On failure, shows the server's description and clears the flag so the
						// user can tap again.
						AlertUtils.showToast(context, resultDesc);
						isRequest = false;
					}

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data)
							throws JSONException {
						// Only result 10000 changes the post's like flag and count; for example, 7
						// becomes 8 on like and 6 on unlike. The rebind shows them on the row that
						// shows the post now.
						if (result == ExceptionCom.EXCEPTION_SUCCESS) {
							int nCount = blogModel.getZanCount();
							if (type == 2) {
								blogModel.setZanFlag(1);
								blogModel.setZanCount(nCount + 1);
							} else if (type == 5) {
								blogModel.setZanFlag(0);
								blogModel.setZanCount(nCount - 1);
							}
							notifyDataSetChanged();
							isRequest = false;
						}
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						// Shows the description and clears the flag as well, so a non-success
						// result does not leave likes locked.
						AlertUtils.showToast(mContext, resultDesc);
						isRequest = false;
					}
				});
	}
}
