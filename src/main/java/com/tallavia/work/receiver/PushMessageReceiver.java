/*
 * Turns a push broadcast whose content extra holds a JSON message into a status-bar notification.
 * onReceive parses the payload, drops chat types 2 and 3 unless they belong to the current user's
 * circle, and fills a list row that supplies the type, sender name and text. When the msgnotify
 * preference is on, it posts one notification under a fixed id, so a newer one replaces the one
 * shown. Sound and vibration are added only while the static WorkApp.isShow flag is false; the
 * flag is then set, and a timer task clears it after ten seconds. isValidPushMsg separately checks
 * a bundle's appId against the push SDK's app key.
 */
package com.tallavia.work.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.util.Log;

import com.google.gson.Gson;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.database.Database;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.FaceConversionUtil;

import io.rong.imlib.push.PushContext;

import java.util.Timer;
import java.util.TimerTask;

public class PushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "PushMsgReceiver";
    /**
     * Every post uses this one id, so notifications from this receiver never stack.
     */
    private static final int NOTIFICATION_NEW_MESSAGE = 100;

    /**
     * The timer and its one-shot task reset WorkApp.isShow ten seconds after a notification that
     * was allowed to make sound; both belong to this receiver instance.
     */
    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            WorkApp.isShow = false;
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive.the intent is: " + intent);
        // Only the push action is handled; any other action does nothing.
        if (intent.getAction().equals("io.rong.push.message")) {
            Bundle bundle = intent.getExtras();
            Log.i(TAG, "content: " + bundle.getString("content"));

            // The current user supplies the circle id for the group filter, the prefix of
            // direct-message ids, and the current-user code on the list row.
            final UserObject userInfo = WorkApp.getUserMe();
            MessageDetailModel entity = new MessageDetailModel();

            try {
                 // A missing or malformed content extra ends in the catch below, so no
                 // notification is shown.
                 entity = new Gson().fromJson(bundle.getString("content"), MessageDetailModel.class);
                // Chat types 2 and 3 go on only when the message id equals "B" plus the user's
                // circle id, ignoring case; with circle 42, both "b42" and "B42" pass.
                if (entity.getChatType() == 3 || entity.getChatType() == 2) {
                    final String strMessageCode = "B" + WorkApp.getUserMe().getCircleId();
                    if (!strMessageCode.equalsIgnoreCase(entity.getMessageId())) {
                        return;
                    }
                }
                entity.setIsRead(0);
                MessageListModel msgListentity = new MessageListModel();

                // For chat types 1 and 20 the message id becomes the current user code followed by
                // the sender id, so user code "U7" and sender "9" give "U79"; that id is then the
                // key for the unread-count lookup.
                if (entity.getChatType() == 1 || entity.getChatType() == 20) {
                    entity.setMessageId(userInfo.getUserCode() + entity.getSendId());
                    msgListentity.setMessageName(entity.getSendName());
                    msgListentity.setMessageUrl(entity.getSendUrl());
                }
                msgListentity.setMessageName(entity.getSendName());
                msgListentity.setMessageUrl(entity.getSendUrl());
                msgListentity.setCurrentUserCode(userInfo.getUserCode());
                msgListentity.setMessageCode(entity.getMessageId());
                msgListentity.setContentType(entity.getContentType());
                msgListentity.setContent(entity.getMessage());

                msgListentity.setReceiveTime(entity.getSendTime());
                msgListentity.setMessageType(entity.getChatType());
                msgListentity.setUser_id(entity.getSendId());
                // The unread count for this conversation comes from the database and is raised by
                // one for the message just received.
                int nCount = Database.getInstance(WorkApp.workApp).queryMsgCount(msgListentity.getMessageCode());
                msgListentity.setNotReadCount(nCount + 1);

                // With msgnotify off, nothing more happens and the parsed message is neither
                // stored nor shown.
                if (WorkApp.getShare().getBoolean("msgnotify")) {
                    String cont = "";
                    String strTitle = "爱圈";
                    // For types 1 and 3 the title count is the database-wide count plus a
                    // preference-held counter that grows by one per such push; 5 in the database
                    // and a stored counter of 2 store 3 and show 8.
                    int count = Database.getInstance(WorkApp.workApp).queryAllCount();
                    if (msgListentity.getMessageType() == 1) {
                        int unreadCount = WorkApp.getShare().getInt(Constants.unreadcount) + 1;
                        count += unreadCount;
                        strTitle += "(" + count + "条新消息)";
                        WorkApp.getShare().put(Constants.unreadcount, unreadCount);
                        cont = msgListentity.getContent();
                    } else if (msgListentity.getMessageType() == 3) {
                        int unreadCount = WorkApp.getShare().getInt(Constants.unreadcount) + 1;
                        count += unreadCount;
                        strTitle += "(" + count + "条新消息)";
                        WorkApp.getShare().put(Constants.unreadcount, unreadCount);
                        cont = msgListentity.getContent();
                    } else if (msgListentity.getMessageType() == 7 || msgListentity.getMessageType() == 10 || msgListentity.getMessageType() == 23 ||
                            msgListentity.getMessageType() == 24) {
                        // Types 7, 10, 23 and 24 build the text from the sender name and a fixed
                        // phrase, and keep the plain title with no count.
                        switch (msgListentity.getMessageType()) {
                            case 7:
                                cont = msgListentity.getMessageName() + "刚刚评论了你的照片";
                                break;
                            case 10:
                                cont = msgListentity.getMessageName() + "刚刚赞了你的照片";
                                break;
                            case 23:
                                cont = msgListentity.getMessageName() + "刚刚查看了你的主页";
                                break;
                            case 24:
                                cont = msgListentity.getMessageName() + "关注了你";
                                break;
							default:
								break;
                        }
                    } else {
                        // Any other message type produces no notification.
                        return;
                    }
                    Intent intentMain = new Intent(context, HomeActivity.class);
                    if (intentMain != null) {
                        // NEW_TASK is needed because a receiver context has no activity task to
                        // start in; CLEAR_TOP brings an existing HomeActivity forward, and the
                        // extra marks that it came from a notification.
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentMain.putExtra("from_notification", true);
                        // Using the current time, cast to int, as the request code gives each
                        // pending intent its own code instead of matching an earlier one.
                        PendingIntent mainPendingIntent = PendingIntent.getActivity(context,
                                (int) System.currentTimeMillis(), intentMain, 0);
                        String aliasBody;
                        // With msgnotify_info off, the body hides the message behind a generic
                        // new-message string.
                        if (WorkApp.getShare().getBoolean("msgnotify_info")) {
                            aliasBody = cont;
                        } else {
                            aliasBody = "新消息";
                        }
                        // The chosen body is converted once by FaceConversionUtil and used as both
                        // the content text and the ticker.
                        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, aliasBody);
                        NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setContentTitle(strTitle);
                        nb.setContentText(spannableString)
                                .setTicker(spannableString)
                                .setSmallIcon(R.drawable.small_icon)
                                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.small_icon)).getBitmap())
                                .setAutoCancel(true)
                                .setContentIntent(mainPendingIntent);
                        // The Notification is built here so its defaults can still be changed
                        // before it is posted.
                        Notification baseNF = nb.getNotification();
                        // Sound and vibration, each behind its own preference, are added only when
                        // no notification has claimed the flag in the last ten seconds; the flag
                        // is set here and cleared by the timer task.
                        if (!WorkApp.isShow) {
                            WorkApp.isShow = true;
                            if (WorkApp.getShare().getBoolean("msgnotify_music")) {
                                baseNF.defaults |= Notification.DEFAULT_SOUND;
                            }
                            if (WorkApp.getShare().getBoolean("msgnotify_vibration")) {
                                baseNF.defaults |= Notification.DEFAULT_VIBRATE;
                            }
                            timer.schedule(task, 10000);
                        }

                        NotificationManager notificationManager =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(NOTIFICATION_NEW_MESSAGE, baseNF);
                    }
                }
            } catch (Exception e) {
                // Any failure in the steps above, from parsing to database access, is only logged.
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when the bundle's appId equals the app key of the push context's current
     * version; a missing appId throws NullPointerException, and an uninitialised push context
     * throws ExceptionInInitializerError instead of returning false.
     */
    public boolean isValidPushMsg(Bundle pendingBundle) {
        boolean result = false;
        String appId = pendingBundle.getString("appId");
        if (appId == null) {
            throw new NullPointerException("The appId received is null.");
        }
        if (PushContext.getInstance() == null) {
            throw new ExceptionInInitializerError("The push process hasn't been initialized!");
        }
        if (appId.equals(PushContext.getInstance().getCurrentVersion().getAppKey())) {
            result = true;
        }
        Log.i(TAG, "isValidPushMsg. result:" + result);
        return result;
    }

}
