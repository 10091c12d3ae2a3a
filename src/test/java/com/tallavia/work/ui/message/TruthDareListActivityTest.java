/*
 * Tests a dare and a truth between two members. First, the other member's home screen receives a
 * dare that the asker sends through the template and send-topic APIs. The chat shows its title and
 * charm line, with no reward button for the receiver. Then the asker picks a truth from the list,
 * opens the chat with the other member and presses the reward button. This adds the topic's charm
 * to the other member once, and a reopened chat shows the reward as given and the button disabled.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.rows;
import static com.tallavia.work.ui.message.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.adapter.TruthDareAdatper;
import com.tallavia.work.model.MessageObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.HttpConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Store;

public class TruthDareListActivityTest extends AppTest {

	@Test
	public void aDareReachesTheOtherMemberAndTheAskerRewardsItOnce() throws Exception {
		Store.User asker = member("大刘", 1), other = member("小美", 2);

		// the other member's app gets a dare the asker sends from his phone
		signIn(other);
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		startServices();
		// The first template item, requested with optType 2 and page 1, names the other member as
		// the one to send it to.
		JSONObject offer = postAs(asker, HttpConfig.URL_MSG_TEMPLATE, new JSONObject().put("optType", 2).put("pageIndex", 1))
				.getJSONObject("data").getJSONArray("items").getJSONObject(0);
		assertEquals(other.userCode, offer.getString("userCode"));
		// The dare is sent with the messageCode and sendMessageCode taken from that item.
		postAs(asker, HttpConfig.URL_SEND_TOPIC, new JSONObject().put("receiveCode", other.userCode)
				.put("messageCode", offer.getString("messageCode")).put("sendMessageCode", offer.getString("sendMessageCode")));
		Phone.idle();
		// The new conversation is row 0, and clicking it starts the chat whose intent is then
		// built.
		rows(app.get().findViewById(R.id.xlistview_friend_message)).get(0).performClick();
		Intent open = shadowOf(app.get()).getNextStartedActivity();
		View dare = rows(Robolectric.buildActivity(FriendChatActivity.class, open).setup().get().findViewById(R.id.lv_data)).get(0);
		assertEquals(offer.getString("title"), text(dare, R.id.tv_chatcontent));
		// The charm line is built from the item's charm value.
		assertEquals("完成后,可以增加" + offer.getInt("charm") + "魅力值哦", text(dare, R.id.tv_chat_charm));
		assertEquals(View.GONE, dare.findViewById(R.id.btn_add).getVisibility());
		// The home screen is destroyed before the sign-in changes.
		app.destroy();

		// the asker's app chooses a truth, sends it, and is satisfied with the answer
		signIn(asker);
		// Type 1 selects truths, as the section comment above says.
		Intent truth = new Intent().putExtra("type", 1);
		TruthDareListActivity list = Robolectric.buildActivity(TruthDareListActivity.class, truth).setup().get();
		ListView topics = (ListView) list.findViewById(R.id.xlistview_friend_message);
		// The adapter is unwrapped so its MessageObject items can be read directly.
		TruthDareAdatper adapter = (TruthDareAdatper) ((HeaderViewListAdapter) topics.getAdapter()).getWrappedAdapter();
		await(() -> adapter.getCount() > 0);
		MessageObject topic = adapter.getItem(0);
		assertEquals(other.userCode, topic.getUserCode());
		// Position 1 is the first topic after the header. The chat is started asynchronously, so
		// the test waits until the intent can be peeked.
		topics.performItemClick(null, 1, 0);
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("小美", text(chat.findViewById(R.id.txt_back)));
		View asked = rows(chat.findViewById(R.id.lv_data)).get(0);
		assertEquals(topic.getTitle(), text(asked, R.id.tv_chatcontent));
		// The charm is read before the click, because the server updates this same store object.
		int charm = other.charm;
		View satisfied = asked.findViewById(R.id.btn_add);
		assertEquals("满意并加分", text(satisfied));
		satisfied.performClick();
		// The button being disabled signals that the reward request has finished.
		await(() -> !satisfied.isEnabled());
		assertEquals(charm + topic.getCharm(), other.charm);
		// A new chat built from the same intent reloads the state: the button reads 已加分 and stays
		// disabled, so the reward cannot be given twice.
		View again = rows(Robolectric.buildActivity(FriendChatActivity.class, chat.getIntent()).setup().get().findViewById(R.id.lv_data))
				.get(0).findViewById(R.id.btn_add);
		assertEquals("已加分", text(again));
		assertFalse(again.isEnabled());
	}
}
