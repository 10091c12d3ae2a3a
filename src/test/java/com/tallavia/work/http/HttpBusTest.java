/*
 * Drives HttpBus.startHttp against the test server and records in the shared answer array which
 * HttpBaseInter callback fired, then asserts on it. A configuration request is expected to reach
 * the success callback with a non-empty JSON object as data. A request that carries a token the
 * server never issued is expected to reach the finished callback, with the app's repeat-login
 * string as desc.
 */
package com.tallavia.work.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.utils.HttpConfig;

import org.json.JSONObject;
import org.junit.Test;

public class HttpBusTest extends AppTest {
	/**
	 * Slot 0 names the callback that fired, slot 1 holds its desc and slot 2 its data. Slot 0
	 * stays null until a callback runs, and that is what each test waits on.
	 */
	private final String[] answer = new String[3];

	private HttpBaseInter record() {
		return new HttpBaseInter() {
			@Override
			public void onHttpBaseSuccess(int result, String desc, String data) {
				answer[0] = "success";
				answer[1] = desc;
				answer[2] = data;
			}

			@Override
			public void onHttpBaseFinished(int result, String desc, String data) {
				// The finished path leaves slot 2 untouched, so it stays null there.
				answer[0] = "finished";
				answer[1] = desc;
			}

			@Override
			public void onFailure(StateException e, String desc) {
				answer[0] = "failure";
				answer[1] = desc;
			}
		};
	}

	@Test
	public void aRequestReachesTheServerAndItsAnswerComesBack() throws Exception {
		JSONObject json = HttpJsonData.getJsonBase();
		json.put("data", new JSONObject());
		new HttpBus().startHttp(HttpConfig.URL_GET_CONFIG, json, record());
		await(() -> answer[0] != null);
		assertEquals("success", answer[0]);
		assertTrue(answer[2], new JSONObject(answer[2]).length() > 0);
	}

	@Test
	public void aRefusedTokenReportsRepeatLogin() throws Exception {
		WorkApp.getUserMe().setToken("not-issued");
		WorkApp.getUserMe().setUserCode("nobody");
		JSONObject json = HttpJsonData.getJsonBase();
		json.put("data", new JSONObject());
		new HttpBus().startHttp(HttpConfig.URL_USER_TALLY, json, record());
		await(() -> answer[0] != null);
		assertEquals("finished", answer[0]);
		assertEquals(WorkApp.workApp.getString(R.string.repeat_login), answer[1]);
	}
}
