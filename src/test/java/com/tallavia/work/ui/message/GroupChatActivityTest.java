/*
 * Tests the circle's group chat. A Phone for another circle member sends to the group named B plus
 * the circle id, and the home list's header row counts the message as unread. Opening
 * GroupChatActivity clears that badge. The reply reaches the phone under the same group message
 * id, and later texts keep their order while the badge stays hidden.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.header;
import static com.tallavia.work.ui.message.Views.text;
import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.ui.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class GroupChatActivityTest extends AppTest {

	@Test
	public void circleMembersTalkInTheCircleChat() throws Exception {
		Store.User me = member("阿强", 1), wang = member("老王", 1);
		signIn(me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		startServices();
		Phone phone = new Phone(wang);
		phone.sayInCircle("有人吗");
		// The circle's conversation is a header of the message list, found by its item layout id,
		// not one of the adapter rows.
		View circle = header(home.findViewById(R.id.xlistview_friend_message), R.id.linear_friend_message_item);
		assertEquals("1", text(circle, R.id.txt_new_msg));

		GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
		Phone.idle();
		assertEquals(me.circleName, text(chat.findViewById(R.id.txt_back)));
		assertEquals(List.of("老王"), texts(chat.findViewById(R.id.lv_data), R.id.tv_username));
		// The header is looked up afresh before each check.
		circle = header(home.findViewById(R.id.xlistview_friend_message), R.id.linear_friend_message_item);
		assertEquals(View.GONE, circle.findViewById(R.id.txt_new_msg).getVisibility());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我在");
		chat.findViewById(R.id.btn_send).performClick();
		Phone.idle();
		MessageDetailModel got = phone.received.get(0);
		assertEquals("我在", got.getMessage());
		// The reply's message id matches the B-plus-circle-id form that Phone uses for circle
		// texts.
		assertEquals("B" + me.circleId, got.getMessageId());
		phone.sayInCircle("那晚上见");
		assertEquals(List.of("有人吗", "我在", "那晚上见"), texts(chat.findViewById(R.id.lv_data), R.id.tv_chatcontent));
		circle = header(home.findViewById(R.id.xlistview_friend_message), R.id.linear_friend_message_item);
		assertEquals("那晚上见", text(circle, R.id.text_friend_context));
		assertEquals(View.GONE, circle.findViewById(R.id.txt_new_msg).getVisibility());
	}
}
