/*
 * Serializable login or registration reply holding a token, a user code, a VersionModel under the
 * field name verison, and a UserObject.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/*************************************************************
 * @Title: com.tallavia.work.model.LoginResp.java
 * 
 * @Description: 登录/注册 返回实体
 */
public class LoginResp implements Serializable {
	private static final long serialVersionUID = 1L;

	public String token;
	public VersionModel verison;
	public String userCode;
	public UserObject userObject;

}
