/*
 * Serializable data holder for a redeemable prize: code, name, picture URL, stock count and
 * integral cost, each with a getter and setter and no checks.
 */
package com.tallavia.work.model;

import java.io.Serializable;

/**
 * 兑换奖品
 */
public class ExchangeModel implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable while the field layout matches.
	 */
	private static final long serialVersionUID = 1L;

	private String prizeCode;
	private String prizeName;
	private String picUrl;
	/**
	 * Both counts are plain ints that default to 0; nothing here rejects negatives.
	 */
	private int stockCount;
	private int integralCount;

	public String getPrizeCode() {
		return prizeCode;
	}
	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getStockCount() {
		return stockCount;
	}
	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}
	public int getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(int integralCount) {
		this.integralCount = integralCount;
	}
}
