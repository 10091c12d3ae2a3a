/*
 * Serializable bean for one user's profile and account data, read and written through plain
 * getters and setters with no validation and no derived values. Two static lookup tables turn the
 * integer emotionStatus and sameAttribute codes into display labels. They are filled once by the
 * static initializer when the class loads and are shared by every instance. Int fields default to
 * 0 and object fields to null until set, so a caller reading an unset code gets the 0 entry from
 * one table and no entry from the other.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */
public class UserObject implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable across builds only while field changes stay
	 * compatible under Java serialization's rules.
	 */
	private static final long serialVersionUID = 1L;

	/** 情感状态: 1 单身, 2 恋爱中; 0 (未填) 显示为单身 */
	public static final Map<Integer, String> EMOTION_STATUS = new HashMap<Integer, String>();
	/** 相同属性: 1 到 6 */
	public static final Map<Integer, String> SAME_ATTRS = new HashMap<Integer, String>();
	static {
		// 0 and 1 share one label, so an unset status, which an int field leaves at 0, reads as
		// single instead of having no entry.
		EMOTION_STATUS.put(0, "单身");
		EMOTION_STATUS.put(1, "单身");
		// Only keys 0 to 2 exist; get on any other code returns null.
		EMOTION_STATUS.put(2, "恋爱中");

		// Keys run from 1 to 6 with no entry for 0, so a user whose sameAttribute is still 0 has
		// no label.
		SAME_ATTRS.put(1, "同乡");
		SAME_ATTRS.put(2, "同城");
		SAME_ATTRS.put(3, "同公司");
		SAME_ATTRS.put(4, "同圈子");
		SAME_ATTRS.put(5, "同龄");
		SAME_ATTRS.put(6, "同行");
	}

	private String token;
	private String userCode;
	private String loginName;
	/**
	 * Stored like every other field and, not being transient, included whenever the object is
	 * serialized.
	 */
	private String password;
	private String name;
	private String headUrl;
	/**
	 * An int code with no range check here; it defaults to 0.
	 */
	private int sex;
	private int age;
	/**
	 * Read as a key into EMOTION_STATUS.
	 */
	private int emotionStatus;
	/**
	 * Kept as raw text; nothing here parses it or checks a date format.
	 */
	private String birtaday;
	private String hometown;
	private String hometownName;
	private String homeProvince;
	private String homeProvinceName;
	private String nowtown;
	private String enterpriseCode;
	private String enterpriseName;
	private String circleId;
	private String circleName;
	private String userDesc;
	private String signature;
	/**
	 * The counters from here down default to 0 and accept any int, including negatives.
	 */
	private int charm;
	private int ingot;
	private int coin;
	private int picCount;
	private int giftCount;
	private int attentionCount;
	private int fansCount;
	/**
	 * Int flags rather than booleans; their setters store any value.
	 */
	private int isAttend;
	private int isBlack;
	private String shareUrl;
	private String loginTime;
	/**
	 * Read as a key into SAME_ATTRS.
	 */
	private int sameAttribute;
	private String blogCode;
	private String blogPic;
	private String blogContent;
	/**
	 * The getter hands back this same list reference, so a caller's changes to it show up through
	 * this object.
	 */
	private List<BlogModel> blogList;
	private String pubTime;
	/**
	 * Kept as text; nothing here converts it to a number.
	 */
	private String distince;
	private String time2;
	/**
	 * The field name begins with capitals, and its accessors keep that form as getIMToken and
	 * setIMToken.
	 */
	private String IMToken;
	private String sortLetters;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getEmotionStatus() {
		return emotionStatus;
	}
	public void setEmotionStatus(int emotionStatus) {
		this.emotionStatus = emotionStatus;
	}
	public String getBirtaday() {
		return birtaday;
	}
	public void setBirtaday(String birtaday) {
		this.birtaday = birtaday;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public String getHometownName() {
		return hometownName;
	}
	public void setHometownName(String hometownName) {
		this.hometownName = hometownName;
	}
	public String getHomeProvince() {
		return homeProvince;
	}
	public void setHomeProvince(String homeProvince) {
		this.homeProvince = homeProvince;
	}
	public String getHomeProvinceName() {
		return homeProvinceName;
	}
	public void setHomeProvinceName(String homeProvinceName) {
		this.homeProvinceName = homeProvinceName;
	}
	public String getNowtown() {
		return nowtown;
	}
	public void setNowtown(String nowtown) {
		this.nowtown = nowtown;
	}
	public String getEnterpriseCode() {
		return enterpriseCode;
	}
	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getUserDesc() {
		return userDesc;
	}
	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getCharm() {
		return charm;
	}
	public void setCharm(int charm) {
		this.charm = charm;
	}
	public int getIngot() {
		return ingot;
	}
	public void setIngot(int ingot) {
		this.ingot = ingot;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
	public int getPicCount() {
		return picCount;
	}
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	public int getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	public int getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public int getIsAttend() {
		return isAttend;
	}
	public void setIsAttend(int isAttend) {
		this.isAttend = isAttend;
	}
	public int getIsBlack() {
		return isBlack;
	}
	public void setIsBlack(int isBlack) {
		this.isBlack = isBlack;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public int getSameAttribute() {
		return sameAttribute;
	}
	public void setSameAttribute(int sameAttribute) {
		this.sameAttribute = sameAttribute;
	}
	public String getBlogCode() {
		return blogCode;
	}
	public void setBlogCode(String blogCode) {
		this.blogCode = blogCode;
	}
	public String getBlogPic() {
		return blogPic;
	}
	public void setBlogPic(String blogPic) {
		this.blogPic = blogPic;
	}
	public String getBlogContent() {
		return blogContent;
	}
	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}
	/**
	 * Returns the stored list itself, which is null when it was never set.
	 */
	public List<BlogModel> getBlogList() {
		return blogList;
	}
	public void setBlogList(List<BlogModel> blogList) {
		this.blogList = blogList;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public String getDistince() {
		return distince;
	}
	public void setDistince(String distince) {
		this.distince = distince;
	}
	public String getTime2() {
		return time2;
	}
	public void setTime2(String time2) {
		this.time2 = time2;
	}
	public String getIMToken() {
		return IMToken;
	}
	public void setIMToken(String IMToken) {
		this.IMToken = IMToken;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	/**
	 * Stores the text as given, with no checks and no link to the name field.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
