/*
 * Serializable comment bean that holds its replies as nested CommentModel objects, which gives a
 * tree of comments. Replies arrive either by replacing the whole list with setReContentList or one
 * at a time through addReContent, which creates the list when needed.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentModel implements Serializable {
	/**
	 * Value that bestAnsert is compared against; the field starts at 0, so a new comment does not
	 * equal BEST_ANSWER until it is set to 1.
	 */
	public static final int BEST_ANSWER = 1;

	private static final long serialVersionUID = 1L;
	private String commentCode;
	/**
	 * reCommentCode, reCommentUserName and reCommentUserCode are separate fields with their own
	 * accessors; nothing here ties them to the nested reply list.
	 */
	private String reCommentCode;
	private String reCommentUserName;
	private String createrCode;
	private String reCommentUserCode;
	
	private String createrPic;
	private String createrName;
	private String content;
	private String createTime;
	/**
	 * Null until the first addReContent or setReContentList call, so readers of getReContentList
	 * must handle null.
	 */
	private List<CommentModel> reContentList;
	private int bestAnsert = 0;
	private int commentType;
	
	public String getCommentCode() {
		return commentCode;
	}
	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
	}
	public String getReCommentCode() {
		return reCommentCode;
	}
	public void setReCommentCode(String reCommentCode) {
		this.reCommentCode = reCommentCode;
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
	public List<CommentModel> getReContentList() {
		return reContentList;
	}
	public void setReContentList(List<CommentModel> reContentList) {
		this.reContentList = reContentList;
	}
	public void addReContent(CommentModel obj){
		// The list is created lazily, so a comment with no replies keeps a null list; a list
		// passed in earlier through setReContentList is appended to, not replaced.
		if(reContentList == null){
			reContentList = new ArrayList<CommentModel>();
		}
		reContentList.add(obj);
	}
	
	public int getBestAnsert() {
		return bestAnsert;
	}
	public void setBestAnsert(int bestAnsert) {
		this.bestAnsert = bestAnsert;
	}
	
	public int getCommentType() {
		return commentType;
	}
	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}
	public String getReCommentUserName() {
		return reCommentUserName;
	}
	public void setReCommentUserName(String reCommentUserName) {
		this.reCommentUserName = reCommentUserName;
	}
	public String getReCommentUserCode() {
		return reCommentUserCode;
	}
	public void setReCommentUserCode(String reCommentUserCode) {
		this.reCommentUserCode = reCommentUserCode;
	}
}
