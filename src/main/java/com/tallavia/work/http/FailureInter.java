/*
 * Callback for a failed request, given a coded StateException and a description text.
 */
package com.tallavia.work.http;

public interface FailureInter {
	public void onFailure(StateException e,String desc);
}
