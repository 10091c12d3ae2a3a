/*
 * Wraps a GiftModel list and its RespPageModel. getRespPage and setRespPage use the field page,
 * and getList and setList use the field items.
 */
package com.tallavia.work.model;

import java.util.List;

/**
 * 个人中心礼物列表
 */
public class UserPagerGiftModel {

	private List<GiftModel> items; // 　　数据列表(GiftModel)类
	private RespPageModel page; // 　　分页信息(RespPageModel)类

	public RespPageModel getRespPage() {
		return page;
	}

	public void setRespPage(RespPageModel respPageModel) {
		this.page = respPageModel;
	}

	public List<GiftModel> getList() {
		return items;
	}

	public void setList(List<GiftModel> list) {
		this.items = list;
	}
	
}
