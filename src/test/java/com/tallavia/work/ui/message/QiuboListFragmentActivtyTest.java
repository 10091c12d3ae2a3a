/*
 * Tests sending a glance from the glance list. Without a choice, the screen asks for a topic. A
 * chosen topic reaches the other member's Phone with chatType 20 and the chosen title, and a
 * further send on the same day is refused. The second test holds the store's lock during the send
 * animation so the server answers only afterwards, and checks that success is still reported.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.utils.HttpConfig;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class QiuboListFragmentActivtyTest extends AppTest {

	@Test
	public void aChosenGlanceReachesTheOtherSexThreeTimesADay() throws Exception {
		Store.User me = member("阿强", 1), her = member("小美", 2);
		signIn(me);
		JSONObject glance = new JSONObject().put("messageCode", "G001").put("sex", 1);
		// The two glances sent through the API beforehand use up two of the day's three, so the
		// screen's send is the third.
		postAs(me, HttpConfig.URL_SEND_GROUP, glance);
		postAs(me, HttpConfig.URL_SEND_GROUP, glance);
		Phone phone = new Phone(her);

		QiuboListFragmentActivty screen = Robolectric.buildActivity(QiuboListFragmentActivty.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() > 2);
		screen.findViewById(R.id.img_send_qiubo).performClick();
		assertEquals("请选择一个话题", ShadowToast.getTextOfLatestToast());
		// Position 2 counts the list's header, so the received message must carry the second title
		// in the list.
		list.performItemClick(null, 2, 0);
		screen.findViewById(R.id.img_send_qiubo).performClick();
		awaitAnswers(); // the send's answer, which the screen reads when its animation ends
		// The four-second idle covers the send animation, after which the screen shows the success
		// toast and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("秋波传递成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		MessageDetailModel got = phone.received.get(0);
		assertEquals(texts(list, R.id.title).get(1), got.getMessage());
		assertEquals(20, got.getChatType());
		assertEquals(me.userCode, got.getSendId());

		// A fresh screen refuses to send a fourth glance.
		QiuboListFragmentActivty again = Robolectric.buildActivity(QiuboListFragmentActivty.class).setup().get();
		await(() -> ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount() > 2);
		again.findViewById(R.id.img_send_qiubo).performClick();
		assertEquals("每日三次免费秋波已用尽", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGlanceWhoseReplyComesAfterTheAnimationIsToldAsSent() throws Exception {
		signIn(member("阿强", 1));
		QiuboListFragmentActivty screen = Robolectric.buildActivity(QiuboListFragmentActivty.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 2, 0);
		synchronized (server.store) { // the server answers only after the animation
			screen.findViewById(R.id.img_send_qiubo).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		}
		// Once the lock is released, awaitAnswers lets the delayed answer arrive. The screen,
		// already past its animation, then shows the success toast and finishes.
		awaitAnswers();
		assertEquals("秋波传递成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
