/*
 * Database row for saved login details, mapped by the Table and Column annotations to table
 * LoginEntity, with one column per field named after that field. The class has plain getters and
 * setters. The two stored choices are ints, while isPhone is a boolean read through isPhone() and
 * set through setPhone.
 */
package com.tallavia.work.model;

import com.tallavia.utils.db.annotation.Column;
import com.tallavia.utils.db.annotation.Table;

@Table(name = "LoginEntity")
public class LoginModel  {
	@Column(column = "platform")
	private String platform;
	@Column(column = "platformKey")
	private String platformKey;
	@Column(column = "mobile")
	private String mobile;
	/**
	 * Each column name comes from its annotation string, so renaming a field does not rename its
	 * column.
	 */
	@Column(column = "passWord")
	private String passWord;
	@Column(column = "isPhone")
	private boolean isPhone;
	
	@Column(column = "isRemberName")
	private int isRemberName;
	@Column(column = "isAutoLogion")
	private int isAutoLogion;
	
	public boolean isPhone() {
		return isPhone;
	}
	public void setPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getPlatformKey() {
		return platformKey;
	}
	public void setPlatformKey(String platformKey) {
		this.platformKey = platformKey;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public int getIsAutoLogion() {
		return isAutoLogion;
	}
	public void setIsAutoLogion(int isAutoLogion) {
		this.isAutoLogion = isAutoLogion;
	}
	public int getIsRemberName() {
		return isRemberName;
	}
	public void setIsRemberName(int isRemberName) {
		this.isRemberName = isRemberName;
	}
}
