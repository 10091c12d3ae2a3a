/*
 * Carries a BlogModel list bounded by the maxTime and minTime strings, plus two flags. isPubBlog
 * starts at 1, not 0.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表实体
 *
 */
public class TopicBlogResponse implements Serializable{

	public String maxTime;
	
	public String minTime;

	public List<BlogModel> items = new ArrayList<BlogModel>();

	public int isAttent;

	public int isPubBlog = 1;// 当值为0则不能发布动态

}
