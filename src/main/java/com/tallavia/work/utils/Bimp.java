/*
 * Keeps the paths of the chosen pictures in one static list shared by every screen until ClearData
 * empties it.
 */
package com.tallavia.work.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图时共用的已选图片路径
 */
public class Bimp {
	/** 已选图片的路径 **/
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 清空已选图片
	 */
	public static void ClearData() {
		drr.clear();
	}
}
