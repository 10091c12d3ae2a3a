/*
 * Page wrapper holding paging data plus ExchangeModel items; both fields stay null until set, and
 * getRespPage and getList read page and items.
 */
package com.tallavia.work.model;

import java.util.List;

public class ExchangePagerModel {
	//返回分页实体
	private RespPageModel page;
	//列表实体
	private List<ExchangeModel> items;
	 
    public RespPageModel getRespPage() {
		return page;
	}
	public void setRespPage(RespPageModel respPage) {
		this.page = respPage;
	}
	public List<ExchangeModel> getList() {
		return items;
	}
	public void setList(List<ExchangeModel> list) {
		this.items = list;
	}
}
