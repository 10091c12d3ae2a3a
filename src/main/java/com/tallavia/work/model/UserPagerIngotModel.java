/*
 * Wraps an IngotObject list and its RespPageModel. getRespPage and setRespPage reach the field
 * page, and getList and setList reach the field items.
 */
package com.tallavia.work.model;

import java.util.List;

/**
 * 个人中心积分model
 */
public class UserPagerIngotModel {

	private List<IngotObject> items; // 数据列表(IngotObject)类
	private RespPageModel page; // 分页信息(RespPageModel)类

	public RespPageModel getRespPage() {
		return page;
	}

	public void setRespPage(RespPageModel respPageModel) {
		this.page = respPageModel;
	}

	public List<IngotObject> getList() {
		return items;
	}

	public void setList(List<IngotObject> list) {
		this.items = list;
	}
	
}
