/*
 * Opens the home screen, switches to the found tab and taps each of its six entries in turn,
 * checking that each one starts its paired screen. Entries and screens are paired by index, so the
 * two arrays must stay in the same order.
 */
package com.tallavia.work.ui.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.message.CircleActivity;
import com.tallavia.work.ui.userMe.IngotRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FoundFragmentTest extends AppTest {

	@Test
	public void eachEntryOfTheFoundTabOpensItsScreen() throws Exception {
		signIn(member("寻宝", 1));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl4).performClick();
		int[] entries = { R.id.txt_left, R.id.txt_right, R.id.layout_zxh, R.id.layout_dmx, R.id.ll_dongtai, R.id.ll_huati };
		Class<?>[] screens = { StrategyActivity.class, IngotRechargeActivity.class, CharmActivity.class,
				ExchangeActivity.class, CircleActivity.class, HuatiActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each lookup goes through foundTab so that ids shared with other tabs resolve to the
			// found page's views. getNextStartedActivity also removes the intent from the queue,
			// so each tap is checked on its own.
			foundTab(home).findViewById(entries[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	/** The found tab's page: the parent of its charm entry (its title bar's ids recur on other tabs). */
	private View foundTab(Activity home) {
		return (View) home.findViewById(R.id.layout_zxh).getParent();
	}
}
