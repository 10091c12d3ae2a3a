/*
 * Holds public int counters: charm, coin and ingot change amounts plus their sum totals, all zero
 * by default.
 */
package com.tallavia.work.model;

import java.io.Serializable;

public class ScoreObject implements Serializable {

	/** 积分，魅力，元宝，极客币的变化用户累加值 **/
	public int charmCount;
	public int coinCount;
	/** 积分 **/
	public int ingotCount;
	public int sumCharmCount;
	public int sumCoinCount;
	/** 积分 **/
	public int sumIngotCount;

}
