/*
 * Wraps a BlogModel list and its RespPageModel. getRespPage and setRespPage use the field page,
 * and getList and setList use the field items.
 */
package com.tallavia.work.model;

import java.util.List;

public class UserPagerPictureModel {

	private List<BlogModel> items; // 微博列表(BlogModel)类
	private RespPageModel page; // 分页信息(RespPageModel)类

	public RespPageModel getRespPage() {
		return page;
	}

	public void setRespPage(RespPageModel respPageModel) {
		this.page = respPageModel;
	}

	public List<BlogModel> getList() {
		return items;
	}

	public void setList(List<BlogModel> blogs) {
		this.items = blogs;
	}

}
