/*
 * Carries a follow flag, a RespPage and a BlogModel list. page and items start as new instances
 * and isAttent starts at zero.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :专题话题 播放详情
 */
public class SubjectTopicBlogResponse implements Serializable {

	/** integer,是否关注，0：否，1：是 **/
	public int isAttent;

	public RespPage page = new RespPage( );

	/** 话题于专题的微博列表(List, BlogModel) **/
	public List<BlogModel> items = new ArrayList<BlogModel>( );

}
