/*
 * Serializable bean for a topic, holding its code, title and picture path plus two counters and an
 * int flag, each read and written through a plain getter and setter. The int fields default to 0
 * when never set, and the setters store any value, including negatives.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 话题
 */
public class TopicObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topicCode;
	private String title;
	private String picPath;
	private int commentCount;
	private int attentCount;
	/**
	 * Kept as an int rather than a boolean; nothing here limits its values.
	 */
	private int isAttent;

	public String getTopicCode() {
		return topicCode;
	}
	public void setTopicCode(String topicCode) {
		this.topicCode = topicCode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getAttentCount() {
		return attentCount;
	}
	public void setAttentCount(int attentCount) {
		this.attentCount = attentCount;
	}
	public int getIsAttent() {
		return isAttent;
	}
	public void setIsAttent(int isAttent) {
		this.isAttent = isAttent;
	}
}
