/*
 * Renders a chat conversation as list rows, one per MessageDetailModel, choosing a left (received)
 * or right (sent) bubble by comparing the sender id with the current user's code. The content type
 * then picks what the row shows: a notification line, text, a photo file, a local drawable, a
 * voice clip, or a topic message with a charm button. Voice playback goes through one shared
 * MediaPlayer, with tempMusic, tempImageView and playAnimation remembering the last clip and icon
 * across rows. The music volume is raised to maximum by OpenSpeaker and put back to currVolume by
 * CloseSpeaker. The topic button posts to the server through sendTopicMsg and then marks the
 * message in the local database.
 */
package com.tallavia.work.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.database.Database;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.UserBackupName;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.PicShowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 聊天内容adapter
 * 
 */
@SuppressLint("NewApi")
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * Image loader created in the constructor and used for circular avatars; photo messages are
	 * loaded through WorkApp.finalBitmap instead.
	 */
	private FinalBitmap fb;
	/**
	 * Row view types returned by getItemViewType; the values must stay within 0 and
	 * getViewTypeCount() - 1, that is 0..1.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 接收到的消息
		int IMVT_TO_MSG = 1;// 发送出去的消息
	}

	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	/**
	 * Backing list is the caller's own list, not a copy; addItem and addItems change it directly
	 * and do not call notifyDataSetChanged, so the caller must.
	 */
	private List<MessageDetailModel> coll; // 消息对象数组

	private Context ctx;
	private LayoutInflater mInflater;

	/**
	 * Static, so shared by every adapter instance: it holds the music volume to restore after
	 * playback, saved by the constructor and again by OpenSpeaker, and read by CloseSpeaker.
	 */
	private static int currVolume = 0;
	private AudioManager audioManager;//
	/**
	 * Frame animation of the voice icon clicked most recently; it is a field so the player's
	 * completion listener can stop it.
	 */
	private   AnimationDrawable  playAnimation;
	/**
	 * Path of the last clip that started playing, compared with a clicked clip to decide whether
	 * the previous playback must be stopped first; empty until a clip plays.
	 */
	private String tempMusic = "";
	/**
	 * Icon view of the last played clip, whose view animation is cleared when a different clip is
	 * clicked.
	 */
	private ImageView tempImageView = null;

	public ChatMsgViewAdapter(Context context, List<MessageDetailModel> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(ctx);
		audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		// Saves the volume at construction so CloseSpeaker has a value to restore even before
		// OpenSpeaker has run.
		currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(MessageDetailModel item) {
		coll.add(item);
	}

	/**
	 * Inserts at the front, as for older history loaded above the current messages; items keep
	 * their order, so items[0] becomes position 0 and existing rows shift down.
	 */
	public void addItems(List<MessageDetailModel> items) {
		coll.addAll(0, items);
	}

	/**
	 * Must use the same sendId-versus-userCode test as getView, otherwise the list could hand
	 * getView a recycled view of the wrong side; sendId must be non-null or equals throws.
	 */
	public int getItemViewType(int position) {
		MessageDetailModel entity = coll.get(position);
		UserObject userInfo = WorkApp.getUserMe();
		if (entity.getSendId().equals(userInfo.getUserCode())) {
			return IMsgViewType.IMVT_TO_MSG;

		} else {
			return IMsgViewType.IMVT_COM_MSG;
		}

	}

	/**
	 * Two types make the list keep separate recycling pools for left and right layouts.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Because rows are recycled, every branch below has to set each visibility and listener it
	 * depends on, or state from an earlier message shows through.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageDetailModel entity = coll.get(position);
		MessageDetailModel prevMsgEntity = null;
		if (position-1>=0) {
			prevMsgEntity  = coll.get(position-1);
		}
		UserObject userInfo = WorkApp.getUserMe();
		// Holds 1 when the message was sent by the current user, matching IMVT_TO_MSG, and 0
		// otherwise. Every other "isMyMsg != 0" test means "mine".
		final int isMyMsg;
		if (entity.getSendId().equals(userInfo.getUserCode())) {
			isMyMsg = 1;

		} else {
			isMyMsg = 0;
		}
		ViewHolder viewHolder = null;
		// Inflated only when nothing is recycled; since view types split by side, a recycled view
		// always already has the matching left or right layout.
		if (convertView == null) {
			if (isMyMsg == 0) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.position = position;
			// 头像
			viewHolder.img_head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			// 发送消息的时间
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			// 发送者的昵称
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			// 消息的内容
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			//语音时间
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			//图片/录音图像
			viewHolder.my_picture = (ImageView) convertView.findViewById(R.id.my_picture);
			//消息内容区域
			viewHolder.relayout_chat = (LinearLayout) convertView.findViewById(R.id.relayout_chat);
			//布局
			viewHolder.relayout_layout = (RelativeLayout) convertView.findViewById(R.id.relayout_layout);
			//通知消息内容
			viewHolder.tv_notifycontent = (TextView) convertView.findViewById(R.id.tv_notifycontent);
			//提示加魅力值数量
			viewHolder.tv_chat_charm = (TextView) convertView.findViewById(R.id.tv_chat_charm);
			//魅力值按钮
			viewHolder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			viewHolder.isMyMsg = isMyMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 通知消息
		if (entity.getContentType()==3) {
			viewHolder.tv_notifycontent.setVisibility(View.VISIBLE);
			viewHolder.relayout_layout.setVisibility(View.GONE);
			viewHolder.tv_notifycontent.setText(entity.getMessage());
	}else {
		viewHolder.tv_notifycontent.setVisibility(View.GONE);
		viewHolder.relayout_layout.setVisibility(View.VISIBLE);
	}
	// 我的头像
		if (isMyMsg != 0) {
		// Own messages always use the current user's avatar.
		UserObject user= WorkApp.getUserMe();
		fb.displayCircle(viewHolder.img_head, user.getHeadUrl());
	}else {
			// 单聊
			if (entity.getChatType()==1) {
				viewHolder.tvUserName.setVisibility(View.GONE);
				fb.displayCircle(viewHolder.img_head, entity.getSendUrl());
			} else{
				viewHolder.tvUserName.setVisibility(View.VISIBLE);
				UserBackupName userBack = WorkApp.getUserRemarkMap().get(entity.getSendId());
				if (userBack!=null) {
					viewHolder.tvUserName.setText(userBack.getName());
				}else {
					viewHolder.tvUserName.setText(entity.getSendName());
				}
				fb.displayCircle(viewHolder.img_head, entity.getSendUrl());
				// This listener is later replaced by the img_head listener set near the end of
				// getView, which also opens the sender's profile.
				viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentUser =new Intent(ctx, PersonalInfoDetailActivity.class);
						intentUser.putExtra("userCode", entity.getSendId());
						ctx.startActivity(intentUser);
					}
				});
				}
		}
	// 设置消息发送的时间
		Date sendDate =  new Date(entity.getSendTime());
		if (position == 0) {
			viewHolder.tvSendTime.setText(MethodUtil.formatTime(entity.getSendTime()));
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		}else {
			// If anything here throws, the exception is dropped and the time view keeps whatever
			// state it had when recycled.
			try {
				Date prevDate = new Date(prevMsgEntity.getSendTime());
				if (sendDate.getTime() - prevDate.getTime() > 3 * 60 * 1000) {
					viewHolder.tvSendTime.setVisibility(View.VISIBLE);
					viewHolder.tvSendTime.setText(MethodUtil.formatTime(entity.getSendTime()));
				} else {
					viewHolder.tvSendTime.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
		
		}
	// 文字
	if (entity.getContentType()==2){
			viewHolder.tv_chat_charm.setVisibility(View.GONE);
			viewHolder.btn_add.setVisibility(View.GONE);
			viewHolder.tvTime.setVisibility(View.GONE);
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(ctx, entity.getMessage());
			viewHolder.tvContent.setText(spannableString);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.my_picture.setVisibility(View.GONE);
		
	}else if (entity.getContentType()==0) { //我照片
		try {
			//清空图片
			viewHolder.my_picture.setImageBitmap(null);
			viewHolder.my_picture.setBackgroundResource(0);
			viewHolder.tv_chat_charm.setVisibility(View.GONE);
			viewHolder.btn_add.setVisibility(View.GONE);
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.my_picture.setVisibility(View.VISIBLE);
			WorkApp.finalBitmap.display(viewHolder.my_picture, "file://" + entity.getFilePath());
		} catch (Exception e) {
		}
	} else if (entity.getContentType()==7) { //本地资源图片
		// Type 7 shows a drawable whose resource name is stored in filePath, resolved by
		// MethodUtil.getResource and set as background.
		try {
			viewHolder.tv_chat_charm.setVisibility(View.GONE);
			viewHolder.btn_add.setVisibility(View.GONE);
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.my_picture.setVisibility(View.VISIBLE);	
			viewHolder.my_picture.setImageBitmap(null);
			viewHolder.my_picture.setBackgroundResource(MethodUtil.getResource(ctx, entity.getFilePath()));
			} catch (Exception e) {}
	}else if (entity.getContentType()==1) { 	// 录音
		// Type 1 is a voice clip shown as a static icon, chosen by side, plus its duration.
		viewHolder.tvContent.setVisibility(View.GONE);
		viewHolder.tv_chat_charm.setVisibility(View.GONE);
		viewHolder.btn_add.setVisibility(View.GONE);
		viewHolder.my_picture.setVisibility(View.VISIBLE);
		//清空图片
		viewHolder.my_picture.setImageBitmap(null);
		//录音图像
		if (isMyMsg != 0) {
			viewHolder.my_picture.setBackgroundResource(R.drawable.bottle_receiver_voice_node_playing003);
		} else {
			viewHolder.my_picture.setBackgroundResource(R.drawable.qvip_bubble_aio_ptt_action_l_3);
		}
		
		viewHolder.tvTime.setVisibility(View.VISIBLE);
		// The literal "'\'" holds two single quotes, so a duration of "5" is shown as 5''.
		viewHolder.tvTime.setText(entity.getDuration()+"'\'");
	} else if(entity.getContentType()==8){ //话题消息
		viewHolder.btn_add.setVisibility(View.GONE);
		viewHolder.tvTime.setVisibility(View.GONE);
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(ctx, entity.getMessage());
		viewHolder.tvContent.setText(spannableString);
		viewHolder.tvContent.setVisibility(View.VISIBLE);
		viewHolder.my_picture.setVisibility(View.GONE);
		viewHolder.tv_chat_charm.setVisibility(View.VISIBLE);
		viewHolder.my_picture.setImageBitmap(null);
		viewHolder.tv_chat_charm.setText("完成后,可以增加"+entity.getDuration()+"魅力值哦");
		if (isMyMsg == 0) {
		viewHolder.btn_add.setVisibility(View.GONE);
		} else {
			viewHolder.btn_add.setVisibility(View.VISIBLE);
			//已加分
		if (entity.getStatus()==3) {
			viewHolder.btn_add.setEnabled(false);
			viewHolder.btn_add.setBackgroundResource(R.drawable.btn_qiubo_unvise);
			viewHolder.btn_add.setText("已加分");
			viewHolder.btn_add.setTextColor(ctx.getResources().getColor(R.color.white));
	   }else {
		    viewHolder.btn_add.setEnabled(true);
			viewHolder.btn_add.setBackgroundResource(R.drawable.btn_common_selector);
			viewHolder.btn_add.setText("满意并加分");
			viewHolder.btn_add.setTextColor(ctx.getResources().getColor(R.color.msg_content));
	   }
		//加分
		viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message's filePath is sent as sendMessageCode, while its id identifies the
				// local row to mark afterwards.
				sendTopicMsg(ctx,entity.getFilePath(),v,entity.getId()+"");
			}
		});
		}
	} 
	
	// Final copy so the anonymous listeners below can reach this row's views.
	final   ViewHolder myView = viewHolder;
	//图像点击
	viewHolder.my_picture.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//已发图片放大
			   if (entity.getContentType()==0) { //我照片
				try {
					PicShowActivity.go2PicShowActivity(ctx, new ArrayList<String>() {
						{
							add("file://" + entity.getFilePath());
						}
					}, 1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			//录音播放
			if (entity.getContentType()==1) { 	// 录音
				
				if (isMyMsg != 0) {
					myView.my_picture.setBackgroundResource(R.anim.animation_send_list);
				} else {
					myView.my_picture.setBackgroundResource(R.anim.animation_rec_list);
				}
				// The background was just set to an animation resource, and the cast relies on
				// those resources being frame-animation drawables.
				playAnimation = (AnimationDrawable) myView.my_picture.getBackground();
				playAnimation.setOneShot(false);
				//当前语音不相同
				if (!entity.getFilePath().equals(tempMusic)) {
					//关闭语音
					closePlayMusic();
					//停止当前的动画
					playAnimation.stop();
					//停止上一个动画
					if (tempImageView != null ) {
						// A different clip was clicked: playback stops and the previous icon's
						// timing animation is cleared so its end callback does not fire.
						tempImageView.clearAnimation();
					}
					myView.my_picture.clearAnimation();
				}
				// When not running, an AlphaAnimation from 1.0 to 1.0 makes no visible change and
				// serves as a timer lasting the clip's duration: its start begins playback and the
				// frame animation, its end restores the static icon.
				if (!playAnimation.isRunning()) {
					String duration = entity. getDuration();
					if (duration != null && !duration.isEmpty()) {
						// Duration must be whole seconds as decimal text, e.g. "4" gives 4 * 1000
						// = 4000 ms; text that is not a number makes Long.valueOf throw here.
						long time = (Long.valueOf(duration) * 1000);
				    	AlphaAnimation aas = new AlphaAnimation(1.0f , 1.0f);
						aas.setDuration(time);
						v.startAnimation(aas);
						aas.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {

								if (!TextUtils.isEmpty(entity.getFilePath())) {
									// Recorded before playMusic so the next click compares against
									// this clip.
									tempMusic = entity.getFilePath();
									tempImageView  = myView.my_picture;
									playMusic(entity.getFilePath());
								} else {
									AlertUtils.showToast(ctx, "语音文件不存在!");
								}
								playAnimation.start();
							}
							public void onAnimationRepeat(Animation animation) {
							}
							public void onAnimationEnd(Animation animation) {
								
								//恢复图标
								if (isMyMsg != 0) {
									myView.my_picture.setBackgroundResource(R.drawable.bottle_receiver_voice_node_playing003);
								} else {
									myView.my_picture.setBackgroundResource(R.drawable.qvip_bubble_aio_ptt_action_l_3);
								}
								playAnimation.stop();
							}
						});
						
					}
				} else {
					// Calling playMusic while the player is playing stops it, so this branch turns
					// playback off.
					playMusic(entity.getFilePath());
					playAnimation.stop();
					myView.my_picture.clearAnimation();
				}
			}
		}
		
	});
	//点击播放语音
		viewHolder.relayout_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks on the bubble area run the same voice logic as the picture click; its
				// else branch also restores the static icon before stopping.
				if (entity.getContentType()==1) { 	// 录音
					if (isMyMsg != 0) {
						myView.my_picture.setBackgroundResource(R.anim.animation_send_list);
					} else {
						myView.my_picture.setBackgroundResource(R.anim.animation_rec_list);
					}
				
					playAnimation = (AnimationDrawable) myView.my_picture.getBackground();
					playAnimation.setOneShot(false);
					// Logs both paths compared just below, to trace why a click did or did not
					// switch clips.
					MethodUtil.writeLog("entity.getFilePath():"+entity.getFilePath()+"|"+"tempMusic:"+tempMusic);
						//当前语音不相同
					if (!entity.getFilePath().equals(tempMusic)) {
						//关闭语音
						closePlayMusic();
						//停止当前的动画
						playAnimation.stop();
						//停止上一个动画
						if (tempImageView != null ) {
							tempImageView.clearAnimation();
						}
						myView.my_picture.clearAnimation();
					}
					if (!playAnimation.isRunning()) {
						String duration = entity. getDuration();
						if (duration != null && !duration.isEmpty()) {
							long time = (Long.valueOf(duration) * 1000);
					    	AlphaAnimation aas = new AlphaAnimation(1.0f , 1.0f);
							aas.setDuration(time);
							v.startAnimation(aas);
							aas.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {

									if (!TextUtils.isEmpty(entity.getFilePath())) {
										tempMusic = entity.getFilePath();
										tempImageView  = myView.my_picture;
										playMusic(entity.getFilePath());
									} else {
										AlertUtils.showToast(ctx, "语音文件不存在!");
									}
									playAnimation.start();
								}
								public void onAnimationRepeat(Animation animation) {
								}
								public void onAnimationEnd(Animation animation) {
									//恢复图标
									if (isMyMsg != 0) {
										myView.my_picture.setBackgroundResource(R.drawable.bottle_receiver_voice_node_playing003);
									} else {
										myView.my_picture.setBackgroundResource(R.drawable.qvip_bubble_aio_ptt_action_l_3);
									}
									playAnimation.stop();
								}
							});
							
						}
					} else {
						//恢复图标
						if (isMyMsg != 0) {
							myView.my_picture.setBackgroundResource(R.drawable.bottle_receiver_voice_node_playing003);
						} else {
							myView.my_picture.setBackgroundResource(R.drawable.qvip_bubble_aio_ptt_action_l_3);
						}
						playMusic(entity.getFilePath());
						playAnimation.stop();
						myView.my_picture.clearAnimation();
					
					}
				}
				
			}
		});
		//头像点击
		viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new  Intent(ctx, PersonalInfoDetailActivity.class);
				if (isMyMsg != 0) {
					intent.putExtra("userCode", WorkApp.getUserMe().getUserCode());
				} else {
					intent.putExtra("userCode",entity.getSendId());
				}
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holder stored as the view tag; isMyMsg and position are recorded only when the view is
	 * inflated and are not refreshed when it is reused.
	 */
	public static class ViewHolder {
		public TextView tvUserName;// 用户昵称
		public ImageView img_head;// 头像
		public int isMyMsg = 0;// 消息类型，见IMsgViewType
		public int position;
		public TextView tvSendTime;// 发送时间
		public TextView tvContent;// 文本消息内容
		/**
		 * Voice clip duration text.
		 */
		public TextView tvTime;
		public ImageView my_picture;//图片消息内容
		public LinearLayout relayout_chat;//播放改变背景
		public RelativeLayout relayout_layout;//布局
		public TextView tv_notifycontent;//通知消息内容
		public TextView tv_chat_charm;//提示加魅力值数量
		public Button btn_add;//加魅力值
	}

	/**
	 * One player shared by all rows, so only one clip sounds at a time.
	 */
	private   MediaPlayer mMediaPlayer = new MediaPlayer();
	/***
	 * 播放音乐
	 * 
	 * @param name
	 */
	private void playMusic(String name) {
		// Acts as a toggle: a playing player is stopped, released and the volume restored;
		// otherwise the volume is raised, then reset, setDataSource, prepare and start run in that
		// order.
		try {
			boolean isPlaying = false;
			try {
				isPlaying = mMediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
				// isPlaying throws IllegalStateException when the player is in a state that
				// disallows it, such as after release, so a new player takes its place.
				mMediaPlayer = null;
				mMediaPlayer = new MediaPlayer(); // 创建一个新的MediaPlayer对象
			}
			if (isPlaying) {// 播放中
				mMediaPlayer.stop();
				mMediaPlayer.release();
				CloseSpeaker();// 关闭扬声器
			} else {
				OpenSpeaker();
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(name);
				// prepare blocks the calling thread until the file is ready; a missing or
				// unreadable file makes it throw into the outer catch, which only prints the
				// trace.
				mMediaPlayer.prepare(); // 准备开始
				mMediaPlayer.start(); // 播放
			}
			// Completion stops the row animation, releases the player and restores the volume.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					//播放完毕关闭动画
					if (playAnimation != null) {
						playAnimation.stop();
					}
					mp.release();
					CloseSpeaker();
				}
		 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  说明 : 关闭语音
	 */
	public void closePlayMusic() {
		// Stops and restores the volume only if a clip is playing, but always releases; a later
		// playMusic then reaches the IllegalStateException path and builds a new player.
		boolean isPlaying = false;
		if (mMediaPlayer != null) {
			try {
				isPlaying = mMediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
			}
			if (isPlaying) {
				mMediaPlayer.stop();
				CloseSpeaker();// 关闭免提扩音器

			}
			mMediaPlayer.release();
		}
	}


	/***
	 * 提交话题加分
	 * @param context
	 * @param sendMessageCode
	 * @param button
	 * @param messageCode
	 */
	public void sendTopicMsg(final Context context,String sendMessageCode, final View button, final  String messageCode) {
		// Request body is the common base JSON with a data object holding sendMessageCode, posted
		// to URL_ANSWER_TOPIC while a progress dialog is shown.
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("sendMessageCode", sendMessageCode);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogUtil.startProgress(context, "正在提交");
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_ANSWER_TOPIC, json,
				new HttpBaseInter() {
					@Override
					public void onFailure(StateException ex, String strMsg) {
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(context, strMsg);
					}

					@Override
					public void onHttpBaseSuccess(int code, String desc,
							String data) throws JSONException {
						// On success the button is disabled and restyled as 已加分, and the local row
						// is updated by messageCode so later rendering uses the disabled state.
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(context, desc);
						button.setEnabled(false);
						((Button) button).setText("已加分");
						((Button)button).setTextColor(ctx.getResources().getColor(R.color.white));
						button.setBackgroundResource(R.drawable.btn_qiubo_unvise);
						Database.getInstance(WorkApp.workApp).updateStatus(messageCode);
					}

					@Override
					public void onHttpBaseFinished(int code, String desc,
							String data) {
						// The finished callback also closes the dialog and shows the server's
						// description.
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(context, desc);
					}
				});

	}
	/**
	 * 打开扬声器
	 */
	public void OpenSpeaker() {
		try {
			// Saves the current music volume before setting it to the stream maximum, so
			// CloseSpeaker can bring it back.
			currVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

				int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max,AudioManager.FLAG_VIBRATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭扬声器
	 */
	public void CloseSpeaker() {
		try {
			if (audioManager != null) {
			
					// Restores the volume saved in currVolume; nothing is done when the audio
					// manager is missing.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currVolume, AudioManager.FLAG_VIBRATE);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
