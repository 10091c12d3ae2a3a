/*
 * Holds seven int counts for a user: charm, ingot, coin, pictures, gifts, attention and fans. Each
 * count sits behind a plain getter and setter with no range check, so a negative or zero value
 * passes straight through. Every field is zero until its setter is called, and the class holds no
 * other state or logic.
 */
package com.tallavia.work.model;

/**
 * 粉丝和关注和魅力数及其他个人基本信息
 */
public class UserTallyModel {
	private int charm; // 魅力
	private int ingot; // 积分
	private int coin; // 极客
	private int picCount; // 图片数量
	private int giftCount; // 礼物数量
	private int attentionCount; // 关注数
	private int fansCount; // 粉丝数

	public int getCharm() {
		return charm;
	}

	public void setCharm(int charm) {
		this.charm = charm;
	}

	public int getIngot() {
		return ingot;
	}

	public void setIngot(int ingot) {
		this.ingot = ingot;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

}
