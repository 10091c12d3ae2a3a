/*
 * Checks the topic screen for posts with community code A000011. The "latest" tab grid is paged
 * fifteen at a time through pull-up and pull-down gestures, and the ranking tab orders posters by
 * likes. The test also covers the participant count and avatar strip, the participants screen and
 * its chat and profile links, the strategy link in the sign text, and a send button that is
 * visible for one signed-in member and gone for another. Posts are published through the server
 * and then back-dated in the store so their order is fixed. Gestures are replayed as raw touch
 * events on the pull-to-refresh wrapper around each grid.
 */
package com.tallavia.work.ui.findFriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.ui.exchange.StrategyActivity;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.HorizontalListView;
import com.tallavia.work.view.pulltorefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class ZanMeFragmentActivityTest extends AppTest {

	/** u's post in the "like me" topic, published as the app does, dated secondsAgo back. */
	private Store.Blog post(Store.User u, String content, int secondsAgo) throws Exception {
		JSONObject data = new JSONObject().put("blogContent", content).put("communityCode", "A000011").put("blogType", 2);
		String code = postAs(u, HttpConfig.URL_PUBLISH_ACTIVITY, data).getJSONObject("data").getString("blogCode");
		Store.Blog b = server.store.blog(code);
		// The store's createTime is rewritten after publishing. For example, secondsAgo 20 stores
		// a time twenty seconds before now, in the store's yyyy-MM-dd HH:mm:ss text.
		b.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
		return b;
	}

	/** A finger drawn up (to load more) or down (to refresh) over the grid. */
	private static void pull(View v, boolean up) {
		// Pulling up starts on the bottom pixel row and pulling down starts at y 1. Fifteen moves
		// of 20 px each, 1 ms apart, cover 300 px before the up.
		float from = up ? v.getHeight() - 1 : 1;
		float step = up ? -20 : 20;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 15; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, from + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 10, from + 15 * step, 0));
	}

	/** The names the list's rows show (null for rows without one). */
	private static List<String> names(AbsListView list) {
		// Typed as AbsListView so the same helper reads the grids and the participants ListView.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.usrname);
			names.add(name == null ? null : name.getText().toString());
		}
		return names;
	}

	private static GridView grid(Fragment tab) {
		// The adapter and selection live on the grid inside the pull-to-refresh wrapper, not on
		// the wrapper.
		return ((PullToRefreshGridView) tab.getView().findViewById(R.id.gv)).getRefreshableView();
	}

	@Test
	public void theTopicsPostsByTimeAndByLikesItsParticipantsAndItsStrategy() throws Exception {
		Store.User a = member("阿甲", 1);
		Store.User b = member("阿乙", 2);
		// Sixteen posts dated 20 down to 5 seconds back, one more than a page of fifteen, so the
		// oldest, 第0张, falls on the second page.
		for (int i = 0; i < 16; i++) {
			post(a, "第" + i + "张", 20 - i);
		}
		Store.Blog liked = post(b, "看我", 1);
		// a's like on liked is what puts 阿乙 ahead of 阿甲 in the ranking tab.
		postAs(a, HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", liked.blogCode).put("replayType", 2));
		signIn(member("赞赞", 2));
		ZanMeFragmentActivity zan = Robolectric.buildActivity(ZanMeFragmentActivity.class).setup().get();
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) zan.findViewById(R.id.vp)).getAdapter();
		GridView latest = grid(tabs.getItem(0));
		await(() -> latest.getCount() == 15);
		// Dated 1 second back, liked is the newest and heads the first page.
		assertEquals(liked.blogCode, ((BlogModel) latest.getItemAtPosition(0)).getBlogCode());
		assertEquals(View.VISIBLE, zan.findViewById(R.id.img_send_huati).getVisibility());
		// Selecting the last item puts the grid at its end, so the upward drag acts as load-more.
		latest.setSelection(14);
		awaitAnswers(); // till the rank tab's answer fills the avatar strip, the empty strip takes the grid's height
		// The gesture goes to the pull-to-refresh wrapper two levels above the grid.
		pull((View) latest.getParent().getParent(), true);
		await(() -> latest.getCount() > 15);
		// other tests' posts of the topic may stand between, so the oldest is looked for on the page loaded
		assertTrue(IntStream.range(15, latest.getCount()).anyMatch(i -> "第0张".equals(((BlogModel) latest.getItemAtPosition(i)).getContent())));
		Store.Blog newer = post(b, "再看我", 0);
		latest.setSelection(0);
		// Running the main looper lets the selection take effect before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		pull((View) latest.getParent().getParent(), false);
		// The pull-down replaces the grid with one page of fifteen headed by newer, which is dated
		// now.
		await(() -> latest.getCount() == 15 && ((BlogModel) latest.getItemAtPosition(0)).getBlogCode().equals(newer.blogCode));
		latest.setSelection(14); // a pull-up after the pull-down brings the posts just below its page
		shadowOf(Looper.getMainLooper()).idle();
		pull((View) latest.getParent().getParent(), true);
		await(() -> latest.getCount() > 15);
		// The refreshed page is newer, liked and 第15张 down to 第3张, fifteen in all. The next page
		// must therefore bring 第2张, meaning load-more continues from the refreshed page.
		assertTrue(IntStream.range(15, latest.getCount()).anyMatch(i -> "第2张".equals(((BlogModel) latest.getItemAtPosition(i)).getContent())));

		GridView rank = grid(tabs.getItem(1));
		TextView count = (TextView) zan.findViewById(R.id.count);
		await(() -> rank.getCount() > 1);
		// 阿乙 has one like and 阿甲 none, so she ranks first.
		assertTrue(names(rank).indexOf("阿乙") < names(rank).indexOf("阿甲"));
		// The count covers every distinct author of a post with this code in the store, members
		// from other tests included.
		long participants = server.store.blogs.stream().filter(p -> "A000011".equals(p.communityCode)).map(p -> p.createrCode).distinct().count();
		assertEquals(String.valueOf(participants), count.getText().toString());
		HorizontalListView strip = (HorizontalListView) zan.findViewById(R.id.avatars);
		assertEquals(rank.getCount(), strip.getAdapter().getCount());
		// The strip is clicked at 阿乙's position in the ranking, which relies on the strip holding
		// one avatar per ranked entry in the same order.
		strip.performItemClick(null, names(rank).indexOf("阿乙"), 0);
		assertEquals(b.userCode, shadowOf(zan).getNextStartedActivity().getStringExtra(IntentCom.Intent_USER_CODE));
		count.performClick();
		AttendedUsrListActivity attended = Robolectric.buildActivity(AttendedUsrListActivity.class, shadowOf(zan).getNextStartedActivity()).setup().get();
		ListView users = (ListView) attended.findViewById(R.id.xlistview_friend_message);
		// The participants list holds header and footer plus at most one page of fifteen
		// participants.
		await(() -> users.getCount() == 2 + Math.min(participants, 15));
		users.performItemClick(null, names(users).indexOf("阿甲"), 0);
		Intent profile = shadowOf(attended).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.userCode, profile.getStringExtra(IntentCom.Intent_USER_CODE));
		// The chat button is clicked on a freshly built row, where the adapter attaches its
		// listener.
		users.getAdapter().getView(names(users).indexOf("阿甲"), null, users).findViewById(R.id.txt_chat).performClick();
		Intent chat = shadowOf(attended).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(a.userCode, ((FriendsModel) chat.getSerializableExtra(IntentCom.Intent_Friend_Object)).getFriendCode());

		TextView sign = (TextView) zan.findViewById(R.id.sign);
		((Spanned) sign.getText()).getSpans(0, sign.length(), ClickableSpan.class)[0].onClick(sign);
		Intent strategy = shadowOf(zan).getNextStartedActivity();
		WebView web = (WebView) Robolectric.buildActivity(StrategyActivity.class, strategy).setup().get().findViewById(R.id.webview);
		assertEquals(strategy.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

		signIn(a);
		ZanMeFragmentActivity his = Robolectric.buildActivity(ZanMeFragmentActivity.class).setup().get();
		GridView hisLatest = grid(((FragmentPagerAdapter) ((ViewPager) his.findViewById(R.id.vp)).getAdapter()).getItem(0));
		await(() -> hisLatest.getCount() == 15);
		// For 阿甲, the author of the sixteen posts, the send button is gone.
		assertEquals(View.GONE, his.findViewById(R.id.img_send_huati).getVisibility());
	}
}
