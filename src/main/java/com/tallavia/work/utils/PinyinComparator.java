/*
 * Orders users by their sort letter, putting "#" after every other letter and comparing the rest
 * as strings.
 */
package com.tallavia.work.utils;

import com.tallavia.work.model.UserObject;

import java.util.Comparator;

/**
 * 按拼音首字母排序：A 到 Z，"#" 排在最后
 */
public class PinyinComparator implements Comparator<UserObject> {

	@Override
	public int compare(UserObject o1, UserObject o2) {
		String letter1 = o1.getSortLetters();
		String letter2 = o2.getSortLetters();
		// Both letters must be non-null. "A" vs "#" gives -1, "#" vs "B" gives 1, and "C" vs "B"
		// gives a positive value.
		if (letter1.equals(letter2)) {
			return 0;
		}
		if (letter1.equals("#")) {
			return 1;
		}
		if (letter2.equals("#")) {
			return -1;
		}
		return letter1.compareTo(letter2);
	}
}
