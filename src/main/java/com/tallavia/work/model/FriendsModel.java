/*
 * Serializable holder of a chat partner's code, name and head image, with getters and setters
 * only.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 聊天对象
 */
public class FriendsModel implements Serializable {
	/**
	 * An explicit version id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String friendCode;
	private String name;
	private String headImg;

	public String getFriendCode() {
		return friendCode;
	}
	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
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
}
