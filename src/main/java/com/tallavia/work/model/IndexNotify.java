/*
 * Code-and-text notice; listToString joins every content value, each followed by a run of spaces,
 * and returns an empty string for an empty list.
 */
package com.tallavia.work.model;

import java.io.Serializable;
import java.util.List;

public class IndexNotify implements Serializable{
	public String code;
	public String content;
	
	public static String listToString (List<IndexNotify> data) {
		StringBuilder sb = new StringBuilder();
		for(IndexNotify notify : data){
			sb.append(notify.content);
			sb.append("          ");
		}
		return sb.toString();
	}
	
}
