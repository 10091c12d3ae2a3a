/*
 * Walks through the topic screens. A member follows a topic from the list and sees it move into
 * her own strip and into the server's list of her topics. She then opens its circle, pages its
 * posts, unfollows and follows again, and posts into it. texts reads one text view from each row
 * between the header and footer, row builds the view at a position, and myTopics returns the
 * server's topic codes for a user as JSON text. The second test opens a circle for a topic code
 * the server lacks.
 */
package com.tallavia.work.ui.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.ui.publish.PublishFragment;
import com.tallavia.work.utils.HttpConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class HuatiActivityTest extends AppTest {

	/** The texts of view id in the list's rows, its headers and footer left out. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The codes of the topics the server lists as u's own. */
	private String myTopics(Store.User u) throws Exception {
		return postAs(u, HttpConfig.URL_MyTopList, new JSONObject()).getJSONArray("data").toString();
	}

	@Test
	public void aFollowedTopicMovesToMineAndItsCirclePagesFollowsAndTakesPosts() throws Exception {
		Store.User other = member("老乡", 1);
		// Sixteen posts are one more than the first page of 15, so the last one only shows after a
		// pull-up. Post i is dated 20 − i seconds ago: post 0 is 20 s old and post 15 is 5 s old,
		// so later indexes are listed first.
		for (int i = 0; i < 16; i++) {
			JSONObject data = new JSONObject().put("blogContent", "家乡" + i).put("communityCode", "A000001").put("blogType", 2);
			String code = postAs(other, HttpConfig.URL_PUBLISH_ACTIVITY, data).getJSONObject("data").getString("blogCode");
			server.store.blog(code).createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (20 - i) * 1000L));
		}
		Store.User me = member("游子", 2);
		signIn(me);
		HuatiActivity huati = Robolectric.buildActivity(HuatiActivity.class).setup().get();
		ListView topics = (ListView) huati.findViewById(R.id.mylistview);
		await(() -> texts(topics, R.id.textView1).contains("晒晒你的家乡"));
		// The row position adds the header count to the title's index, because texts leaves the
		// headers out.
		row(topics, topics.getHeaderViewsCount() + texts(topics, R.id.textView1).indexOf("晒晒你的家乡")).findViewById(R.id.ll_add).performClick();
		LinearLayout mine = (LinearLayout) huati.findViewById(R.id.ll_mytop);
		// Following moves the topic into ll_mytop and out of the list, and the server then counts
		// it among the user's topics.
		await(() -> mine.getChildCount() == 1);
		assertEquals("晒晒你的家乡", ((TextView) mine.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertFalse(texts(topics, R.id.textView1).contains("晒晒你的家乡"));
		assertTrue(myTopics(me).contains("A000001"));

		mine.getChildAt(0).performClick();
		Intent open = shadowOf(huati).getNextStartedActivity();
		// The controller is kept so the circle can be paused while the composer runs and resumed
		// after it.
		ActivityController<HuatiCircleActivity> controller = Robolectric.buildActivity(HuatiCircleActivity.class, open).setup();
		HuatiCircleActivity circle = controller.get();
		ListView posts = (ListView) circle.findViewById(R.id.mylistview);
		TextView follow = (TextView) circle.findViewById(R.id.tv_add);
		await(() -> texts(posts, R.id.txt_content).size() == 15);
		assertEquals("已关注", follow.getText().toString());
		assertEquals("#晒晒你的家乡#家乡15", texts(posts, R.id.txt_content).get(0));
		// Tapping the last adapter position, the footer, loads the next page.
		row(posts, posts.getCount() - 1).performClick();
		await(() -> texts(posts, R.id.txt_content).size() == 16);
		assertEquals("#晒晒你的家乡#家乡0", texts(posts, R.id.txt_content).get(15));

		// ll_add toggles the follow: one tap unfollows and the next follows again, each shown in
		// tv_add and on the server.
		circle.findViewById(R.id.ll_add).performClick();
		await(() -> "未关注".equals(follow.getText().toString()));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertFalse(myTopics(me).contains("A000001"));
		circle.findViewById(R.id.ll_add).performClick();
		await(() -> "已关注".equals(follow.getText().toString()));
		assertTrue(myTopics(me).contains("A000001"));

		circle.findViewById(R.id.img_send_huati).performClick();
		Intent publish = shadowOf(circle).getNextStartedActivity();
		assertEquals(PublishFragment.class.getName(), publish.getComponent().getClassName());
		assertEquals("A000001", ((TopicObject) publish.getSerializableExtra(IntentCom.Intent_Top_Code)).getTopicCode());
		// After this pause and the resume below, the test expects the new post at the top of the
		// circle, with the poster's name.
		controller.pause();
		PublishFragment composer = Robolectric.buildActivity(PublishFragment.class, publish).setup().get();
		((EditText) composer.findViewById(R.id.edit_content)).setText("我也来晒");
		composer.findViewById(R.id.txt_right).performClick();
		await(composer::isFinishing);
		controller.resume();
		await(() -> "#晒晒你的家乡#我也来晒".equals(texts(posts, R.id.txt_content).get(0)));
		assertEquals("游子", texts(posts, R.id.txt_name).get(0));
	}

	@Test
	public void aTopicTheServerNoLongerHasStopsTheRefreshSpinner() throws Exception {
		signIn(member("旅人", 1));
		TopicObject gone = new TopicObject();
		// A topic code that no topic on the server has.
		gone.setTopicCode("A999999");
		gone.setTitle("旧话题");
		HuatiCircleActivity circle = Robolectric.buildActivity(HuatiCircleActivity.class,
				new Intent().putExtra(IntentCom.Intent_Top_Code, gone)).setup().get();
		await(() -> "该话题不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Even though the load failed, the refresh spinner must end up hidden.
		assertEquals(View.INVISIBLE, circle.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}
}
