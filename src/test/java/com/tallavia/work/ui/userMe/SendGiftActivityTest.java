/*
 * Sends gifts from another member's detail screen through the gift list and its confirm dialog. It
 * checks the sender's coins, the receiver's charm, the gift count on the profile, the receiver's
 * gift list on the server and the chat message the gift produces. The give helper carries out one
 * purchase: it opens the list, pulls up for the second page, taps the named gift, confirms it, and
 * returns the gift screen so that the caller can hand its result to the profile. The test sets the
 * store's coin balance directly to try a refusal, a normal gift and a gift that costs the whole
 * balance.
 */
package com.tallavia.work.ui.userMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.model.GiftModel;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.service.UserTallyService;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.HttpConfig;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class SendGiftActivityTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the gift list from the profile, taps the gift named name and confirms it in its dialog. */
	private SendGiftActivity give(PersonalInfoDetailActivity profile, String name, String price) {
		profile.findViewById(R.id.layout_send_gift).performClick();
		SendGiftActivity gifts = openStarted(profile, SendGiftActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.xlistview_friend_message);
		ListAdapter row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The grid's adapter is set only once the first page of gifts has arrived, so the wait is
		// on it being non-null.
		await(() -> ((GridView) row.getView(0, null, list).findViewById(R.id.gridView)).getAdapter() != null);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // pulled up: the sixteenth gift
		// The first page holds 15 gifts, and one pull-up brings the 16th.
		await(() -> ((GridView) row.getView(0, null, list).findViewById(R.id.gridView)).getAdapter().getCount() == 16);
		GridView grid = (GridView) row.getView(0, null, list).findViewById(R.id.gridView);
		// Every cell whose gift has this name is tapped, and the tap opens the dialog checked
		// below.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GiftModel) grid.getAdapter().getItem(i)).getName().equals(name)) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.layout_gift).performClick();
			}
		}
		GiftItemInfoDialog dialog = openStarted(gifts, GiftItemInfoDialog.class);
		assertEquals(name, text(dialog, R.id.txt_name));
		assertEquals(price, text(dialog, R.id.txt_num));
		// exitBtn1 confirms the gift; returnResult passes the dialog's result back to the gift
		// screen, which then finishes.
		dialog.findViewById(R.id.exitBtn1).performClick();
		returnResult(gifts, dialog);
		await(gifts::isFinishing);
		return gifts;
	}

	@Test
	public void aGiftCostsTheSenderItsIngotsAndReachesTheReceiverUnlessTheIngotsAreTooFew() throws Exception {
		Store.User me = member("王磊", 1);
		Store.User star = member("陈星", 2);
		me.ingot = 1025;
		signIn(me);
		Robolectric.buildActivity(HomeActivity.class).setup();
		startServices();
		// The coins start at 1025, so 1030 means the login reward of 5 has been granted.
		await(() -> me.ingot == 1030 && !UserTallyService.isLoading); // the day's login reward, the counts
		List<MessageDetailModel> received = new ArrayList<MessageDetailModel>();
		class Phone implements RongIMClient.ConnectCallback {
			public void onSuccess(String userId) {
			}

			public void onError(ErrorCode errorCode) {
			}
		}
		RongIMClient phone = RongIMClient.connect(star.imToken, new Phone());
		// Every message that reaches the receiver's connection is parsed from its text as a
		// MessageDetailModel and kept for the checks below.
		phone.setOnReceiveMessageListener((message, left) -> received
				.add(new Gson().fromJson(((TextMessage) message.getContent()).getContent(), MessageDetailModel.class)));
		shadowOf(Looper.getMainLooper()).idle();
		PersonalInfoDetailActivity profile = Robolectric
				.buildActivity(PersonalInfoDetailActivity.class, new Intent().putExtra("userCode", star.userCode)).setup().get();
		await(() -> text(profile, R.id.tab2).equals("礼物 0"));

		// spent on another phone: the app still counts the ingots it saw, the server refuses
		me.ingot = 15;
		// The chocolate costs 20 and only 15 coins are left, so the server's refusal shows as a
		// toast and nothing changes for either member.
		SendGiftActivity refused = give(profile, "巧克力", "20");
		assertEquals("你的元宝数不足，请充值！", ShadowToast.getTextOfLatestToast());
		returnResult(profile, refused);
		assertEquals("礼物 0", text(profile, R.id.tab2));
		assertEquals(15, me.ingot);
		assertEquals(0, star.charm);

		// The rose costs 10 and gives 1 charm: the coins go from 15 to 5 and the charm from 0 to
		// 1.
		returnResult(profile, give(profile, "玫瑰", "10"));
		assertEquals(5, me.ingot);
		assertEquals(1, star.charm);
		assertEquals("礼物 1", text(profile, R.id.tab2));
		JSONArray got = postAs(star, HttpConfig.URL_GET_USERGIFT, new JSONObject().put("userCode", star.userCode))
				.getJSONObject("data").getJSONArray("items");
		assertEquals("玫瑰 王磊", got.getJSONObject(0).getString("name") + " " + got.getJSONObject(0).getString("sendName"));
		// The gift reaches the receiver as a chat message of content type 7; exactly one
		// chat-type-1 message arrives, and it carries the gift code a01 in its file path.
		await(() -> received.stream().anyMatch(m -> m.getContentType() == 7 && m.getChatType() == 1));
		MessageDetailModel message = received.stream().filter(m -> m.getChatType() == 1).findFirst().get();
		assertEquals(me.userCode + " [礼物] a01", message.getSendId() + " " + message.getMessage() + " " + message.getFilePath());
		assertFalse(received.stream().anyMatch(m -> m.getChatType() == 1 && m != message));

		// the sixteenth gift, which the pull-up brings, for what the server holds
		me.ingot = 1000;
		// The castle costs 1000 and gives 100 charm: a balance of exactly 1000 is enough and
		// leaves 0, and the charm goes from 1 to 101.
		returnResult(profile, give(profile, "城堡", "1000"));
		assertEquals("0 101 礼物 2", me.ingot + " " + star.charm + " " + text(profile, R.id.tab2));
	}
}
