/*
 * Serializable holder of one community's data whose public fields also have matching getters and
 * setters, so writing a field directly and calling its setter have the same effect.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing a
 * member alters it, and instances serialized before the change can no longer be read back.
 */
public class CircleObject implements Serializable {
	public String communityCode;
	public int communityType;
	public String name;
	public int popularity;
	public int userCount;
	/**
	 * distince is a double here, with a separate int distinceFlag beside it; this class does not
	 * interpret either value.
	 */
	public double distince;
	public int distinceFlag;
	public String picUrl;
	public String communityDesc;
	/**
	 * isAdd, enrollCount and attentionCount are plain ints that stay 0 until set.
	 */
	public int isAdd;
	public int enrollCount;
	public int attentionCount;
	
	public String getCommunityCode() {
		return communityCode;
	}
	public void setCommunityCode(String communityCode) {
		this.communityCode = communityCode;
	}
	public int getCommunityType() {
		return communityType;
	}
	public void setCommunityType(int communityType) {
		this.communityType = communityType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
	public int getUserCount() {
		return userCount;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public double getDistince() {
		return distince;
	}
	public void setDistince(double distince) {
		this.distince = distince;
	}
	public int getDistinceFlag() {
		return distinceFlag;
	}
	public void setDistinceFlag(int distinceFlag) {
		this.distinceFlag = distinceFlag;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getCommunityDesc() {
		return communityDesc;
	}
	public void setCommunityDesc(String communityDesc) {
		this.communityDesc = communityDesc;
	}
	public int getIsAdd() {
		return isAdd;
	}
	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}
	public int getEnrollCount() {
		return enrollCount;
	}
	public void setEnrollCount(int enrollCount) {
		this.enrollCount = enrollCount;
	}
	public int getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
}
