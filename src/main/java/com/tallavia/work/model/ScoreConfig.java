package com.tallavia.work.model;

import java.io.Serializable;

/**
 * Description :附近，热门，关注, 个人消息，配置
 */
public class ScoreConfig implements Serializable {

	/** 个人信息分页拉取数量(积分) **/
	public int scoreCount;

	/** 个人信息分页拉取数量(魅力) **/
	public int charmCount;

	/** 拉取附近页面数据(极客) **/
	public int syceeCount;

}
