/*
 * Keeps a RongIMClient connection and turns incoming IM messages into local data, broadcasts and
 * notifications. Each start command connects with the current user's IM token. On success, the
 * client is shared through RongImUtils, the receive listener is registered, notifications are
 * cleared and quiet hours are set. The listener parses TextMessage content as a MessageDetailModel
 * and routes it by chat type: some types only send broadcasts or refresh tallies, while others
 * save detail and list rows, write an attached file and notify when the app is in the background.
 * A ContactNotificationMessage becomes a friend-request list row; the other notification types are
 * only logged.
 */
package com.tallavia.work.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.NotificationHelper;
import com.tallavia.work.database.Database;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.RongImUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.ProfileNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;

public class RongImService extends Service {
    /**
     * Holds the value returned by RongIMClient.connect; while it is null,
     * registerReceiveMessageListener does nothing.
     */
    public RongIMClient mRongIMClient;
    public static String ACTION = "com.tallavia.work.base.WorkApp.RongImService.open";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Each start command opens a connection with the current token; if there is no user or
            // the call throws, the start is ignored without connecting.
            connect(getApplicationContext(), WorkApp.getUserMe().getIMToken());
        } catch (Exception ex) {

        }

        return super.onStartCommand(intent, 1, startId);
    }

    public void connect(Context mApp, String token) {
        try {
            // The success callback below reads this stored client to register the listener and set
            // quiet hours.
            mRongIMClient = RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("App", "--connect--onSuccess----userId---" + s);
                    // The client is shared through RongImUtils only after a successful connect.
                    RongImUtils.setRongIMClient(mRongIMClient);

                    registerReceiveMessageListener();
                    // 勿扰模式
                    RongIMClient.clearNotifications();
                    // Passes start time 23:59:00 and span 1430 to the quiet-hours call; both its
                    // success and error callbacks ignore the outcome.
                    mRongIMClient.setConversationNotificationQuietHours("23:59:00", 1430, new RongIMClient.SetConversationNotificationQuietHoursCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(ErrorCode errorCode) {

                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    // A failed connect is only logged here.
                    Log.d("App", "--connect--errorCode-------" + errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs for every received message; the integer argument is not read.
     */
    RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public void onReceived(RongIMClient.Message message, int i) {

            // Only TextMessage carries the app payload, as JSON for MessageDetailModel. Text that
            // fails to parse, or is empty, is dropped.
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                final UserObject userInfo = WorkApp.getUserMe();
                MessageDetailModel entity = new MessageDetailModel();
                try {
                     entity = new Gson().fromJson(textMessage.getContent(),
                            MessageDetailModel.class);
                }catch (Exception ex){
                    return;
                }
                if (entity == null) return;
                // Chat type 22 refreshes the user's tallies through UserTallyService unless a
                // fetch is already marked as loading, then signals that the user info changed;
                // nothing is stored.
                if(entity.getChatType()==22){
                    if (!UserTallyService.isLoading) {
                        Intent inte = new Intent(getApplicationContext(), UserTallyService.class);
                        startService(inte);
                    }
                    MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "com.tallavia.work.meinfo.change");
                }else if(entity.getChatType()==21){
                    MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "Intent_Find_Fragment");
                }else{
                    // Types 7, 10 and 23 first send a find-notify broadcast carrying the type,
                    // then go on to the storage and notification steps below.
                    if(entity.getChatType() == 7 || entity.getChatType() == 10 || entity.getChatType() == 23){
                        MethodUtil.sendBroadcastUpdateReceiver(WorkApp.workApp, "Intent_Find_Notify", entity.getChatType());
                    }

                    // Types 2 and 3 go on only for the current user's circle, matched as "B" plus
                    // the circle id with case ignored.
                    if (entity.getChatType() == 3 || entity.getChatType() == 2) {
                        final String strMessageCode = "B" + WorkApp.getUserMe().getCircleId();
                        if (!strMessageCode.equalsIgnoreCase(entity.getMessageId())) {
                            return;
                        }
                    }
                    entity.setCurrentUserCode(WorkApp.getUserMe().getUserCode());
                    entity.setIsRead(0);
                    // 如果是聊天消息，则需要存储两份数据
                    MessageListModel msgListentity = new MessageListModel();

                    // Types 1 and 20 get a message id of user code plus sender id, so all messages
                    // with one sender share one conversation key for the unread count and the list
                    // row.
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
                    // The unread count is the stored count for this conversation plus one for the
                    // new message.
                    int nCount = Database.getInstance(WorkApp.workApp).queryMsgCount(msgListentity.getMessageCode());

                    msgListentity.setNotReadCount(nCount + 1);

                    try {
                        String strPath = "";
                        // Files with content type 1 go under record and type 0 under mypic on
                        // external storage; the Base64 content is written, and filePath set, only
                        // when isInsideFolder confirms the name resolves inside that folder.
                        if (entity.getContentType() == 1) {
                            strPath = Environment.getExternalStorageDirectory().getPath()
                                    + "/record";
                            if (isInsideFolder(strPath, entity.getFileName())) {
                                MethodUtil.decoderBase64File(entity.getFileContent(), strPath, entity.getFileName());
                                entity.setFilePath(strPath + "/" + entity.getFileName());
                            }
                        } else if (entity.getContentType() == 0) {
                            strPath = Environment.getExternalStorageDirectory().getPath()
                                    + "/mypic";
                            if (isInsideFolder(strPath, entity.getFileName())) {
                                MethodUtil.decoderBase64File(entity.getFileContent(), strPath, entity.getFileName());
                                entity.setFilePath(strPath + "/" + entity.getFileName());
                            }
                        }
                    } catch (Exception e) {
                        // A failed name check or write leaves filePath unset, but the message is
                        // still stored and announced.
                        e.printStackTrace();
                    }

                    // Chat type 4 is shown as list type 1 on the row passed to the notification;
                    // type 4 is not saved.
                    if (entity.getChatType() == 4) {
                        msgListentity.setMessageType(1);
                    }
                    // Only types 1, 20 and 3 are saved, each as both a detail row and a list row.
                    if (entity.getChatType() == 1 || entity.getChatType() == 20 || entity.getChatType() == 3) {
                        Database.getInstance(WorkApp.workApp).save(entity);
                        Database.getInstance(WorkApp.workApp).save(msgListentity);
                    }

                    // Types 1 and 20 refresh the message list and send the detail entity to the
                    // chat screen as the "data" extra; type 3 uses the group list and group
                    // broadcasts instead.
                    if (entity.getChatType() == 1 || entity.getChatType() == 20) {
                        MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "com.tallavia.work.messagelist.change");
                        Intent intent1 = new Intent("com.tallavia.work.messagechat.change");//发送广播通知
                        intent1.putExtra("data", entity);
                        sendBroadcast(intent1);
                    } else if (entity.getChatType() == 3) {
                        MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "com.tallavia.work.messagelist.change.group");
                        Intent intent1 = new Intent("com.tallavia.work.messageroup.change");//发送广播通知
                        intent1.putExtra("data", entity);
                        sendBroadcast(intent1);
                    }

                    // A notification is raised only while MethodUtil reports the app as running in
                    // the background.
                    if (MethodUtil.isBackground(getApplicationContext())) {// 不在前台运行
                        NotificationHelper notifi = new NotificationHelper();
                        notifi.notifyNewMessage(WorkApp.workApp, msgListentity);
                    }
                }
            } else if (message.getContent() instanceof ImageMessage) {
                // 图片消息不在此处理
            } else if (message.getContent() instanceof VoiceMessage) {
                // 语音消息不在此处理
            } else if (message.getContent() instanceof ContactNotificationMessage) {
                ContactNotificationMessage mContactNotificationMessage = (ContactNotificationMessage) message.getContent();

                MessageListModel entity;
                try {
                    // Contact notifications carry MessageListModel JSON; if it fails to parse or
                    // yields null, the message is dropped.
                    entity = new Gson().fromJson(
                            mContactNotificationMessage.getMessage(), MessageListModel.class);
                } catch (Exception ex) {
                    return;
                }
                if (entity == null) return;
                final UserObject userInfo = WorkApp.getUserMe();

                // The conversation key joins the source user id, the current user code and the
                // digit 4, so "S1" and "U7" give "S1U74"; each request is saved with an unread
                // count of 1.
                entity.setMessageCode(mContactNotificationMessage.getSourceUserId() + userInfo.getUserCode() + 4);
                // A fixed friend-request phrase is added after the sender name, and the receive
                // time comes from the local clock, not a sent time.
                entity.setMessageName(entity.getMessageName() + "请求添加我为好友");
                entity.setReceiveTime(System.currentTimeMillis());
                entity.setCurrentUserCode(WorkApp.getUserMe().getUserCode());
                entity.setNotReadCount(1);
                Database.getInstance(WorkApp.workApp).save(entity);
                MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "com.tallavia.work.messagelist.change");

                if (MethodUtil.isBackground(WorkApp.workApp)) {// 不在前台运行
                    NotificationHelper notifi = new NotificationHelper();
                    notifi.notifyNewMessage(WorkApp.workApp, entity);
                }
            } else if (message.getContent() instanceof ProfileNotificationMessage) {
                // Profile, command and information notifications are only logged.
                ProfileNotificationMessage mProfileNotificationMessage = (ProfileNotificationMessage) message.getContent();

                Log.d("onReceived", "GroupNotificationMessage--收收收收--接收到一条【资料变更通知消息】-----" + mProfileNotificationMessage.getData() + ",getExtra:" + mProfileNotificationMessage.getExtra());
            } else if (message.getContent() instanceof CommandNotificationMessage) {
                CommandNotificationMessage mCommandNotificationMessage = (CommandNotificationMessage) message.getContent();

                Log.d("onReceived", "GroupNotificationMessage--收收收收--接收到一条【命令通知消息】-----" + mCommandNotificationMessage.getData() + ",getName:" + mCommandNotificationMessage.getName());
            } else if (message.getContent() instanceof InformationNotificationMessage) {
                InformationNotificationMessage mInformationNotificationMessage = (InformationNotificationMessage) message.getContent();

                Log.d("onReceived", "InformationNotificationMessage--收收收收--接收到一条【小灰条消息】-----" + mInformationNotificationMessage.getMessage() + ",getName:" + mInformationNotificationMessage.getExtra());
            }
        }
    };

    /**
     * Resolves both paths canonically, following ".." and links, and accepts only a target
     * strictly below the folder. With folder /sdcard/record, the name a.amr gives
     * /sdcard/record/a.amr and passes, while ../x gives /sdcard/x and fails. A name that resolves
     * to the folder itself also fails, because the separator is required.
     */
    private static boolean isInsideFolder(String folder, String name) throws IOException {
        File base = new File(folder).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }

    /**
     * Does nothing until connect has stored a client.
     */
    public void registerReceiveMessageListener() {
        if (mRongIMClient != null) {
            mRongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
        }
    }

    @Override
    public void onDestroy() {
        // Removes any foreground notification, then broadcasts "com.tallavia.work.destroy" before the
        // base teardown.
        stopForeground(true);
        Intent intent = new Intent("com.tallavia.work.destroy");
        sendBroadcast(intent);
        super.onDestroy();
    }
}
