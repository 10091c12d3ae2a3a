package com.tallavia.work.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;

import java.util.ArrayList;
import java.util.List;

public final class Database extends SQLiteOpenHelper {

    private static final String TAG = Database.class.getSimpleName();

    private static Database database = null;

    private Context mContext = null;

    private static final String DB_NAME = "aiquan.db";
    private static final int DB_VERSION = 2;

    public SQLiteDatabase sQLiteDatabase = null;

    public Database(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        if (sQLiteDatabase == null) {
            sQLiteDatabase = this.getReadableDatabase();
        }
    }

    public static Database getInstance(Context context) {
        if (database == null) {
            database = new Database(context);
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String strTablesMessage = "create table if not exists m_message" +
                "                            (" +
                "                               _id                  INTEGER," +
                "                               current_user_code    varchar(16)," +
                "                               message_code         varchar(16)," +
                "                               message_type         int," +
                "                               message_url          varchar(64)," +
                "                               message_name         varchar(64)," +
                "                               user_id         varchar(64)," +
                "                               content_type         int," +
                "                               content              varchar(1024)," +
                "                               receive_time         long," +
                "                               not_read_count       int," +
                "                               status       int," +
                "                               PRIMARY KEY(message_code)" +
                "                            );";

        String strTablesMessageDetail = "create table if not exists m_messacge_detail" +
                "                            (" +
                "                               _id                  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "                               send_id              varchar(16)," +
                "                               current_user_code    varchar(16)," +
                "                               message              varchar(1024)," +
                "                               content_type         int," +
                "                               chat_type         int," +
                "                               status               int," +
                "                               send_time            long," +
                "                               message_id           varchar(16)," +
                "                               is_read              int," +
                "                               duration         int," +
                "                               filePath              varchar(64)," +
                "                               send_name              varchar(32)," +
                "                               send_url              varchar(64)" +
                "                            );";

        sqLiteDatabase.execSQL(strTablesMessage);
        sqLiteDatabase.execSQL(strTablesMessageDetail);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS m_message");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS m_messacge_detail");
        onCreate(sqLiteDatabase);
    }


    @Override
    public synchronized void close() {
        if (sQLiteDatabase != null) {
            sQLiteDatabase.close();
        }
        super.close();
    }

    /**
     * 设置已读
     */
    public void update(String strMsgCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("not_read_count", 0);
        sQLiteDatabase.update("m_message", contentValues, "message_code=?", new String[]{String.valueOf(strMsgCode)});

        ContentValues contentDetail = new ContentValues();
        contentDetail.put("is_read", 1);
        sQLiteDatabase.update("m_messacge_detail", contentDetail, "message_id=?", new String[]{String.valueOf(strMsgCode)});
    }

    /**
     * 更新名称
     */
    public void updateName(String strUserCode, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("message_name", name);
        sQLiteDatabase.update("m_message", contentValues, "user_id=?", new String[]{String.valueOf(strUserCode)});
    }

    /**
     * 将指定消息的状态设为3
     */
    public void updateStatus(String strMsgCode) {
        ContentValues contentDetail = new ContentValues();
        contentDetail.put("status", 3);
        sQLiteDatabase.update("m_messacge_detail", contentDetail, "_id=?", new String[]{String.valueOf(strMsgCode)});
    }

    /**
     * 设置已读
     */
    public void updateGroup(int chatType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("not_read_count", 0);
        sQLiteDatabase.update("m_message", contentValues, "message_type=?", new String[]{String.valueOf(chatType)});

        ContentValues contentDetail = new ContentValues();
        contentDetail.put("is_read", 1);
        sQLiteDatabase.update("m_messacge_detail", contentDetail, "chat_type=?", new String[]{String.valueOf(chatType)});
    }

    /**
     * 插入或者修改数据到数据库
     */
    public <T> long save(T t) {
        if (sQLiteDatabase == null) {
            sQLiteDatabase = this.getReadableDatabase();
        }
        long id = -1;
        try {
            if (t instanceof MessageListModel) {
                MessageListModel item = (MessageListModel) t;
                id = sQLiteDatabase.replace("m_message", null, item.getContentValues());
            } else if (t instanceof MessageDetailModel) {
                MessageDetailModel item = (MessageDetailModel) t;
                id = sQLiteDatabase.insert("m_messacge_detail", null, item.getContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 从数据库中删除数据
     */
    private <T> void delete(List<T> tList) {
        if (tList != null && !tList.isEmpty()) {
            if (sQLiteDatabase == null) {
                sQLiteDatabase = this.getReadableDatabase();
            }
            sQLiteDatabase.beginTransaction();
            try {
                for (T t : tList) {
                    if (t instanceof MessageListModel) {
                        MessageListModel item = (MessageListModel) t;
                        sQLiteDatabase.delete("m_message", "_id=?", new String[]{String.valueOf(item.getId())});
                    } else if (t instanceof MessageDetailModel) {
                        MessageDetailModel item = (MessageDetailModel) t;
                        sQLiteDatabase.delete("m_messacge_detail", "_id=?", new String[]{String.valueOf(item.getId())});
                    }
                }
                sQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sQLiteDatabase.endTransaction();
            }
        }
    }

    public <T> void delete(T t) {
        if (sQLiteDatabase == null) {
            sQLiteDatabase = this.getReadableDatabase();
        }
        sQLiteDatabase.beginTransaction();
        try {
            if (t instanceof MessageListModel) {
                MessageListModel item = (MessageListModel) t;
                sQLiteDatabase.delete("m_message", "current_user_code =? AND _id=?", new String[]{WorkApp.getUserMe().getUserCode(), String.valueOf(item.getId())});
            } else if (t instanceof MessageDetailModel) {
                MessageDetailModel item = (MessageDetailModel) t;
                sQLiteDatabase.delete("m_messacge_detail", "_id=?", new String[]{String.valueOf(item.getId())});
            }
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }

    /**
     * 清除指定会话的聊天记录，为空时清除全部聊天记录
     */
    public void delete(String strMessageCode) {
        if (!TextUtils.isEmpty(strMessageCode)) {
            sQLiteDatabase.delete("m_messacge_detail", "message_id=?", new String[]{String.valueOf(strMessageCode)});
            sQLiteDatabase.delete("m_message", "message_code=?", new String[]{String.valueOf(strMessageCode)});
        } else {
            sQLiteDatabase.delete("m_messacge_detail", null, null);
            sQLiteDatabase.delete("m_message", null, null);
        }
    }

    /**
     * 清除指定信息
     */
    public void deleteMsg(String strMessageCode) {
        if (!TextUtils.isEmpty(strMessageCode)) {
            sQLiteDatabase.delete("m_messacge_detail", "_id=?", new String[]{String.valueOf(strMessageCode)});
        }
    }

    /**
     * 查询指定的数据
     */
    public <T> T query(String messageCode, Class<T> tClass) {
        Cursor cursor = null;
        if (tClass == MessageDetailModel.class) {
            String strQuerySql = "SELECT * from m_messacge_detail WHERE message_id = ? ORDER BY send_time DESC";
            cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{messageCode});
        } else if (tClass == MessageListModel.class) {
            String strQuerySql = "SELECT * from m_message WHERE current_user_code = ? AND message_code = ? ORDER BY receive_time DESC";
            cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode(), messageCode});
        }
        T t = null;
        if (cursor != null && cursor.moveToNext()) {
            t = cursorToObject(cursor, tClass);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return t;
    }

    /**
     * 查询所有的信息
     */
    public <T> List<T> queryAll(Class<T> tClass, String messageCode, String key) {
        Cursor cursor = null;
        if (tClass == MessageDetailModel.class) {
            String strQuerySql = "SELECT * from m_messacge_detail WHERE message_id = ? ORDER BY _id";
            cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{messageCode});
        } else if (tClass == MessageListModel.class) {
            String strQuerySql = "SELECT * from m_message WHERE current_user_code = ? ORDER BY receive_time DESC";
            cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode()});
        }
        return cursorToList(cursor, tClass);
    }

    public <T> List<T> queryAll(Class<T> tClass, String messageId, int index, int size) {
        String strQuerySql = "SELECT * from m_messacge_detail WHERE message_id = ? ORDER BY _id  limit ?,? ";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{messageId, String.valueOf(index), String.valueOf(size)});
        return cursorToList(cursor, tClass);
    }

    public <T> List<T> queryGroupAll(Class<T> tClass, String messageCode, int index, int size) {
        String strQuerySql = "SELECT * from m_messacge_detail WHERE chat_type in ('3')  and current_user_code = ?  and message_id = ? ORDER BY _id  limit ?,? ";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode(), messageCode, String.valueOf(index), String.valueOf(size)});
        return cursorToList(cursor, tClass);
    }

    public <T> List<T> queryGiftModel(Class<T> tClass, String messageId) {
        String strQuerySql = "SELECT * from m_messacge_detail WHERE content_type =  7 and is_read = 0  and message_id = ? ORDER BY _id DESC  limit 0,1 ";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{messageId});
        return cursorToList(cursor, tClass);
    }

    /**
     * 聊天界面查询所有的信息
     */
    public <T> List<T> queryAllChat(Class<T> tClass) {
        String strQuerySql = "SELECT * from m_message WHERE  message_type in ('1','20')  and  current_user_code = ? ORDER BY receive_time DESC";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode()});
        return cursorToList(cursor, tClass);
    }


    /**
     * 查询群聊最新的一条信息
     */
    public <T> List<T> queryAllGroupChat(Class<T> tClass, String messageCode) {
        String strQuerySql = "SELECT * from m_messacge_detail WHERE chat_type in ('3')  and current_user_code = ?  and message_id = ? ORDER BY _id  DESC limit 0,1 ";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode(), messageCode});
        return cursorToList(cursor, tClass);
    }

    public int queryMsgGroupCount(String code) {
        int count = 0;
        String strQuerySql = "SELECT  count(*) from m_messacge_detail WHERE  chat_type in ('3')  and message_id = ?  and current_user_code = ? ";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{code,WorkApp.getUserMe().getUserCode()});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            if (count < 0) {
                count = 0;
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int queryMsgDetailCount(String code) {
        int count = 0;
        String strQuerySql = "SELECT count(*) from m_messacge_detail WHERE message_id = ? ";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{code});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            if (count < 0) {
                count = 0;
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int queryMsgCount(String code) {
        int count = 0;
        String strQuerySql = "SELECT * from m_message WHERE current_user_code = ?  and message_code = ? ORDER BY receive_time DESC";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode(),code});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt((cursor.getColumnIndex("not_read_count")));
            if (count < 0) {
                count = 0;
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 消息通知包括赞和推荐
     */
    public int queryZanAndRecomCount() {
        int count = 0;
        String strQuerySql = "SELECT sum(not_read_count)  from m_message WHERE current_user_code = ?  and  message_type not in ('1','2','3','4') ORDER BY receive_time DESC";
        Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode()});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            if (count < 0) {
                count = 0;
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询所有的未读
     */
    public int queryAllCount() {
        int count=0;
        try {
            String strQuerySql = "SELECT sum(not_read_count)  from m_message WHERE current_user_code = ? ORDER BY receive_time DESC";
            Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode()});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                if (count < 0) {
                    count = 0;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }catch (Exception e){
            count = 0;
        }
        return count;
    }

    /**
     * 查询全部的群聊未读
     *
     * @param status 消息code
     */
    public int queryAllGroupCount(String status) {
        int count=0;
        try {
            String strQuerySql = "SELECT sum(not_read_count)  from m_message WHERE current_user_code = ?  and  message_type in ('3')  and message_code = ? ORDER BY receive_time DESC";
            Cursor cursor = sQLiteDatabase.rawQuery(strQuerySql, new String[]{WorkApp.getUserMe().getUserCode(), status});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                if (count < 0) {
                    count = 0;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }catch (Exception e){
            count = 0;
        }
        return count;
    }

    /**
     * 查询结果转为集合
     */
    private <T> List<T> cursorToList(Cursor cursor, Class<T> tClass) {
        List<T> tList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                T t = cursorToObject(cursor, tClass);
                if (t != null) {
                    tList.add(t);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return tList;
    }

    /**
     * 查询结果转为对象
     */
    private <T> T cursorToObject(Cursor cursor, Class<T> tClass) {
        T model = null;
        if (tClass == MessageDetailModel.class) {
            MessageDetailModel item = new MessageDetailModel();
            model = (T) item;
            item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setCurrentUserCode(cursor.getString(cursor.getColumnIndex("current_user_code")));
            item.setSendId(cursor.getString(cursor.getColumnIndex("send_id")));
            item.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            item.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
            item.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
            item.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            item.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
            item.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            item.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            item.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
            item.setSendName(cursor.getString(cursor.getColumnIndex("send_name")));
            item.setSendUrl(cursor.getString(cursor.getColumnIndex("send_url")));
        } else if (tClass == MessageListModel.class) {
            MessageListModel item = new MessageListModel();
            model = (T) item;
            item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            item.setCurrentUserCode(cursor.getString(cursor.getColumnIndex("current_user_code")));
            item.setMessageCode(cursor.getString(cursor.getColumnIndex("message_code")));
            item.setMessageType(cursor.getInt(cursor.getColumnIndex("message_type")));
            item.setMessageName(cursor.getString(cursor.getColumnIndex("message_name")));
            item.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
            item.setMessageUrl(cursor.getString(cursor.getColumnIndex("message_url")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
            item.setNotReadCount(cursor.getInt(cursor.getColumnIndex("not_read_count")));
            item.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        }
        return model;
    }
}
