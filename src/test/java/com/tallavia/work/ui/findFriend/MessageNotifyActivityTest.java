/*
 * Checks the notice screen that lists likes, comments and profile visits for the signed-in member,
 * using a pager whose pages are reached through its FragmentPagerAdapter. Other members first act
 * on the test server, then the screen is built and each list is polled with await until the
 * answers arrive. Rows are rebuilt from the adapter to read names and to click, and each started
 * intent is checked for the blog code or user code it carries. The second test hands one row view
 * to a post without a picture after a post with one, to check that the old picture does not stay.
 */
package com.tallavia.work.ui.findFriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.service.RongImService;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class MessageNotifyActivityTest extends AppTest {

	/** The names the list's rows show (null for the header and footer). */
	private static List<String> names(ListView list) {
		// getView with a null convertView builds a fresh view for every position, header and
		// footer included. Those give null, so each index equals its adapter position and can be
		// passed back to getView.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.usrname);
			names.add(name == null ? null : name.getText().toString());
		}
		return names;
	}

	/** Taps the row that shows name. */
	private static void tap(ListView list, String name) {
		// indexOf gives -1 for an absent name, so callers await the name before tapping. The click
		// goes to R.id.parent on a freshly built row, where the adapter's listener sits.
		list.getAdapter().getView(names(list).indexOf(name), null, list).findViewById(R.id.parent).performClick();
	}

	@Test
	public void likesCommentsAndVisitorsOfMineOpenTheirPostOrVisitorAndTheDotsFollowTheNotices() throws Exception {
		Store.User me = member("小红", 2);
		Store.User fan = member("点赞的", 1);
		Store.User critic = member("评论的", 1);
		// replayType 2 records a like and replayType 1 a comment with its content, as the like and
		// comment tabs below show.
		JSONObject photo = new JSONObject().put("blogContent", "我的照片").put("blogType", 1);
		String blog = postAs(me, HttpConfig.URL_PUBLISH_ACTIVITY, photo).getJSONObject("data").getString("blogCode");
		postAs(fan, HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", blog).put("replayType", 2));
		postAs(critic, HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", blog).put("replayType", 1).put("content", "真好看"));
		// Fifteen members (i from 0 to 14) fetch the signed-in member's profile through the
		// user-info endpoint. 路人0 is kept so its code can be checked later, and it is the oldest
		// visit.
		Store.User first = member("路人0", 1);
		for (int i = 0; i < 15; i++) {
			postAs(i == 0 ? first : member("路人" + i, 1), HttpConfig.URL_GET_USERIONFO, new JSONObject().put("userCode", me.userCode));
		}
		signIn(member("来访的", 1));
		Intent profile = new Intent().putExtra(IntentCom.Intent_USER_CODE, me.userCode);
		// A sixteenth visit is made through the real profile screen and awaited until the store's
		// last visit targets me, so 来访的 is the newest visitor.
		Robolectric.buildActivity(PersonalInfoDetailActivity.class, profile).setup();
		await(() -> server.store.visits.size() > 0 && server.store.visits.get(server.store.visits.size() - 1).visited.equals(me.userCode));

		signIn(me);
		// The service is created and given one start command before the notice screen opens, so it
		// is already running when the new comment arrives later.
		Robolectric.buildService(RongImService.class).create().startCommand(0, 1);
		MessageNotifyActivity notify = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) notify.findViewById(R.id.vp_message)).getAdapter();
		ListView zans = (ListView) tabs.getItem(0).getView().findViewById(R.id.mylistview);
		await(() -> names(zans).contains("点赞的"));
		tap(zans, "点赞的");
		// A like row leads to the liked post, carried as its blog code.
		assertEquals(blog, shadowOf(notify).getNextStartedActivity().getStringExtra(IntentCom.Intent_BLOG_CODE));

		View commentDot = notify.findViewById(R.id.txt_new_msg_2);
		// Comments from before the screen opened leave the dot hidden. Only the new comment below
		// shows it, and opening the comment tab hides it again.
		assertEquals(View.GONE, commentDot.getVisibility());
		postAs(member("又评论的", 2), HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", blog).put("replayType", 1).put("content", "赞"));
		await(() -> commentDot.getVisibility() == View.VISIBLE);
		notify.findViewById(R.id.rect_comment).performClick();
		assertEquals(View.GONE, commentDot.getVisibility());
		ListView comments = (ListView) tabs.getItem(1).getView().findViewById(R.id.lv);
		await(() -> names(comments).contains("评论的"));
		View row = comments.getAdapter().getView(names(comments).indexOf("评论的"), null, comments);
		assertEquals("真好看", ((TextView) row.findViewById(R.id.comment)).getText().toString());
		row.findViewById(R.id.parent).performClick();
		Intent post = shadowOf(notify).getNextStartedActivity();
		assertEquals(CirclePicInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(blog, post.getStringExtra(IntentCom.Intent_BLOG_CODE));

		notify.findViewById(R.id.rect_pv).performClick();
		ListView visitors = (ListView) tabs.getItem(2).getView().findViewById(R.id.lv);
		// The first page shows 15 of the 16 visitors plus header and footer, 17 positions in all.
		// The newest, 来访的, sits at position 1, right after the header.
		await(() -> visitors.getCount() == 15 + 2);
		assertEquals("来访的", names(visitors).get(1));
		// Clicking the footer view loads the next page, which brings the sixteenth visitor and
		// makes 18 positions.
		visitors.getAdapter().getView(visitors.getCount() - 1, null, visitors).performClick();
		await(() -> visitors.getCount() == 16 + 2);
		// Position 16 is the last visitor row, and it is the oldest visit, 路人0.
		assertEquals("路人0", names(visitors).get(16));
		// With all sixteen shown there is no further page, and the footer content is hidden.
		assertEquals(View.GONE, visitors.findViewById(R.id.xlistview_footer_content).getVisibility());
		tap(visitors, "路人0");
		Intent visitor = shadowOf(notify).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), visitor.getComponent().getClassName());
		assertEquals(first.userCode, visitor.getStringExtra(IntentCom.Intent_USER_CODE));
	}

	@Test
	public void aRecycledLikeRowShowsNoPictureForAPostWithout() throws Exception {
		Store.User me = member("小青", 2), onPhoto = member("赞照片的", 1), onWords = member("赞文字的", 1);
		// A 64 by 48 bitmap is encoded as base64 JPEG into blogImage, so one post carries a
		// picture and the other carries only text.
		Bitmap sky = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		sky.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		JSONObject photo = new JSONObject().put("blogContent", "天空").put("blogType", 1)
				.put("blogImage", new JSONArray().put(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT)));
		String pictured = postAs(me, HttpConfig.URL_PUBLISH_ACTIVITY, photo).getJSONObject("data").getString("blogCode");
		String words = postAs(me, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "心情"))
				.getJSONObject("data").getString("blogCode");
		postAs(onPhoto, HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", pictured).put("replayType", 2));
		postAs(onWords, HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", words).put("replayType", 2));
		signIn(me);
		MessageNotifyActivity notify = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) notify.findViewById(R.id.vp_message)).getAdapter();
		ListView zans = (ListView) tabs.getItem(0).getView().findViewById(R.id.mylistview);
		await(() -> names(zans).contains("赞照片的") && names(zans).contains("赞文字的"));
		View row = zans.getAdapter().getView(names(zans).indexOf("赞照片的"), null, zans);
		ImageView content = (ImageView) row.findViewById(R.id.content);
		// Waits until the loaded picture is in this row's ImageView, recognised by its width of
		// 64.
		await(() -> content.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) content.getDrawable()).getBitmap().getWidth() == 64);
		// Passing row as convertView makes the adapter rebind the same view to the text-only post.
		// Its ImageView must then hold no drawable.
		zans.getAdapter().getView(names(zans).indexOf("赞文字的"), row, zans);
		assertNull(content.getDrawable());
	}
}
