/*
 * Checks that the user list screen, opened with each type from 1 to 4, shows the right title and
 * members: same enterprise, same hometown, members followed and fans. The members and follow links
 * are made on the server before signing in, and each type opens its own screen. Type 3 also checks
 * that the side bar of letters jumps the list to a member.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.text;
import static com.tallavia.work.ui.message.Views.texts;
import static com.tallavia.work.ui.message.Views.touchLetter;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.utils.HttpConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class UserListActivityTest extends AppTest {

	@Test
	public void sameCircleSameHometownFollowedAndFans() throws Exception {
		Store.User me = member("阿强", 1), colleague = member("同事甲", 2), townsman = member("老乡乙", 2), fan = member("粉丝丙", 2);
		// Me and the colleague share an enterprise code, and me and the townsman share a hometown,
		// both built from me's user code.
		colleague.enterpriseCode = me.enterpriseCode = "E" + me.userCode;
		townsman.hometown = me.hometown = "H" + me.userCode;
		for (Store.User followed : new Store.User[] { member("王芳", 2), member("安娜", 2) }) {
			postAs(me, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", followed.userCode).put("optType", 1));
		}
		postAs(fan, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", me.userCode).put("optType", 1));
		signIn(me);

		String[] titles = { "同厂", "同乡", "关注", "粉丝" };
		List<?>[] names = { List.of("同事甲"), List.of("老乡乙"), List.of("安娜", "王芳"), List.of("粉丝丙") };
		for (int type = 1; type <= 4; type++) {
			UserListActivity screen = Robolectric.buildActivity(UserListActivity.class, new Intent().putExtra("type", type)).setup().get();
			ListView list = (ListView) screen.findViewById(R.id.listview);
			// The adapter counts rows that Views.rows leaves out, so the loop waits for more than
			// two before reading names.
			await(() -> list.getAdapter().getCount() > 2);
			assertEquals(titles[type - 1], text(screen.findViewById(R.id.txt_back)));
			assertEquals(names[type - 1], texts(list, R.id.username));
			if (type == 3) {
				// Index 22 is W in touchLetter's A-Z numbering, and the main looper must idle
				// before the selection moves.
				touchLetter(screen.findViewById(R.id.sidebar), 22);
				Phone.idle();
				assertEquals("王芳", text(list.getSelectedView(), R.id.username));
			}
		}
	}
}
