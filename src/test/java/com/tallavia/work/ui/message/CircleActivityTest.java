/*
 * Checks the circle screen for members who share an enterprise code and a circle code. It covers
 * circle posts with chat and profile links, paging by pull-down and by footer click, the member
 * list screen, a short first page, pull-downs without a network and after a fresh login, and reuse
 * of post rows. The Views helpers read the texts, rows and header views of the lists, and the
 * shared codes are written straight onto the stored users before sign-in.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.header;
import static com.tallavia.work.ui.message.Views.rows;
import static com.tallavia.work.ui.message.Views.text;
import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class CircleActivityTest extends AppTest {

	@Test
	public void theCirclesPostsAndMembersLeadToChatAndProfile() throws Exception {
		Store.User me = member("阿强", 1), wang = member("老王", 1);
		// Both users get the same code, derived from me's user code, for both enterprise and
		// circle.
		me.enterpriseCode = me.circleId = wang.enterpriseCode = wang.circleId = "E" + me.userCode;
		postAs(wang, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "今天加班到十点"));
		signIn(me);

		CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView posts = (ListView) screen.findViewById(R.id.mylistview);
		// A count above 2 means at least one post row besides the header and footer.
		await(() -> posts.getAdapter().getCount() > 2);
		assertEquals(List.of("今天加班到十点"), texts(posts, R.id.txt_content));
		View post = rows(posts).get(0);
		post.findViewById(R.id.btn_chat).performClick();
		assertChatWith(wang, screen);
		post.findViewById(R.id.txt_name).performClick();
		assertProfileOf(wang, screen);

		// fifteen older posts, and a newer one that a pull-down brings: a pull-up then brings each older one once
		for (int i = 0; i < 15; i++) {
			Store.Blog old = new Store.Blog();
			old.blogCode = server.store.code("B");
			old.createrCode = wang.userCode;
			old.content = "旧帖" + i;
			old.createTime = String.format("2020-01-01 00:00:%02d", i);
			// Inserting at index i puts the old posts at the front of the store's list, in order,
			// each dated one second apart on a fixed early day.
			server.store.blogs.add(i, old);
		}
		postAs(wang, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "新帖"));
		// The post just published is the last in the store, and its date is pushed ahead of every
		// other post.
		server.store.blogs.get(server.store.blogs.size() - 1).createTime = "2099-01-01 00:00:00";
		((XListView) posts).startHeadMore();
		// After the pull-down only the two newest posts are expected: 新帖 and the first post.
		// Clicking the footer must then add the fifteen older ones, 17 texts in all. The set check
		// shows that none came twice.
		await(() -> texts(posts, R.id.txt_content).size() == 2);
		posts.getAdapter().getView(posts.getCount() - 1, null, posts).performClick();
		await(() -> texts(posts, R.id.txt_content).size() == 17);
		assertEquals(17, new HashSet<String>(texts(posts, R.id.txt_content)).size());

		screen.findViewById(R.id.txt_right).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		CirclePersonListActivity members = Robolectric.buildActivity(CirclePersonListActivity.class, open).setup().get();
		ListView list = (ListView) members.findViewById(R.id.xlistview_friend_message);
		// More than 3 means both member rows are in, besides the header and footer.
		await(() -> list.getAdapter().getCount() > 3);
		assertEquals(List.of("阿强", "老王"), texts(list, R.id.usrname));
		rows(list).get(1).findViewById(R.id.txt_chat).performClick();
		assertChatWith(wang, members);
		// Position 2 is 老王, since the header takes 0 and 阿强 takes 1.
		list.performItemClick(null, 2, 0);
		assertProfileOf(wang, members);
	}

	private static void assertChatWith(Store.User u, Activity from) {
		// Consumes the next started intent and checks that it opens the chat screen with u's code
		// in the FriendsModel extra.
		Intent chat = shadowOf(from).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(u.userCode, ((FriendsModel) chat.getSerializableExtra(IntentCom.Intent_Friend_Object)).getFriendCode());
	}

	private static void assertProfileOf(Store.User u, Activity from) {
		Intent profile = shadowOf(from).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(u.userCode, profile.getStringExtra(IntentCom.Intent_USER_CODE));
	}

	@Test
	public void aShortFirstPageOffersNoPullUpAndAFailedPullDownStopsItsSpinner() throws Exception {
		Store.User me = member("阿强", 1), wang = member("老王", 1);
		me.enterpriseCode = me.circleId = wang.enterpriseCode = wang.circleId = "E" + me.userCode;
		postAs(wang, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "今天加班到十点"));
		signIn(me);
		CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
		XListView posts = (XListView) screen.findViewById(R.id.mylistview);
		await(() -> texts(posts, R.id.txt_content).size() == 1);
		View footer = posts.getAdapter().getView(posts.getCount() - 1, null, posts);
		// A first page holding a single post hides the footer content, so no pull-up is offered.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// The progress bar is looked up in the list's header view.
		View spinner = header(posts, R.id.xlistview_header_progressbar).findViewById(R.id.xlistview_header_progressbar);
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the pull-down must stop at once and leave the spinner invisible.
		shadowOf(network).setActiveNetworkInfo(null);
		posts.startHeadMore();
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		shadowOf(network).setActiveNetworkInfo(online);
		postAs(me, HttpConfig.URL_LOGIN, new JSONObject().put("mobile", me.mobile).put("password", me.password)); // on another phone
		// The second pull-down runs after a fresh login for the same member. Once every answer is
		// handled, the spinner must be invisible again.
		posts.startHeadMore();
		awaitAnswers();
		assertEquals(View.INVISIBLE, spinner.getVisibility());
	}

	@Test
	public void aRecycledPostRowShowsItsOwnTopicBadgeAndLikes() throws Exception {
		Store.User me = member("阿明", 1), li = member("老李", 1);
		me.enterpriseCode = me.circleId = li.enterpriseCode = li.circleId = "E" + me.userCode;
		postAs(li, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "周末爬山").put("communityCode", "A000001").put("blogType", 2));
		String plain = postAs(li, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "加班"))
				.getJSONObject("data").getString("blogCode");
		signIn(me);
		CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView posts = (ListView) screen.findViewById(R.id.mylistview);
		await(() -> posts.getAdapter().getCount() > 3);
		// The wrapped adapter has no header offset. Position 0 is the plain post, published last,
		// and position 1 is the topic post.
		ListAdapter rows = ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
		View row = rows.getView(1, null, posts);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_huati).getVisibility());
		// Rebinding the topic post's row to the plain post must hide the topic badge again.
		rows.getView(0, row, posts);
		assertEquals("加班", text(row, R.id.txt_content));
		assertEquals(View.GONE, row.findViewById(R.id.txt_huati).getVisibility());

		// liked, then the row is taken for the other post before the answer comes
		row.findViewById(R.id.txt_zan).performClick();
		rows.getView(1, row, posts);
		awaitAnswers();
		assertEquals(1, server.store.zanCount(server.store.blog(plain)));
		assertEquals("0", text(row, R.id.txt_zan));
		assertEquals("1", text(rows.getView(0, null, posts), R.id.txt_zan));
	}
}
