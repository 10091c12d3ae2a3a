/*
 * Exercises the home screen for a member whose post another member has replied to before she signs
 * in. It waits for the login dialog showing a one-day streak and for the notice line that counts
 * one person. It taps the guide overlay until it hides, taps each bottom tab and checks the pager
 * page, and finally checks that the top-right button opens the publishing screen.
 */
package com.tallavia.work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.ui.publish.PublishFragment;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.LoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

public class HomeActivityTest extends AppTest {

	@Test
	public void theFirstLoginOfADayShowsTheRewardTheNoticeAndTheGuideAndTabsSwitchPages() throws Exception {
		Store.User me = member("阿兰", 2);
		Store.User him = member("阿龙", 1);
		// The blogCode in the server's answer is what the second member's reply of type 2 refers
		// to.
		JSONObject post = postAs(me, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "早安"));
		postAs(him, HttpConfig.URL_FIND_FRIENDS_REPLY,
				new JSONObject().put("blogCode", post.getJSONObject("data").getString("blogCode")).put("replayType", 2));
		signIn(me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertEquals("已连续登录1天",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		TextView notice = (TextView) home.findViewById(R.id.notify_tv);
		await(() -> notice.getText().toString().startsWith("有1人赞了你"));

		View guide = home.findViewById(R.id.tag);
		assertEquals(View.VISIBLE, guide.getVisibility());
		for (int i = 0; i < 3; i++) {
			guide.performClick();
		}
		assertEquals(View.GONE, guide.getVisibility());

		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
		home.findViewById(R.id.rl2).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(home.findViewById(R.id.text_home_friend).isSelected());
		home.findViewById(R.id.rl4).performClick();
		assertEquals(2, pager.getCurrentItem());
		home.findViewById(R.id.rl_home_me).performClick();
		assertEquals(3, pager.getCurrentItem());
		home.findViewById(R.id.rl1).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Tab taps only switch pages. None of them may start an activity, so the queue must be
		// empty before the publish button is tapped.
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.right).performClick();
		assertEquals(PublishFragment.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
