/*
 * Page wrapper pairing RespPageModel paging data with a list of CharmObject items and one further
 * CharmObject in myInfo. All three public fields start non-null, and getRespPage and getList read
 * page and items, so those getter names differ from the field names.
 */
package com.tallavia.work.model;

import java.util.ArrayList;
import java.util.List;

public class CharmObjectPager {
	 public RespPageModel page = new RespPageModel();
	 public List<CharmObject> items = new ArrayList<CharmObject>();
	 public CharmObject myInfo = new CharmObject();
    public RespPageModel getRespPage() {
		return page;
	}
	public void setRespPage(RespPageModel respPage) {
		this.page = respPage;
	}
	public List<CharmObject> getList() {
		return items;
	}
	public void setList(List<CharmObject> list) {
		this.items = list;
	}
	public CharmObject getMyInfo() {
		return myInfo;
	}
	public void setMyInfo(CharmObject myInfo) {
		this.myInfo = myInfo;
	}
}
