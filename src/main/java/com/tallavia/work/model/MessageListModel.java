/*
 * Describes one row of the m_message table: a message's code, type, name, image URL, content,
 * receive time, unread count and status, tied to the current user's code. SQL holds the create
 * statement and Columns the column names. getContentValues turns the fields into a ContentValues
 * keyed by those names for writing. TABLE feeds both SQL and the @Table annotation, so SQL,
 * Columns and getContentValues must change together when a column is added or renamed.
 */
package com.tallavia.work.model;

import android.content.ContentValues;

import com.tallavia.utils.db.annotation.Table;
import com.tallavia.work.database.ContentCreator;

import java.io.Serializable;

/**
 * 描述：消息列表
 */
@Table(name = MessageListModel.TABLE)
public class MessageListModel implements Serializable, ContentCreator {

	private static final long serialVersionUID = 1L;

	public final static String TABLE = "m_message";

	/**
	 * The create statement uses if not exists, so running it again leaves an existing table and
	 * its rows as they are. message_code is the primary key, so no two rows can share a code. _id
	 * is a plain INTEGER column here, not SQLite's rowid alias, and SQLite does not enforce the
	 * varchar lengths.
	 */
	public final static String SQL = "create table if not exists " + TABLE + "\n" //
			+ "(\n" //
			+ "   _id                  INTEGER,\n" //
			+ "   current_user_code    varchar(16),\n" //
			+ "   message_code         varchar(16),\n" //
			+ "   message_type         int,\n" //
			+ "   message_url          varchar(64),\n" //
			+ "   message_name         varchar(64),\n" //
			+ "   user_id         varchar(64),\n" //
			+ "   content_type         int,\n" //
			+ "   content              varchar(1024),\n" //
			+ "   receive_time         long,\n" //
			+ "   not_read_count       int,\n" //
			+ "   status       int,\n" //
			+ "   PRIMARY KEY(message_code)\n" //
			+ ");";

	/**
	 * These names must match the columns in SQL, because getContentValues uses them as its keys.
	 */
	public static final class Columns {
		public static final String _ID = "_id";// id
		public static final String MESSAGE_CODE = "message_code"; // 消息编号
		public static final String MESSAGE_TYPE = "message_type"; // 消息类型\类别
		public static final String MESSAGE_NAME = "message_name"; // 消息名称
		public static final String MESSAGE_URL = "message_url";// 消息图片
		public static final String CONTENT_TYPE = "content_type";// 消息类型
		public static final String CONTENT = "content";// 消息关键词
		public static final String RECEIVE_TIME = "receive_time";// 消息接收时间
		public static final String CURRENT_USER_CODE = "current_user_code"; // 用户的编号(我)
		public static final String USER_ID = "user_id"; // 关联用户
		public static final String NOT_READ_COUNT = "not_read_count"; // 未读数
		public static final String STATUS = "status"; //状态
	}

	/**
	 * 消息类型
	 */
	public static final class MessageType {
		/**
		 * These are codes stored through messageType into the message_type int column.
		 */
		public static final int SP = 0;
		public static final int COMMENT = 1;// 评论
		public static final int CONTACT = 2;// 联系人
		public static final int DEFAULT = -1;
	}

	/** Columns */
	private int id;
	private String currentUserCode;
	/**
	 * This is written to message_code, the primary key, so two models with the same code target
	 * the same row.
	 */
	private String messageCode;
	private int messageType;
	private String messageUrl;
	private String messageName;
	private int contentType;
	private String content;
	private int notReadCount;
	private long receiveTime;
	/**
	 * This maps to the user_id column, and the underscore name carries into getUser_id and
	 * setUser_id.
	 */
	private String user_id;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCurrentUserCode() {
		return currentUserCode;
	}

	public void setCurrentUserCode(String currentUserCode) {
		this.currentUserCode = currentUserCode;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public ContentValues getContentValues() {
		// Each call builds a new ContentValues from eleven of the twelve fields. id is left out,
		// so _id is never written from here. Primitive fields are boxed, and a null String is
		// stored as an explicit NULL for its column.
		ContentValues values = new ContentValues();
		values.put(Columns.CURRENT_USER_CODE, currentUserCode);
		values.put(Columns.MESSAGE_CODE, messageCode);
		values.put(Columns.MESSAGE_TYPE, messageType);
		values.put(Columns.MESSAGE_URL, messageUrl);
		values.put(Columns.MESSAGE_NAME, messageName);
		values.put(Columns.CONTENT_TYPE, contentType);
		values.put(Columns.CONTENT, content);
		values.put(Columns.RECEIVE_TIME, receiveTime);
		values.put(Columns.USER_ID, user_id);
		values.put(Columns.STATUS, status);
		values.put(Columns.NOT_READ_COUNT, notReadCount);
		return values;
	}
}
