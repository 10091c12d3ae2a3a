/*
 * Data holder for an ingot top-up option, with name, picture URL, price and discount, each with a
 * getter and setter.
 */
package com.tallavia.work.model;

/**
 * 元宝充值项
 */
public class IngotObject {
	private String name;
	private String picUrl;
	/**
	 * Price and discount are kept as strings exactly as given; no numeric parsing or range check
	 * happens here.
	 */
	private String disPrice;
	private String discount;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getDisPrice() {
		return disPrice;
	}
	public void setDisPrice(String disPrice) {
		this.disPrice = disPrice;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
