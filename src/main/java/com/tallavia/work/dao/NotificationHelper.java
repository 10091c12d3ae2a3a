/*
 * Posts a system notification for an incoming message when the msgnotify preference is on.
 * notifyNewMessage picks the target screen and text from the message type and wraps the intent in
 * a PendingIntent. It posts under one fixed id, so each new notification replaces the previous
 * one. Sound and vibration share a 10 second quiet period, tracked through WorkApp.isShow and
 * reset by this instance's Timer.
 */
package com.tallavia.work.dao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.database.Database;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.findFriend.MessageNotifyActivity;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.message.GroupChatActivity;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.MethodUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationHelper {
    private static final int NOTIFICATION_NEW_MESSAGE = 100;
    /**
     * One Timer per helper; its background thread runs the task that ends the quiet period.
     */
    private Timer timer = new Timer();
    public void notifyNewMessage(Context context, MessageListModel notifyEntity) {
        if (WorkApp.getShare().getBoolean("msgnotify")) {
            Intent mIntent = null;
            String strContent = "";
            String strTitle = "爱圈";
            // The count comes from the local database and appears in the title only for chat
            // messages.
            int count = Database.getInstance(WorkApp.workApp).queryAllCount();
            // Type 1 opens the one-to-one chat with a FriendsModel rebuilt from the sender fields
            // of the message; type 3 opens the group chat with no extras.
            if (notifyEntity.getMessageType() == 1) {
                FriendsModel fo = new FriendsModel();
                fo.setFriendCode(notifyEntity.getUser_id());
                fo.setName(notifyEntity.getMessageName());
                fo.setHeadImg(notifyEntity.getMessageUrl());
                mIntent = new Intent(context, FriendChatActivity.class);
                mIntent.putExtra(IntentCom.Intent_Friend_Object, fo);
                strTitle += "("+count+"条新消息)";
                strContent = notifyEntity.getContent();
            }else if(notifyEntity.getMessageType() == 3){
                mIntent = new Intent(context, GroupChatActivity.class);
                strTitle += "("+count+"条新消息)";
                strContent = notifyEntity.getContent();
            }else if(notifyEntity.getMessageType() == 7||notifyEntity.getMessageType() == 10||notifyEntity.getMessageType() == 23){
                mIntent = new Intent(context, MessageNotifyActivity.class);
                mIntent.putExtra("currentIndex",MethodUtil.getIndex(notifyEntity.getMessageType()));
                switch (notifyEntity.getMessageType()){
                    case 7:
                        strContent = (notifyEntity.getMessageName()+"刚刚评论了你的照片");
                        break;
                    case 10:
                        strContent = (notifyEntity.getMessageName()+"刚刚赞了你的照片");
                        break;
                    case 23:
                        strContent = (notifyEntity.getMessageName()+"刚刚查看了你的主页");
                        break;
                }
            }else if(notifyEntity.getMessageType() == 24){
                strContent = (notifyEntity.getMessageName()+"关注了你");
                mIntent = new Intent(context, HomeActivity.class);
                mIntent.putExtra("currentIndex",2);
            }

            // Any other type leaves mIntent null, so nothing is posted.
            if(mIntent!=null){
                // NEW_TASK allows starting from a non-activity context; CLEAR_TOP brings an
                // existing instance of the target forward by clearing activities above it.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("from_notification", true);
                // The truncated millisecond time gives each PendingIntent its own request code.
                // With flags 0, this keeps an earlier one with different extras from being reused.
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), mIntent, 0);
                // With msgnotify_info off, the real text is replaced by a generic placeholder.
                strContent = WorkApp.getShare().getBoolean("msgnotify_info")?strContent:"新消息";

                SpannableString span = FaceConversionUtil.getInstace().getExpressionString(context, strContent);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setContentTitle(strTitle);
                // The large icon cast requires small_icon to be a bitmap drawable.
                nb.setContentText(span).setTicker(span)
                        .setSmallIcon(R.drawable.small_icon)
                        .setLargeIcon(
                                ((BitmapDrawable) context.getResources().getDrawable(
                                        R.drawable.small_icon)).getBitmap()).setAutoCancel(true)
                        .setContentIntent(contentIntent);
                Notification baseNF = nb.getNotification();
                // Only the first notification in a 10 second window may sound or vibrate, and
                // isShow is set even when both preferences are off. For example, with messages at
                // 0 s, 4 s and 12 s, the first may sound, the second is silent and the third may
                // sound again.
                if(!WorkApp.isShow){
                    WorkApp.isShow = true;
                    if (WorkApp.getShare().getBoolean("msgnotify_music")) {
                        //播放默认的通知声音
                        baseNF.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (WorkApp.getShare().getBoolean("msgnotify_vibration")) {
                        //振动
                        baseNF.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    //设置静音时间为10s，结束后恢复提示音和振动
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            WorkApp.isShow = false;
                        }
                    },10000);
                }

                //发送通知
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 100 makes each post replace the notification shown before.
                nm.notify(NOTIFICATION_NEW_MESSAGE, baseNF);
            }
        }

    }


}
