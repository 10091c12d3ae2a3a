/*
 * Stores a remark name for a friend on the server before sign-in, then starts the home screen and
 * the services and waits until the app's remark map holds that friend. A circle message from the
 * friend must then be listed in the group chat under the remark, not under the friend's own name.
 */
package com.tallavia.work.service;

import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.message.GroupChatActivity;
import com.tallavia.work.ui.message.Phone;
import com.tallavia.work.utils.HttpConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class UserRemarkServiceTest extends AppTest {

	@Test
	public void theRemarkNamesGivenEarlierComeBackWhenTheAppStarts() throws Exception {
		Store.User me = member("阿强", 1), wang = member("王建国", 1);
		postAs(me, HttpConfig.URL_UPDATE_FRIEND, new JSONObject().put("friendCode", wang.userCode).put("backupName", "王哥"));
		signIn(me);
		Robolectric.buildActivity(HomeActivity.class).setup();
		startServices();
		// Without this wait the chat could open before the remark map is filled, and the friend's
		// own name would be listed.
		await(() -> WorkApp.getUserRemarkMap().containsKey(wang.userCode));
		new Phone(wang).sayInCircle("开会了");
		GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
		assertEquals(List.of("王哥"), texts(chat.findViewById(R.id.lv_data), R.id.tv_username));
	}
}
