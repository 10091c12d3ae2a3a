/*
 * Robolectric tests of the blog detail screen, run against the test server's store. Each test
 * publishes a post through the server API as one member, then opens the screen by its blog code as
 * another member or as the post's maker. The tests drive the screen with clicks and typed text,
 * use await to wait for asynchronous loads, and check both the views and the store's records. The
 * shown helper unwraps the list's header/footer adapter, so counts and items refer to data rows
 * only.
 */
package com.tallavia.work.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.CommentModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.PicShowActivity;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

public class CirclePicInfoActivityTest extends AppTest {

	/**
	 * Builds the detail screen through create, start and resume, with the blog code as its only
	 * extra. Callers sign in first, because the signed-in member decides what the screen shows, as
	 * the delete step relies on.
	 */
	private CirclePicInfoActivity open(String blogCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CirclePicInfoActivity.class)
				.putExtra(IntentCom.Intent_BLOG_CODE, blogCode);
		return Robolectric.buildActivity(CirclePicInfoActivity.class, intent).setup().get();
	}

	/** The rows of a list, without its header and footer. */
	private ListAdapter shown(ListView list) {
		// The cast holds only because ListView wraps its adapter in a HeaderViewListAdapter once a
		// header or footer is added.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aPostInFullIsLikedCommentedAndDeletedByItsMaker() throws Exception {
		Store.User her = member("小美", 2);
		Store.User me = member("阿强", 1);
		// A 64x48 red picture is compressed to JPEG and sent as Base64 in the blogImage array. Its
		// width of 64 later identifies the loaded picture.
		Bitmap sunset = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		sunset.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		sunset.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		JSONObject answer = postAs(her, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "海边的日落")
				.put("blogImage", new JSONArray().put(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT))));
		// The store's record supplies the blog code and, further down, the served picture path in
		// pics.
		Store.Blog post = server.store.blog(answer.getJSONObject("data").getString("blogCode"));
		// The like and the comment must come from someone other than the maker.
		signIn(me);
		CirclePicInfoActivity info = open(post.blogCode);
		TextView name = (TextView) info.findViewById(R.id.txt_name);
		// Waiting for the maker's name shows that the post details have arrived before the content
		// is read.
		await(() -> "小美".equals(name.getText().toString()));
		assertEquals("海边的日落", ((TextView) info.findViewById(R.id.txt_content)).getText().toString());
		// the picture as the server serves it, loaded by FinalBitmap
		ImageView pic = (ImageView) info.findViewById(R.id.img_pic);
		// The width check (64) tells the uploaded picture apart from any other BitmapDrawable the
		// view might hold while loading.
		await(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 64);

		TextView zan = (TextView) info.findViewById(R.id.txt_zan);
		zan.performClick();
		// The first click likes the post, so the store's count and the label both become 1. The
		// second click further down unlikes it, taking both back to 0.
		await(() -> server.store.zanCount(post) == 1 && "1".equals(zan.getText().toString()));
		((EditText) info.findViewById(R.id.et_sendmessage)).setText("真美");
		info.findViewById(R.id.btn_send).performClick();
		// The adapter is captured once, and await polls its count until the sent comment shows up.
		ListAdapter comments = shown((ListView) info.findViewById(R.id.mylistview));
		await(() -> comments.getCount() == 1);
		assertEquals("真美", ((CommentModel) comments.getItem(0)).getContent());

		// The like count starts the likers screen. Its start intent is handed to a real
		// ZanPersonListActivity, which lists the current member as the only liker.
		info.findViewById(R.id.zan_num).performClick();
		ZanPersonListActivity likers = Robolectric.buildActivity(ZanPersonListActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		ListAdapter list = shown((ListView) likers.findViewById(R.id.xlistview_friend_message));
		await(() -> list.getCount() == 1);
		assertEquals("阿强", ((UserObject) list.getItem(0)).getName());
		// Tapping the picture starts PicShowActivity with a one-item list holding the served path
		// of the post's first picture.
		pic.performClick();
		Intent show = shadowOf(info).getNextStartedActivity();
		assertEquals(PicShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(Collections.singletonList(post.pics.get(0)), show.getStringArrayListExtra(IntentCom.Intent_picShow));
		zan.performClick();
		await(() -> server.store.zanCount(post) == 0 && "0".equals(zan.getText().toString()));

		// When the maker reopens the post, the right-hand title text becomes the delete action.
		// Confirming with the dialog's positive button finishes the screen and removes the blog
		// from the store.
		signIn(her);
		CirclePicInfoActivity mine = open(post.blogCode);
		TextView delete = (TextView) mine.findViewById(R.id.txt_right);
		await(() -> "删除".equals(delete.getText().toString()));
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(mine::isFinishing);
		assertNull(server.store.blog(post.blogCode));
	}

	/**
	 * Checks that a comment row reused for a commenter without a head picture shows the default
	 * picture instead of keeping the previous commenter's picture.
	 */
	@Test
	public void aRecycledCommentRowShowsTheDefaultPictureForACommenterWithoutOne() throws Exception {
		Store.User her = member("小丽", 2), pictured = member("有头像的", 1), plain = member("没头像的", 1);
		Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Only this commenter gets a head picture, which the server saves from a 40x40 JPEG.
		pictured.headUrl = server.savePicture(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
		String blog = postAs(her, HttpConfig.URL_PUBLISH_ACTIVITY, new JSONObject().put("blogContent", "新发型"))
				.getJSONObject("data").getString("blogCode");
		// Both commenters reply to the post with replayType 1 and the same text.
		for (Store.User u : new Store.User[] { pictured, plain }) {
			postAs(u, HttpConfig.URL_FIND_FRIENDS_REPLY, new JSONObject().put("blogCode", blog).put("replayType", 1).put("content", "好看"));
		}
		signIn(her);
		ListView list = (ListView) open(blog).findViewById(R.id.mylistview);
		ListAdapter comments = shown(list);
		await(() -> comments.getCount() == 2);
		// The test does not fix the order of the two comments, so it looks up the pictured
		// commenter's index (0 or 1), and the other comment is at 1 minus that index.
		int withPicture = "有头像的".equals(((CommentModel) comments.getItem(0)).getCreaterName()) ? 0 : 1;
		View row = comments.getView(withPicture, null, list);
		ImageView pic = (ImageView) row.findViewById(R.id.iv_comm_user_pic);
		await(() -> !(pic.getDrawable() instanceof BitmapDrawable)); // the commenter's picture, drawn round
		// Passing the same row as convertView makes the adapter reuse it for the other commenter,
		// so the same ImageView is checked again.
		comments.getView(1 - withPicture, row, list);
		assertEquals("没头像的", ((TextView) row.findViewById(R.id.tv_com_name)).getText().toString());
		assertEquals(BitmapDrawable.class, pic.getDrawable().getClass()); // the default one
	}
}
