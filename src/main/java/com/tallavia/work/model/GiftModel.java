/*
 * Serializable bean for one gift: text fields, a picture path, stock and cost counts, sender
 * details, a gift code and a charm value, each behind a plain getter and setter.
 */
package com.tallavia.work.model;

import java.io.Serializable;

public class GiftModel implements Serializable{
	/**
	 * The fixed version id keeps serialized instances readable as long as existing fields keep
	 * their names and types.
	 */
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String introduceString;
	private String picPath;
	private int stockCount;
	/**
	 * exchange is a String, while the counts beside it are ints that start at 0.
	 */
	private String exchange;
	private int integralCount;
	private int ingotCount;
	private String sendName;
	/**
	 * The accessor names keep the underscore: getSend_code and setSend_code.
	 */
	private String send_code;
	private String giftCode;
	
	/**
	 * charm is an int that stays 0 until setCharm is called.
	 */
	private int charm;
	
	
	public String getGiftCode() {
		return giftCode;
	}
	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduceString() {
		return introduceString;
	}
	public void setIntroduceString(String introduceString) {
		this.introduceString = introduceString;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public int getStockCount() {
		return stockCount;
	}
	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}
	public String getExchange() {
		return exchange;
	}
	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	public int getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(int integralCount) {
		this.integralCount = integralCount;
	}
	public int getIngotCount() {
		return ingotCount;
	}
	public void setIngotCount(int ingotCount) {
		this.ingotCount = ingotCount;
	}
	
	public String getSendName() {
		return sendName;
	}
	public void setSendName(String sendName) {
		this.sendName = sendName;
	}
	public String getSend_code() {
		return send_code;
	}
	public void setSend_code(String send_code) {
		this.send_code = send_code;
	}
	public int getCharm() {
		return charm;
	}
	public void setCharm(int charm) {
		this.charm = charm;
	}
	
	
	
}
