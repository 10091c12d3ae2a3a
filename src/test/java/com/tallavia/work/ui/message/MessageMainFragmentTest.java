/*
 * Tests the home screen's message list. A remark name set through the update-friend API replaces a
 * friend's name, private conversations are listed newest first, and the circle conversation sits
 * in a header row with its own unread count. A long press deletes a conversation after
 * confirmation. The floating action menu opens three screens with type extras 0, 1 and 2.
 */
package com.tallavia.work.ui.message;

import static com.tallavia.work.ui.message.Views.header;
import static com.tallavia.work.ui.message.Views.rows;
import static com.tallavia.work.ui.message.Views.text;
import static com.tallavia.work.ui.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.RapidFloatingButton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

public class MessageMainFragmentTest extends AppTest {

	@Test
	public void conversationsNewestFirstUnderRemarkNamesTheCircleRowAndTheMenu() throws Exception {
		Store.User me = member("阿强", 1), fang = member("小芳", 2), li = member("小丽", 2), wang = member("老王", 1);
		signIn(me);
		postAs(me, HttpConfig.URL_UPDATE_FRIEND, new JSONObject().put("friendCode", fang.userCode).put("backupName", "芳芳"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		startServices();
		// Waiting until the app's remark map holds the friend makes the first conversation show
		// the remark name.
		await(() -> WorkApp.getUserRemarkMap().containsKey(fang.userCode));
		new Phone(fang).say(me, "早");
		// The 5 ms pause gives the two private texts distinct send times, so the later one sorts
		// first.
		Thread.sleep(5);
		new Phone(li).say(me, "你好");
		new Phone(wang).sayInCircle("今晚聚餐");

		View list = home.findViewById(R.id.xlistview_friend_message);
		assertEquals(List.of("小丽", "芳芳"), texts(list, R.id.text_friend_nickname));
		View circle = header(list, R.id.linear_friend_message_item);
		assertEquals(me.circleName, text(circle, R.id.text_friend_nickname));
		assertEquals("今晚聚餐", text(circle, R.id.text_friend_context));
		assertEquals("1", text(circle, R.id.txt_new_msg));
		circle.performClick();
		assertEquals(GroupChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Row 1 is the older conversation, the one under the remark name. Confirming the dialog
		// removes it and leaves one row.
		rows(list).get(1).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该记录？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals(List.of("小丽"), texts(list, R.id.text_friend_nickname));

		// The label list is found among the layout's children by type; if there were several, the
		// loop would keep the last one.
		ViewGroup menu = null;
		ViewGroup layout = (ViewGroup) home.findViewById(R.id.label_list_sample_rfal);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof RapidFloatingActionContentLabelList) {
				menu = (ViewGroup) layout.getChildAt(i);
			}
		}
		// Menu item i must start screens[i] with type extra i: QiuboListFragmentActivty with type
		// 0, then TruthDareListActivity with types 1 and 2.
		Class<?>[] screens = { QiuboListFragmentActivty.class, TruthDareListActivity.class, TruthDareListActivity.class };
		for (int i = 0; i < 3; i++) {
			// The floating button is clicked on each pass, so the menu is visible before one of
			// its labels is clicked.
			home.findViewById(R.id.label_list_sample_rfab).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			menu.getChildAt(i).findViewById(R.id.rfab__content_label_list_label_tv).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(i, next.getIntExtra("type", 0));
		}
	}
}
