/*
 * Mutable bean pairing a user code with a custom display name and a head image path, using plain
 * getters and setters with no checks on any value.
 */
package com.tallavia.work.model;

/**
 * 用户备注名
 */
public class UserBackupName {
	private String userCode;
	private String name;
	private String headImg;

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
}
