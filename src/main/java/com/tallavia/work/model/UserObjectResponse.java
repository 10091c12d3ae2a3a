/*
 * Holds a UserObject list with its time bounds. remove locks on its argument and drops every item
 * equal to one in it, and does nothing when items is null.
 */
package com.tallavia.work.model;

import java.util.List;

/**
 * 排行榜和关注这个人列表模型
 */
public class UserObjectResponse {

	/** 最新一条微博记录的创建时间 **/
	public String maxTime;

	/** 最后一条微博记录的创建时间 **/
	public String minTime;

	public List<UserObject> items;

	public void remove(List<UserObject> deviationList) {
		synchronized (deviationList) {
			if (items != null) {
				items.removeAll(deviationList);
			}
		}
	}

}
