/*
 * Serializable paging record with public page index, total and page size fields and no behavior of
 * its own.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 分页信息
 */
public class RespPage implements Serializable {
	private static final long serialVersionUID = 1L;

	public int pageIndex;
	public int total;
	public int pageSize;
}
