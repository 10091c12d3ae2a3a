/*
 * Lets an implementing type expose a sort-letters string that can be both read and set.
 */
package com.tallavia.work.utils;

public interface ComparatorInterface {
	public String getSortLetters();
	public void setSortLetters(String sortLetters);
}
