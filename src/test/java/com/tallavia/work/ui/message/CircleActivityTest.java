package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.rows;
import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class CircleActivityTest extends AppTest {

	@Test
	public void theCirclesPostsAndMembersLeadToChatAndProfile() throws Exception {
		Store.User me = member("阿强", 1), wang = member("老王", 1);
		me.enterpriseCode = me.circleId = wang.enterpriseCode = wang.circleId = "E" + me.userCode;
		postAs(wang, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "今天加班到十点"));
		signIn(me);

		CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView posts = (ListView) screen.findViewById(R.id.mylistview);
		await(() -> posts.getAdapter().getCount() > 2);
		assertEquals(List.of("今天加班到十点"), texts(posts, R.id.txt_content));
		View post = rows(posts).get(0);
		post.findViewById(R.id.btn_chat).performClick();
		assertChatWith(wang, screen);
		post.findViewById(R.id.txt_name).performClick();
		assertProfileOf(wang, screen);

		screen.findViewById(R.id.txt_right).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		CirclePersonListActivity members = Robolectric.buildActivity(CirclePersonListActivity.class, open).setup().get();
		ListView list = (ListView) members.findViewById(R.id.xlistview_friend_message);
		await(() -> list.getAdapter().getCount() > 3);
		assertEquals(List.of("阿强", "老王"), texts(list, R.id.usrname));
		rows(list).get(1).findViewById(R.id.txt_chat).performClick();
		assertChatWith(wang, members);
		list.performItemClick(null, 2, 0);
		assertProfileOf(wang, members);
	}

	private static void assertChatWith(Store.User u, Activity from) {
		Intent chat = shadowOf(from).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(u.userCode, ((FriendsModel) chat.getSerializableExtra(IntentCom.Intent_Friend_Object)).getFriendCode());
	}

	private static void assertProfileOf(Store.User u, Activity from) {
		Intent profile = shadowOf(from).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(u.userCode, profile.getStringExtra(IntentCom.Intent_USER_CODE));
	}
}
