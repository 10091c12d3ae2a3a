/*
 * Drives the find-friend deck inside HomeActivity against the test server that AppTest supplies.
 * Posts are published over HTTP as named members, Robolectric builds the screen, and each step
 * waits with await until the server's answers reach the views. The first test checks the
 * unfiltered deck, the sex and emotion-status filter popup, taps on the top card, a right swipe
 * that records a like, and a skip that takes a post out of the server's deck. The second test
 * checks that a filter choice left without confirming is dropped before the popup opens again.
 */
package com.tallavia.work.ui.findFriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.flipview.FlipAdapterView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

public class FindFriendFragmentTest extends AppTest {

	/**
	 * Publishes through the same endpoint the app uses, then fetches the stored record by the
	 * blogCode in the answer, so callers can read its like count from the store.
	 */
	private Store.Blog post(Store.User u, String content) throws Exception {
		JSONObject answer = postAs(u, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", content));
		return server.store.blog(answer.getJSONObject("data").getString("blogCode"));
	}

	/** Whether the server's deck for viewer (women in love, as filtered) still holds post b. */
	private boolean offered(Store.User viewer, Store.Blog b) {
		// The method declares no checked exception, so the JSON and HTTP failures are rethrown as
		// AssertionError; this lets the method sit directly inside an await condition.
		try {
			JSONObject deck = postAs(viewer, HttpConfig.URL_FIND_FRIENDS,
					new JSONObject().put("sex", 2).put("emotionStatus", 2)).getJSONObject("data");
			// The blog code is searched in the serialized items array, so the check does not
			// depend on how each item is shaped.
			return deck.getJSONArray("items").toString().contains(b.blogCode);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The card on top of the deck. */
	private View top(FlipAdapterView deck) {
		// The last child is the card drawn last, that is the top one. On an empty deck the index
		// is -1 and getChildAt returns null, which is why topName checks the count first.
		return deck.getChildAt(deck.getChildCount() - 1);
	}

	/**
	 * An empty deck gives null, so the await conditions can call equals on the expected name
	 * without guarding.
	 */
	private String topName(FlipAdapterView deck) {
		return deck.getChildCount() == 0 ? null
				: ((TextView) top(deck).findViewById(R.id.usr_name)).getText().toString();
	}

	/**
	 * Each call takes one queued intent off the shadow, so each assertion below sees the activity
	 * started by its own tap.
	 */
	private String started(HomeActivity home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theDeckOffersTheFilteredMembersPostsSwipingRightLikesAndASkippedPostGoes() throws Exception {
		Store.User me = member("阿强", 1);
		Store.User other = member("小丽", 2);
		Store.User her = member("小美", 2);
		Store.User man = member("大刘", 1);
		// The three posters get emotionStatus 2, the same value offered sends as the filtered
		// query. The viewer keeps the default.
		other.emotionStatus = her.emotionStatus = man.emotionStatus = 2;
		Store.Blog others = post(other, "周末去爬山");
		Store.Blog hers = post(her, "新开的奶茶店");
		post(man, "新买的车");
		signIn(me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FlipAdapterView deck = (FlipAdapterView) home.findViewById(R.id.flipview);
		View page = (View) deck.getParent().getParent();
		// Unfiltered, the man's post, published last, is expected on top of the deck.
		await(() -> "大刘".equals(topName(deck)));

		// txt_right opens the filter popup. Its content view is read from the latest popup window
		// that Robolectric recorded.
		page.findViewById(R.id.txt_right).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.female).performClick();
		filter.findViewById(R.id.loving).performClick();
		filter.findViewById(R.id.confirm).performClick();
		// With female and loving confirmed, the man's post leaves the deck and 小美's, the newer of
		// the two women's posts, comes on top.
		await(() -> "小美".equals(topName(deck)));

		top(deck).findViewById(R.id.usr_info).performClick();
		assertEquals(PersonalInfoDetailActivity.class.getName(), started(home));
		top(deck).findViewById(R.id.iv1).performClick();
		assertEquals(CirclePicInfoActivity.class.getName(), started(home));
		// The chat button is looked up on the page and not on the card.
		page.findViewById(R.id.iv2).performClick();
		assertEquals(FriendChatActivity.class.getName(), started(home));

		// A drag of half the deck's width to the right counts as a like. It shows up as hers
		// gaining one like in the store while 小丽's card moves up.
		swipe(deck, deck.getWidth() / 2);
		await(() -> server.store.zanCount(hers) == 1 && "小丽".equals(topName(deck)));
		// The skipped post must end up with no like, which the last assertion checks.
		page.findViewById(R.id.btn_ll).findViewById(R.id.iv1).performClick();
		// the deck's reload that follows may cross the skip on the way, so the server is asked
		await(() -> !offered(me, others));
		assertEquals(0, server.store.zanCount(others));
	}

	/**
	 * Sends a down, a move to half of dx and an up at the full dx, 50 ms apart, all at mid-height.
	 * A positive dx drags to the right from a quarter of the width.
	 */
	private void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 4f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	@Test
	public void aFilterChoiceLeftByATapOutsideIsNotShownOnTheNextOpening() throws Exception {
		signIn(member("阿伟", 1));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View page = (View) home.findViewById(R.id.flipview).getParent().getParent();
		page.findViewById(R.id.txt_right).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.female).performClick();
		filter.performClick(); // a tap outside the panel
		page.findViewById(R.id.txt_right).performClick();
		// Reopening reuses the same content view, so the earlier reference reads the current
		// state: "all" checked again and "female" cleared. Both are joined in one string so a
		// failure shows both values.
		assertEquals("true false", ((CheckedTextView) filter.findViewById(R.id.sex_all)).isChecked() + " "
				+ ((CheckedTextView) filter.findViewById(R.id.female)).isChecked());
	}
}
