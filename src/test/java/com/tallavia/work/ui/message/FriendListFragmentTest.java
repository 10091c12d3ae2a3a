/*
 * Tests of the friend list screen, which is started as an activity here. Friends are made by both
 * members following each other through the attention API with optType 1. The list then sorts them
 * and labels them by pinyin initial, the sidebar jumps to a letter, and rows open profiles. The
 * second test fills more than one page and checks that a pull-up from the footer that fails
 * offline can be repeated once the network is back.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.text;
import static com.tallavia.work.ui.message.Views.texts;
import static com.tallavia.work.ui.message.Views.touchLetter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class FriendListFragmentTest extends AppTest {

	@Test
	public void friendsAreIndexedByTheirPinyinLetter() throws Exception {
		Store.User me = member("阿强", 1), zhang = member("张伟", 2);
		// Each pair follows the other with optType 1, which makes all three mutual friends.
		for (Store.User friend : new Store.User[] { zhang, member("陈静", 2), member("李娜", 2) }) {
			postAs(me, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", friend.userCode).put("optType", 1));
			postAs(friend, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", me.userCode).put("optType", 1));
		}
		signIn(me);
		FriendListFragment screen = Robolectric.buildActivity(FriendListFragment.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() > 3);
		// The order follows pinyin: Chen, Li and Zhang, hence the letters C, L and Z.
		assertEquals(List.of("陈静", "李娜", "张伟"), texts(list, R.id.username));
		assertEquals(List.of("C", "L", "Z"), texts(list, R.id.letter));

		// Touching the sidebar at index 25 shows Z in the overlay, and after the looper idles,
		// Zhang's row is selected.
		touchLetter(screen.findViewById(R.id.sidebar), 25);
		assertEquals("Z", text(screen.findViewById(R.id.show_letter)));
		Phone.idle();
		assertEquals("张伟", text(list.getSelectedView(), R.id.username));

		// Clicking the selected row opens the profile screen with that friend's userCode.
		list.performItemClick(list.getSelectedView(), list.getSelectedItemPosition(), 0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(zhang.userCode, profile.getStringExtra("userCode"));
		screen.findViewById(R.id.layout_fans).performClick();
		// The fans layout starts a screen whose type extra is 4.
		assertEquals(4, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void aPullUpThatFailsCanBeMadeAgain() throws Exception {
		Store.User me = member("阿强", 1);
		// With 16 friends, the first load shows 15 names, so the 16th friend needs a second page.
		for (int i = 0; i < 16; i++) {
			Store.User friend = member("朋友" + i, 2);
			postAs(me, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", friend.userCode).put("optType", 1));
			postAs(friend, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", me.userCode).put("optType", 1));
		}
		signIn(me);
		FriendListFragment screen = Robolectric.buildActivity(FriendListFragment.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		await(() -> texts(list, R.id.username).size() == 15);
		// The last adapter position is the footer, and getView builds it so it can be clicked.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the footer click gives up at once and leaves the progress bar
		// invisible. After the saved network info is restored, a second click loads the 16th
		// friend.
		shadowOf(network).setActiveNetworkInfo(null);
		footer.performClick();
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		shadowOf(network).setActiveNetworkInfo(online);
		footer.performClick();
		await(() -> texts(list, R.id.username).size() == 16);
	}
}
