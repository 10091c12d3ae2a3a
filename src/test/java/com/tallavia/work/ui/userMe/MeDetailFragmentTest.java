/*
 * Drives the home screen's fourth pager page, the member's own profile, against the test server. A
 * member is set up in the store with a post, a follower and a gift; the test then signs in, checks
 * the header fields and counts, sends another gift and waits for the counts to refresh. It then
 * reads the adapters behind the inner tab pages, opens the fans tab, and taps the head picture and
 * each pop-up menu entry, checking which screen each tap starts. A second test opens another
 * member's detail screen through MeDetailFragment.enterIn.
 */
package com.tallavia.work.ui.userMe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.adapter.PictureListAdatper;
import com.tallavia.work.adapter.UserAttentionAdatper;
import com.tallavia.work.adapter.UserGiftListAdapter;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.PicShowActivity;
import com.tallavia.work.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

public class MeDetailFragmentTest extends AppTest {

	/** A page of a pager (the pager adapters' fragments are tagged by the pager's id and the position). */
	private static View page(HomeActivity home, int pager, int position) {
		// If the pager has not yet created the fragment for that position, findFragmentByTag gives
		// null and the next line throws.
		Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
		return page.getView();
	}

	private static Object list(View page) {
		// ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
		// views; getWrappedAdapter returns the app's own adapter, so the caller can cast it.
		return ((HeaderViewListAdapter) ((XListView) page.findViewById(R.id.xlistview_friend_message)).getAdapter())
				.getWrappedAdapter();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String started(HomeActivity home) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
		// check the screens started, one after another in order.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMeTabShowsTheMemberItsPagesAndCountsThatComeAgainWhenAGiftArrives() throws Exception {
		// Fields set directly on the store record before signIn are the ones the profile header
		// shows later.
		Store.User me = member("林小雨", 2);
		me.age = 24;
		me.emotionStatus = 2;
		me.userDesc = "爱笑的姑娘";
		me.ingot = 30;
		me.coin = 8;
		me.headUrl = server.savePicture("AAAA");
		Store.Blog post = new Store.Blog();
		post.blogCode = server.store.code("B");
		post.createrCode = me.userCode;
		// One post with two pictures: the photo count in tab1 and the picture list both come to 2,
		// so both count pictures rather than posts.
		post.pics.add(server.savePicture("AAAA"));
		post.pics.add(server.savePicture("AAAA"));
		post.createTime = Store.now();
		server.store.blogs.add(post);
		Store.User friend = member("张强", 1);
		friend.ingot = 100;
		// optType 1 makes the friend follow the member, which gives the single fan counted in tab4
		// and listed on the fans page.
		postAs(friend, HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", me.userCode).put("optType", 1));
		postAs(friend, HttpConfig.URL_SEND_GIFT, new JSONObject().put("giftCode", "a01").put("friendCode", me.userCode));
		signIn(me);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		startServices();
		// The coins start at 30, so 35 means a reward of 5 was granted; the header below still
		// shows 30 and changes to 35 only after the next gift triggers a refresh.
		await(() -> me.ingot == 35); // the day's login reward
		home.findViewById(R.id.rl_home_me).performClick();
		View tab = page(home, R.id.vp_home, 3);
		assertEquals("照片 2", text(tab, R.id.tab1)); // the counts of the login answer, on the first view
		assertEquals("粉丝 1", text(tab, R.id.tab4));
		assertEquals("林小雨", text(tab, R.id.txt_left));
		assertEquals("24", text(tab, R.id.txt_sex));
		// emotionStatus 2 is shown as element 1 of the emotion array, so the status is read
		// one-based.
		assertEquals(home.getResources().getStringArray(R.array.emotion)[1], text(tab, R.id.txt_qinggan));
		assertEquals(me.circleName, text(tab, R.id.txt_company));
		assertEquals("爱笑的姑娘", text(tab, R.id.txt_content));
		assertEquals("元宝 30", text(tab, R.id.txt_yuanbao));
		assertEquals("爱币 8", text(tab, R.id.txt_love));

		// another gift: the server tells the member's app, which fetches the counts again
		postAs(friend, HttpConfig.URL_SEND_GIFT, new JSONObject().put("giftCode", "a03").put("friendCode", me.userCode));
		// The wait is on the gift count alone; the other counts are read straight after it, with
		// no further wait.
		await(() -> text(tab, R.id.tab2).equals("礼物 2"));
		assertEquals("4", text(tab, R.id.txt_charm)); // the gifts' 1 + 2 and the day's login reward
		assertEquals("元宝 35", text(tab, R.id.txt_yuanbao));
		assertEquals("照片 2", text(tab, R.id.tab1));
		assertEquals("关注 0", text(tab, R.id.tab3));
		assertEquals("粉丝 1", text(tab, R.id.tab4));

		PictureListAdatper pictures = (PictureListAdatper) list(page(home, R.id.tabs, 0));
		UserGiftListAdapter gifts = (UserGiftListAdapter) list(page(home, R.id.tabs, 1));
		// The inner tab pages load their lists separately, so the test waits for both before
		// reading them.
		await(() -> pictures.getLists().size() == 2 && !gifts.getLists().isEmpty());
		assertEquals("玫瑰", gifts.getLists().get(gifts.getLists().size() - 1).getName());
		assertEquals("张强", gifts.getLists().get(0).getSendName());
		// Tapping the header's fourth tab opens the fans page, which is position 3 of the inner
		// pager.
		tab.findViewById(R.id.ll_tab4).performClick();
		UserAttentionAdatper fans = (UserAttentionAdatper) list(page(home, R.id.tabs, 3));
		await(() -> fans.getDataList().size() == 1);
		assertEquals("张强", fans.getDataList().get(0).getName());

		tab.findViewById(R.id.img_head).performClick();
		assertEquals(PicShowActivity.class.getName(), started(home));
		tab.findViewById(R.id.txt_right).performClick();
		// The menu is the latest pop-up window the application's shadow recorded; each entry below
		// starts one screen, which started takes off the queue in turn.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.txt_cz).performClick();
		assertEquals(IngotRechargeActivity.class.getName(), started(home));
		menu.findViewById(R.id.txt_modify).performClick();
		assertEquals(EditUsrInfoActivity.class.getName(), started(home));
		menu.findViewById(R.id.txt_setting).performClick();
		assertEquals(SettingFragment.class.getName(), started(home));
		menu.findViewById(R.id.txt_share).performClick();
		// Sharing opens a dialog rather than a screen, so the dialog's title is checked instead.
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void enterInOpensTheMembersDetailPage() throws Exception {
		Store.User star = member("陈星", 2);
		signIn(member("王磊", 1));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserObject user = new UserObject();
		user.setUserCode(star.userCode);
		// enterIn is given a UserObject that holds only the user code; the detail screen fetches
		// the rest, so the name appears in its title only after the server answers.
		MeDetailFragment.enterIn(home, user);
		PersonalInfoDetailActivity profile = openStarted(home, PersonalInfoDetailActivity.class);
		await(() -> text(profile.getWindow().getDecorView(), R.id.txt_back).equals("陈星"));
	}
}
