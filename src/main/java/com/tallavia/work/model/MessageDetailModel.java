/*
 * Chat message record that serves both as a Serializable object and as a row of table
 * m_messacge_detail. Callers fill it through setters. getContentValues copies thirteen fields into
 * ContentValues keyed by the Columns names, ready for an insert or update. Fields without a
 * matching column stay on the object only.
 */
package com.tallavia.work.model;

import android.content.ContentValues;

import com.tallavia.work.database.ContentCreator;

import java.io.Serializable;

/**
 * 描述：聊天消息 (表 m_messacge_detail; 发送时也作为 JSON 内容)
 */
public class MessageDetailModel implements Serializable, ContentCreator {
	private static final long serialVersionUID = 1L;

	/**
	 * Must match the table's actual name, spelling included, for writes using it to reach the
	 * right table.
	 */
	public final static String TABLE = "m_messacge_detail";

	/**
	 * The column names of m_messacge_detail; getContentValues keys every value by them.
	 */
	public static final class Columns {
		public static final String _ID = "_id";
		public static final String SEND_ID = "send_id"; // 发送者编号
		public static final String CURRENT_USER_CODE = "current_user_code"; // 用户的编号(我)
		public static final String MESSAGE = "message"; // 消息内容
		public static final String CONTENT_TYPE = "content_type"; // 内容类型
		public static final String CHAT_TYPE = "chat_type"; // 会话类型
		public static final String STATUS = "status"; // 状态
		public static final String SEND_TIME = "send_time"; // 发送时间
		public static final String MESSAGE_ID = "message_id"; // 会话编号
		public static final String IS_READ = "is_read"; // 是否已读
		public static final String DURATION = "duration"; // 语音时长
		/**
		 * The only column name here written in camelCase rather than snake_case.
		 */
		public static final String FILE_PATH = "filePath"; // 文件路径
		public static final String SEND_NAME = "send_name"; // 发送者名称
		public static final String SEND_URL = "send_url"; // 发送者头像
	}

	/**
	 * Row id kept only on the object; getContentValues never reads it.
	 */
	private int id;
	private String currentUserCode;
	private String sendId;
	private String sendName;
	private String sendUrl;
	private String message;
	private int contentType;
	private int chatType;
	private int status;
	/**
	 * Held as a long, so ContentValues.put stores it as an integer with no truncation; the unit is
	 * whatever the setter receives.
	 */
	private long sendTime;
	private String messageId;
	private int isRead;
	/**
	 * Duration is a string, so it is written to the duration column as text rather than a number.
	 */
	private String duration;
	private String filePath;
	/**
	 * fileName, fileContent, messageTitle and messageUrl have no column and are never put into
	 * ContentValues.
	 */
	private String fileName;
	private String fileContent;
	private String messageTitle;
	private String messageUrl;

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
	public String getSendId() {
		return sendId;
	}
	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
	public String getSendName() {
		return sendName;
	}
	public void setSendName(String sendName) {
		this.sendName = sendName;
	}
	public String getSendUrl() {
		return sendUrl;
	}
	public void setSendUrl(String sendUrl) {
		this.sendUrl = sendUrl;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileContent() {
		return fileContent;
	}
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageUrl() {
		return messageUrl;
	}
	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	@Override
	public ContentValues getContentValues() {
		// _id is left to the table's AUTOINCREMENT.
		ContentValues values = new ContentValues();
		// ContentValues accepts null strings, so unset string fields become SQL NULL in the row.
		values.put(Columns.SEND_ID, sendId);
		values.put(Columns.CURRENT_USER_CODE, currentUserCode);
		values.put(Columns.MESSAGE, message);
		// Primitive fields are boxed and written as-is, so unset ones store 0 rather than NULL.
		values.put(Columns.CONTENT_TYPE, contentType);
		values.put(Columns.CHAT_TYPE, chatType);
		values.put(Columns.STATUS, status);
		values.put(Columns.SEND_TIME, sendTime);
		values.put(Columns.MESSAGE_ID, messageId);
		values.put(Columns.IS_READ, isRead);
		values.put(Columns.DURATION, duration);
		values.put(Columns.FILE_PATH, filePath);
		values.put(Columns.SEND_NAME, sendName);
		values.put(Columns.SEND_URL, sendUrl);
		return values;
	}
}
