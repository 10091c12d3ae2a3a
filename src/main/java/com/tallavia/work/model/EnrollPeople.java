/*
 * Serializable holder of a signed-up user's code, name and avatar URL, exposed as public fields.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 报名的人 (微博的 userList)
 */
public class EnrollPeople implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userCode;
	public String name;
	public String headUrl;
}
