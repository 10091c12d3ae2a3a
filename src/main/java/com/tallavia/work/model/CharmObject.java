/*
 * Data holder for a ranking entry: private fields, each with a getter and setter, and no
 * validation or derived values.
 */
package com.tallavia.work.model;

/**
 * 排行榜条目
 */
public class CharmObject {
	/**
	 * seq is a double, so a whole-number rank such as 3 prints as 3.0.
	 */
	private double seq;
	private String userCode;
	private String name;
	private String headUrl;
	/**
	 * charm and ingot read 0 when never set.
	 */
	private int charm;
	private int ingot;
	private String enterpriseName;

	public double getSeq() {
		return seq;
	}
	public void setSeq(double seq) {
		this.seq = seq;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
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
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
}
