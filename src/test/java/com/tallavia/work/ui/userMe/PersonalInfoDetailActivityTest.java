/*
 * Exercises the detail screen for another member, which is started with a userCode extra, against
 * the test server and a second chat connection. The first test has the other member write first so
 * that a conversation exists. It then opens her profile and follows, remarks, blocks, unblocks and
 * unfollows her, checking each change on screen and in the server's answers, and checks that the
 * remark name reaches the messages tab and the chat screen. The second test pages through her
 * pictures across a failed refresh. The third checks that a reused picture cell shows the picture
 * of the post it opens.
 */
package com.tallavia.work.ui.userMe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.adapter.PictureListAdatper;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.utils.HttpConfig;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.List;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class PersonalInfoDetailActivityTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JSONObject answer(Store.User as, String url, JSONObject data) throws Exception {
		// This returns the data member of the answer object that postAs gives back.
		return postAs(as, url, data).getJSONObject("data");
	}

	private int fans(Store.User u) throws Exception {
		// Each call asks URL_USER_TALLY again, so it reads the counts as the server holds them at
		// that moment.
		return answer(u, HttpConfig.URL_USER_TALLY, new JSONObject()).getInt("fansCount");
	}

	private int attentions(Store.User u) throws Exception {
		return answer(u, HttpConfig.URL_USER_TALLY, new JSONObject()).getInt("attentionCount");
	}

	/** The name on the first conversation of the messages tab. */
	private static String firstConversation(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.xlistview_friend_message);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// This builds row 0 afresh with no view to reuse and reads its nickname; on an empty list
		// it throws, so callers wait for a row first.
		return ((TextView) rows.getWrappedAdapter().getView(0, null, list).findViewById(R.id.text_friend_nickname)).getText()
				.toString();
	}

	@Test
	public void anotherMembersProfileIsFollowedRemarkedAndBlocked() throws Exception {
		Store.User me = member("王磊", 1);
		Store.User star = member("陈星", 2);
		star.age = 22;
		star.userDesc = "喜欢跑步";
		signIn(me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		startServices();
		// the other member writes first: the conversation is in the messages tab under her name
		class Phone implements RongIMClient.ConnectCallback, RongIMClient.SendMessageCallback {
			public void onSuccess(String userId) {
			}

			public void onSuccess() {
			}

			public void onError(ErrorCode errorCode) {
			}
		}
		RongIMClient phone = RongIMClient.connect(star.imToken, new Phone());
		// Running the main looper's queued tasks lets the connection finish before the message is
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
		// The app reads each chat text as the JSON of a MessageDetailModel, so the greeting is
		// built as one and sent inside a plain TextMessage.
		MessageDetailModel hello = new MessageDetailModel();
		hello.setMessage("你好");
		hello.setContentType(2);
		hello.setChatType(1);
		hello.setSendId(star.userCode);
		hello.setSendName(star.name);
		hello.setSendTime(System.currentTimeMillis());
		phone.sendMessage(RongIMClient.ConversationType.PRIVATE, me.userCode, TextMessage.obtain(new Gson().toJson(hello)), new Phone());
		await(() -> ((HeaderViewListAdapter) ((ListView) home.findViewById(R.id.xlistview_friend_message)).getAdapter())
				.getWrappedAdapter().getCount() > 0);
		assertEquals("陈星", firstConversation(home));

		PersonalInfoDetailActivity profile = Robolectric
				.buildActivity(PersonalInfoDetailActivity.class, new Intent().putExtra("userCode", star.userCode)).setup().get();
		await(() -> text(profile, R.id.txt_back).equals("陈星"));
		assertEquals("22", text(profile, R.id.txt_sex));
		assertEquals("喜欢跑步", text(profile, R.id.txt_content));
		assertEquals("粉丝 0", text(profile, R.id.tab4));
		// Opening the profile records a visit; the newest entry in the store must run from the
		// member to her.
		Store.Visit visit = server.store.visits.get(server.store.visits.size() - 1);
		assertEquals(me.userCode + ">" + star.userCode, visit.visitor + ">" + visit.visited);

		// a remark name only once followed
		profile.findViewById(R.id.txt_right).performClick();
		// Before the member follows her, the remark button only shows this toast and starts no
		// screen.
		assertEquals("请关注对方，才能备注哦", ShadowToast.getTextOfLatestToast());
		// Following her changes the button text, raises her fan count on screen to 1, and sets her
		// fans and the member's follows on the server to 1.
		profile.findViewById(R.id.layout_attention).performClick();
		await(() -> text(profile, R.id.txt_attence).equals("已关注"));
		assertEquals("粉丝 1", text(profile, R.id.tab4));
		assertEquals(1, fans(star));
		assertEquals(1, attentions(me));
		profile.findViewById(R.id.txt_right).performClick();
		RemarkEditActivity remark = openStarted(profile, RemarkEditActivity.class);
		((EditText) remark.findViewById(R.id.edit_content)).setText("阿星");
		remark.findViewById(R.id.txt_right).performClick();
		await(remark::isFinishing);
		// returnResult hands the remark screen's result back to the profile, and that is how the
		// new name reaches the profile's title.
		returnResult(profile, remark);
		assertEquals("阿星", text(profile, R.id.txt_back));
		// The server keeps the remark in the member's list of backup names, as a user code paired
		// with a name.
		JSONArray remarks = postAs(me, HttpConfig.URL_GET_BACKUPNAME, new JSONObject()).getJSONArray("data");
		assertEquals(star.userCode + "=阿星", remarks.getJSONObject(0).getString("userCode") + "=" + remarks.getJSONObject(0).getString("name"));
		// The messages tab, on the separate home screen, also picks up the remark and lists the
		// conversation under it.
		await(() -> firstConversation(home).equals("阿星"));

		// block and unblock her messages
		profile.findViewById(R.id.layout_screen).performClick();
		await(() -> text(profile, R.id.txt_isblack).equals("已屏蔽"));
		JSONObject query = new JSONObject().put("userCode", star.userCode);
		assertEquals(1, answer(me, HttpConfig.URL_GET_USERIONFO, query).getInt("isBlack"));
		profile.findViewById(R.id.layout_screen).performClick();
		await(() -> text(profile, R.id.txt_isblack).equals("屏蔽消息"));
		assertEquals(0, answer(me, HttpConfig.URL_GET_USERIONFO, query).getInt("isBlack"));

		// unfollow
		profile.findViewById(R.id.layout_attention).performClick();
		await(() -> text(profile, R.id.txt_attence).equals("关注"));
		assertEquals(0, fans(star));
		assertEquals(0, attentions(me));

		// chat and gift
		profile.findViewById(R.id.layout_chat).performClick();
		FriendChatActivity chat = openStarted(profile, FriendChatActivity.class);
		// The remark outlives the unfollow: the chat screen still carries it as its title, and its
		// intent carries the friend as a FriendsModel.
		assertEquals(star.userCode, ((FriendsModel) chat.getIntent().getSerializableExtra(IntentCom.Intent_Friend_Object)).getFriendCode());
		assertEquals("阿星", text(chat, R.id.txt_back));
		profile.findViewById(R.id.layout_send_gift).performClick();
		// Only the intent is checked here: it names SendGiftActivity and carries the member's
		// userCode.
		Intent gift = shadowOf(profile).getNextStartedActivity();
		assertEquals(SendGiftActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(star.userCode, gift.getStringExtra("userCode"));
	}

	@Test
	public void aPullUpAfterARefreshThatFailedBringsTheNextPageOfPictures() throws Exception {
		Store.User star = member("陈星", 2);
		// 20 posts of 2 pictures each make 40 pictures; they come 15 at a time, so the list grows
		// to 15, then 30, then 40 after the last load.
		for (int i = 0; i < 20; i++) {
			Store.Blog post = new Store.Blog();
			post.blogCode = server.store.code("B");
			post.createrCode = star.userCode;
			post.pics.add(server.savePicture("AAAA"));
			post.pics.add(server.savePicture("AAAA"));
			post.createTime = Store.now();
			server.store.blogs.add(post);
		}
		signIn(member("王磊", 1));
		ActivityController<PersonalInfoDetailActivity> started = Robolectric
				.buildActivity(PersonalInfoDetailActivity.class, new Intent().putExtra("userCode", star.userCode)).setup();
		// Position 0 of the inner pager is the pictures tab; the list taken below is the adapter's
		// live list, so the waits see it grow.
		ListView list = (ListView) started.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs + ":0")
				.getView().findViewById(R.id.xlistview_friend_message);
		List<BlogModel> pictures = ((PictureListAdatper) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getLists();
		await(() -> pictures.size() == 15);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // pulled up
		await(() -> pictures.size() == 30);

		// back on the screen without a network: its refresh fails; the pull-up, with it again, brings the last 10
		ConnectivityManager connectivity = (ConnectivityManager) started.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so that it can be put back after the refresh fails.
		NetworkInfo connected = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		network.setActiveNetworkInfo(null);
		// Pausing and resuming runs the screen's refresh again while no network is active, so that
		// request fails.
		started.pause().resume();
		// The network is back before the pull-up, so only the refresh fails and the pull-up can
		// load.
		network.setActiveNetworkInfo(connected);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> pictures.size() > 30);
		// 40 distinct picture addresses, 15 + 15 + 10, show that the pull-up after the failed
		// refresh neither repeated a page nor skipped one.
		assertEquals(40, pictures.stream().map(BlogModel::getBlogPic).distinct().count());
	}

	@Test
	public void aRecycledPictureCellShowsThePictureOfThePostItOpens() throws Exception {
		Store.User me = member("阿杰", 1), star = member("小雨", 2);
		Map<String, Integer> widths = new HashMap<String, Integer>();
		// Two posts, each with one JPEG that is 64 or 32 pixels wide; widths maps each returned
		// blogCode to its width, so the check does not depend on the order the grid shows them in.
		for (int width : new int[] { 64, 32 }) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// A blank bitmap is enough, because only its width is compared later.
			Bitmap.createBitmap(width, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			JSONObject post = new JSONObject().put("blogContent", "照片").put("blogType", 1)
					.put("blogImage", new JSONArray().put(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT)));
			widths.put(answer(star, HttpConfig.URL_PUBLISH_ACTIVITY, post).getString("blogCode"), width);
		}
		signIn(me);
		PersonalInfoDetailActivity profile = Robolectric
				.buildActivity(PersonalInfoDetailActivity.class, new Intent().putExtra("userCode", star.userCode)).setup().get();
		ListView pictures = (ListView) profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs + ":0")
				.getView().findViewById(R.id.xlistview_friend_message);
		ListAdapter rows = ((HeaderViewListAdapter) pictures.getAdapter()).getWrappedAdapter();
		// Row 0 of the pictures list holds a grid with one cell per picture, here the pictures of
		// both posts.
		await(() -> ((GridView) rows.getView(0, null, pictures).findViewById(R.id.gridView)).getAdapter().getCount() == 2);
		GridView grid = (GridView) rows.getView(0, null, pictures).findViewById(R.id.gridView);
		// The cell is made first for position 0, with no view to reuse.
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
		awaitAnswers();
		// The same cell is then rebound to position 1 as the reused view, as a scrolling grid
		// would do; the waits let each load finish before the next step.
		grid.getAdapter().getView(1, cell, grid);
		awaitAnswers();
		cell.performClick();
		String opened = shadowOf(profile).getNextStartedActivity().getStringExtra(IntentCom.Intent_BLOG_CODE);
		// The picture in the cell must be as wide as the picture of the post it opens, so the
		// check fails if the cell still shows the picture from position 0.
		assertEquals(widths.get(opened).intValue(), ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
	}
}
