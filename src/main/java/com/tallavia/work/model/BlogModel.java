/*
 * Serializable bean holding one post: its text, author, counters, pictures, the author's profile
 * fields and a list of enrolled people. Each field except serialVersionUID has a plain getter and
 * setter. The two lists start out differently: picList is null until getPicList creates it, while
 * userList begins as an empty ArrayList. The nested Praise class only supplies named int
 * constants.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlogModel implements Serializable {
	/**
	 * A fixed version id lets instances written before a field was added still be read, and
	 * serialization also needs the PictureModel and EnrollPeople elements to be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String blogCode;
	private String communityCode;
	private String shareUrl;
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getCommunityCode() {
		return communityCode;
	}
	public void setCommunityCode(String communityCode) {
		this.communityCode = communityCode;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getEmotionStatus() {
		return emotionStatus;
	}
	public void setEmotionStatus(String emotionStatus) {
		this.emotionStatus = emotionStatus;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	private String title;
	private String createrCode;
	private String createrPic;
	private String createrName;
	private String content;
	private String blogPic;
	private String createTime;
	/**
	 * Counters and flags are plain ints that start at 0 until their setters are called.
	 */
	private int commentCount;
	private int fowardCount;
	private int zanCount;
	private int zanFlag;
	/**
	 * Left null by the constructor; read it through getPicList rather than the field to get a
	 * non-null list.
	 */
	private List<PictureModel> picList;
	
	/**
	 * Held as text here, while CircleObject keeps its distince as a double.
	 */
	private String distince;
	
	private String age;
	private String sex;
	private String emotionStatus;
	private String address;
	
	/**
	 * Starts empty, but setUserList(null) is stored as is, so getUserList can return null
	 * afterwards, unlike getPicList.
	 */
	private List<EnrollPeople> userList = new ArrayList<EnrollPeople>();
	
	private int attentCount;
	private int isAttent;
	
	public String getBlogCode() {
		return blogCode;
	}
	public void setBlogCode(String blogCode) {
		this.blogCode = blogCode;
	}
	public String getCreaterCode() {
		return createrCode;
	}
	public void setCreaterCode(String createrCode) {
		this.createrCode = createrCode;
	}
	public String getCreaterPic() {
		return createrPic;
	}
	public void setCreaterPic(String createrPic) {
		this.createrPic = createrPic;
	}
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getFowardCount() {
		return fowardCount;
	}
	public void setFowardCount(int fowardCount) {
		this.fowardCount = fowardCount;
	}
	public int getZanCount() {
		return zanCount;
	}
	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}
	public int getZanFlag() {
		return zanFlag;
	}
	public void setZanFlag(int zanFlag) {
		this.zanFlag = zanFlag;
	}
	public List<PictureModel> getPicList() {
		// Creates and stores an empty list on first read, so callers can add to the returned list
		// directly; after setPicList(null) the next read again yields a new empty list.
		if(picList == null){
			picList = new ArrayList<PictureModel>();
		}
		return picList;
	}
	public void setPicList(List<PictureModel> picList) {
		this.picList = picList;
	}
	public String getBlogPic() {
		return blogPic;
	}
	public void setBlogPic(String blogPic) {
		this.blogPic = blogPic;
	}
	public String getDistince() {
		return distince;
	}
	public void setDistince(String distince) {
		this.distince = distince;
	}
	public List<EnrollPeople> getUserList() {
		return userList;
	}
	public void setUserList(List<EnrollPeople> userList) {
		this.userList = userList;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	
	/**
	 * Named 1 and 0 values for a two-state int; nothing in this class checks a field against them.
	 */
	public static final class Praise {
		public static final int PRAISED = 1;
		public static final int UN_PRAISED = 0;
	}
	
	
	
	
}
