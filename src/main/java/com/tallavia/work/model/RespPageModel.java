/*
 * Serializable paging record whose public page index, total and page size can be read directly or
 * through getters; all three default to 0 when absent.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 分页信息 (返回数据中的 "page")
 */
public class RespPageModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int pageIndex;
	public int total;
	public int pageSize;

	public int getPageIndex() {
		return pageIndex;
	}
	public int getTotal() {
		return total;
	}
	public int getPageSize() {
		return pageSize;
	}
}
