/*
 * Pairs a RespPage with a CircleObject list, and both fields start as new, empty instances.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐圈子列表
 *
 */
public class RecommendCircle implements Serializable {

	public RespPage page = new RespPage( );

	public List<CircleObject> items = new ArrayList<CircleObject>( );

}
