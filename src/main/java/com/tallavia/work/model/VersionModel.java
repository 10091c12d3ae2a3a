/*
 * Public fields for an update check: the update and force flags, version name and code, package
 * URL and description.
 */
package com.tallavia.work.model;

import java.io.Serializable;

public class VersionModel implements Serializable {

	/** 是否升级 **/
	public boolean update;

	/** 是否强制升级 **/
	public boolean force;

	/** 版本名称 **/
	public String versionName;

	/** 版本号 **/
	public int verisonCode;

	/** 获取包地址 **/
	public String packUrl;

	/** 版本描述 **/
	public String verisonDsc;

}
