/*
 * Adds the two server-reply outcomes to FailureInter: HttpBus calls the success method only for
 * result 10000 and the finished method for any other result.
 */
package com.tallavia.work.http;

import org.json.JSONException;

public interface HttpBaseInter extends FailureInter {
	public void onHttpBaseSuccess(int Result,String ResultDesc,String response) throws JSONException;
	public void onHttpBaseFinished(int Result,String ResultDesc,String response);
}
