/*
 * Data holder for a message post: its code, the code of the sent message, a title, the poster's
 * code, name and head image, and a charm count. Each field has a getter and setter.
 */
package com.tallavia.work.model;

/**
 * 求勾搭消息
 */
public class MessageObject {
	private String messageCode;
	private String sendMessageCode;
	private String title;
	private String userCode;
	private String name;
	private String headImg;
	/**
	 * charm is an int that reads 0 when never set.
	 */
	private int charm;

	public String getMessageCode() {
		return messageCode;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	public String getSendMessageCode() {
		return sendMessageCode;
	}
	public void setSendMessageCode(String sendMessageCode) {
		this.sendMessageCode = sendMessageCode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public int getCharm() {
		return charm;
	}
	public void setCharm(int charm) {
		this.charm = charm;
	}
}
