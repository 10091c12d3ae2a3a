/*
 * Checks the charm and ingot rankings of CharmActivity, using members whose counts are set above
 * every stored member's. Each ranking page is a fragment found by the ViewPager's switcher tag.
 * list waits until the page's adapter holds rows beyond the header and footer. assertRow reads a
 * row's medal background, name and count. The second test rebinds one row view from one member to
 * another, to check that the first member's circle name does not stay on it.
 */
package com.tallavia.work.ui.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class CharmActivityTest extends AppTest {

	@Test
	public void theRankingsOrderMembersByCharmAndIngotsWithTheUserOnTop() throws Exception {
		// Starting from the current maxima puts the new members on top whatever the store already
		// holds. For example, with a highest charm of 40, king gets 43, queen 42 and me 41.
		int charm = 0, ingot = 0;
		for (Store.User u : server.store.users.values()) {
			charm = Math.max(charm, u.charm);
			ingot = Math.max(ingot, u.ingot);
		}
		Store.User me = member("小美", 2), queen = member("女王", 2), king = member("男神", 1), rich = member("土豪", 1);
		me.charm = charm + 1;
		queen.charm = charm + 2;
		king.charm = charm + 3;
		rich.ingot = ingot + 1;
		signIn(me);
		CharmActivity activity = Robolectric.buildActivity(CharmActivity.class).setup().get();

		ListView girls = list(activity, 0);
		assertRow(girls, 0, R.drawable.hg2, "小美", String.valueOf(me.charm)); // the user's own place, on top
		assertRow(girls, 1, R.drawable.hg1, "女王", String.valueOf(queen.charm));
		assertRow(girls, 2, R.drawable.hg2, "小美", String.valueOf(me.charm));
		assertRow(list(activity, 1), 0, R.drawable.hg1, "男神", String.valueOf(king.charm)); // not ranked there: no own row
		// Tapping tab3 brings up the third page before its list is read.
		activity.findViewById(R.id.tab3).performClick();
		assertRow(list(activity, 2), 1, R.drawable.hg1, "土豪", String.valueOf(rich.ingot)); // under the user's own place

		// Adapter position 2 counts the header and the user's own row, so it is the queen's ranked
		// row. Tapping it must open her profile with her user code.
		girls.getAdapter().getView(2, null, girls).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(queen.userCode, next.getStringExtra(IntentCom.Intent_USER_CODE));
	}

	/** The list of the ranking page, once its answer has come. */
	private ListView list(CharmActivity activity, int page) {
		View view = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
		ListView list = (ListView) view.findViewById(R.id.mylistview);
		await(() -> list.getAdapter().getCount() > 2); // the header and the footer, then the rows
		return list;
	}

	/** Row (after the list's header) shows the place's medal, the name and the count. */
	private void assertRow(ListView list, int row, int medal, String name, String count) {
		View v = list.getAdapter().getView(row + 1, null, list);
		// The medal is compared by the drawable resource the background was created from.
		assertEquals(medal, shadowOf(v.findViewById(R.id.textView0).getBackground()).getCreatedFromResId());
		assertEquals(name, ((TextView) v.findViewById(R.id.textView1)).getText().toString());
		assertEquals(count, ((TextView) v.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void aRecycledRankingRowShowsNoCircleForAMemberWithoutOne() throws Exception {
		int charm = 0, ingot = 0;
		for (Store.User u : server.store.users.values()) {
			charm = Math.max(charm, u.charm);
			ingot = Math.max(ingot, u.ingot);
		}
		Store.User me = member("阿明", 1), first = member("校花", 2), second = member("独行", 2);
		first.charm = charm + 2;
		second.charm = charm + 1;
		first.ingot = ingot + 2;
		second.ingot = ingot + 1;
		// second has no circle, so a row first bound to first and then to second must show an
		// empty circle.
		second.enterpriseName = null;
		signIn(me);
		CharmActivity activity = Robolectric.buildActivity(CharmActivity.class).setup().get();
		activity.findViewById(R.id.tab3).performClick();
		// the charm ranking has no own row for him, the ingot ranking has it on top
		for (int page : new int[] { 0, 2 }) {
			ListView list = list(activity, page);
			// On page 0 me has no own row, so first sits right after the header at position 1. On
			// page 2 me's own row comes first, which pushes first to position 2.
			int row = page == 0 ? 1 : 2;
			View v = list.getAdapter().getView(row, null, list);
			assertEquals(first.enterpriseName, ((TextView) v.findViewById(R.id.textView4)).getText().toString());
			// Passing v as the convert view rebinds that same view to second, so any circle text
			// left over from first would still be visible on it.
			list.getAdapter().getView(row + 1, v, list);
			assertEquals("独行", ((TextView) v.findViewById(R.id.textView1)).getText().toString());
			assertEquals("", ((TextView) v.findViewById(R.id.textView4)).getText().toString());
		}
	}
}
