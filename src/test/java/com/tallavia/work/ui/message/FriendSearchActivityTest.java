/*
 * Tests member search. After a name fragment is typed and the main looper runs for one second, the
 * list shows members whose names contain it, without the searcher. Clicking a result opens that
 * member's profile with its userCode.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class FriendSearchActivityTest extends AppTest {

	@Test
	public void membersAreFoundByAPartOfTheirName() throws Exception {
		Store.User me = member("孙悟空", 1), son = member("孙悟饭", 1);
		member("猪八戒", 1);
		signIn(me);
		FriendSearchActivity screen = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.xlistview_friend_search);
		((EditText) screen.findViewById(R.id.edit_search)).setText("孙悟");
		// The one-second idle lets a delayed search run after typing. The answer arrives
		// asynchronously, which is why the test awaits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> list.getAdapter().getCount() > 2);
		assertEquals(List.of("孙悟饭"), texts(list, R.id.username));
		// Position 1 counts the list's leading header, so it is the single result.
		list.performItemClick(null, 1, 0);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(PersonalInfoDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(son.userCode, profile.getStringExtra("userCode"));
	}
}
