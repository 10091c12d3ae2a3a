/*
 * Walks the profile editor from the Me tab: the name, signature, birthday, emotion, hometown,
 * circle and avatar are each changed on their own screens or dialogs. The name and signature
 * screens save to the server as they finish, and Done on the editor saves the rest. The Me tab,
 * resumed, then shows the new values and the fan count from the save answer. A second test checks
 * that the signature screen refuses a letter added to a text already over its limit.
 */
package com.tallavia.work.ui.userMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.model.CircleObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.register.SelectCircleActivity;
import com.tallavia.work.ui.register.SelectCityActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.tallavia.work.view.datepicker.Base_WheelView;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class EditUsrInfoActivityTest extends AppTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Found through the decor view, so a view that the content view does not hold is still
		// found.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clears the field and types text into it. */
	private static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.getText().clear();
		field.append(text);
	}

	@Test
	public void theEditedProfileIsSavedAndShownOnTheMeTab() throws Exception {
		Store.User me = member("林小雨", 2);
		me.birtaday = "1998-05-06";
		me.userDesc = "爱笑的姑娘";
		// The old head URL is kept to check that Done stores a new one.
		String oldHead = me.headUrl = server.savePicture("AAAA");
		// One follower, read back as the fan count on the Me tab.
		postAs(member("张强", 1), HttpConfig.URL_USER_ATTENCE, new JSONObject().put("friendCode", me.userCode).put("optType", 1));
		signIn(me);
		ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = started.get();
		home.findViewById(R.id.rl_home_me).performClick();
		// The Me tab is the pager's fragment at position 3, found by the tag the pager gives it.
		View tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":3").getView();
		tab.findViewById(R.id.txt_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_modify)
				.performClick();
		EditUsrInfoActivity edit = openStarted(home, EditUsrInfoActivity.class);
		assertEquals("林小雨", text(edit, R.id.nickname_tv));
		assertEquals("1998-05-06", text(edit, R.id.bir_tv));

		// the name: an empty one is refused, another is stored
		edit.findViewById(R.id.nickname_ll).performClick();
		NickNameEditActivity name = openStarted(edit, NickNameEditActivity.class);
		type(name, R.id.edit_content, "");
		name.findViewById(R.id.txt_right).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		// An empty name keeps the screen open.
		assertFalse(name.isFinishing());
		type(name, R.id.edit_content, "小雨点");
		name.findViewById(R.id.txt_right).performClick();
		await(name::isFinishing);
		// The name screen saves to the server before it finishes.
		assertEquals("小雨点", me.name);
		returnResult(edit, name);
		assertEquals("小雨点", text(edit, R.id.nickname_tv));

		// the signature: 70 units at most (an ASCII letter is half of one)
		edit.findViewById(R.id.label_ll).performClick();
		ContentEditActivity signature = openStarted(edit, ContentEditActivity.class);
		assertEquals("爱笑的姑娘", text(signature, R.id.edit_content));
		// 150 ASCII letters are cut to 140, which is 70 units, so 0 of 70 remain.
		type(signature, R.id.edit_content, new String(new char[150]).replace('\0', 'a'));
		assertEquals(140, text(signature, R.id.edit_content).length());
		assertEquals("0|70", text(signature, R.id.txt_count));
		type(signature, R.id.edit_content, "今天也要开心");
		signature.findViewById(R.id.txt_right).performClick();
		await(signature::isFinishing);
		assertEquals("今天也要开心", me.signature);
		returnResult(edit, signature);
		assertEquals("今天也要开心", text(edit, R.id.label_tv));

		// the birthday and the emotion
		edit.findViewById(R.id.bir_ll).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((Base_WheelView) date.findViewById(R.id.year)).setCurrentItem(1995 - 1900);
		((Base_WheelView) date.findViewById(R.id.month)).setCurrentItem(2);
		((Base_WheelView) date.findViewById(R.id.day)).setCurrentItem(9);
		date.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("1995-03-10", text(edit, R.id.bir_tv));
		edit.findViewById(R.id.emotion_ll).performClick();
		// Item 1 of the emotion list, stored as 2 and shown as the array's entry 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// the hometown (广东-深圳市) and the circle, chosen on their screens
		edit.findViewById(R.id.hometown_ll).performClick();
		SelectCityActivity city = openStarted(edit, SelectCityActivity.class);
		ListView provinces = (ListView) city.findViewById(R.id.province);
		await(() -> provinces.getAdapter().getCount() > 2);
		provinces.performItemClick(null, 2, 0);
		GridView cities = (GridView) city.findViewById(R.id.city);
		// The city is tapped through the adapter's view at position 1, not a laid-out child.
		cities.getAdapter().getView(1, null, cities).performClick();
		returnResult(edit, city);
		assertEquals("广东-深圳市", text(edit, R.id.hometown_tv));
		edit.findViewById(R.id.company_ll).performClick();
		SelectCircleActivity circle = openStarted(edit, SelectCircleActivity.class);
		type(circle, R.id.search, "张江");
		((EditText) circle.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		XListView circles = (XListView) circle.findViewById(R.id.lv);
		await(() -> circles.getAdapter().getCount() == 3 // the header, the circle found, the footer
				&& ((CircleObject) circles.getAdapter().getItem(1)).getName().equals("张江园区"));
		circles.performItemClick(null, 1, 0);
		returnResult(edit, circle);
		assertEquals("张江园区", text(edit, R.id.company_tv));

		// the avatar: a picture of the gallery, cropped
		edit.findViewById(R.id.avatar_ll).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2)
				.performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A gallery pick returns a content URI; a crop follows, and the test writes a 30-pixel
		// JPEG to the crop's output path.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

		edit.findViewById(R.id.txt_right).performClick();
		await(edit::isFinishing);
		assertEquals("小雨点", me.name);
		assertEquals("今天也要开心", me.userDesc);
		assertEquals("1995-03-10", me.birtaday);
		assertEquals(2, me.emotionStatus);
		assertEquals("440300", me.hometown);
		assertEquals("C0010", me.enterpriseCode);
		// The cropped picture is uploaded under /files/ and replaces the old head.
		assertTrue(me.headUrl.startsWith(server.baseUrl() + "/files/") && !me.headUrl.equals(oldHead));

		// Pausing and resuming Home makes the Me tab show the saved profile.
		started.pause().resume();
		assertEquals("小雨点", text(tab, R.id.txt_left));
		assertEquals("张江园区", text(tab, R.id.txt_company));
		assertEquals(String.valueOf(me.age), text(tab, R.id.txt_sex));
		assertEquals(home.getResources().getStringArray(R.array.emotion)[1], text(tab, R.id.txt_qinggan));
		assertEquals("今天也要开心", text(tab, R.id.txt_content));
		assertEquals("粉丝 1", text(tab, R.id.tab4)); // the counts of the profile-update answer
	}

	@Test
	public void aLetterTypedAtTheStartOfASignatureAlreadyOverTheLimitIsDropped() throws Exception {
		Store.User me = member("林小雨", 2);
		// field.setSelection(0) puts the cursor at the start before the letter is inserted.
		me.userDesc = new String(new char[80]).replace('\0', '好'); // 80 units, 10 over the limit
		EditUsrInfoActivity edit = Robolectric.buildActivity(EditUsrInfoActivity.class, new Intent().putExtra("data", signIn(me)))
				.setup().get();
		edit.findViewById(R.id.label_ll).performClick();
		ContentEditActivity signature = openStarted(edit, ContentEditActivity.class);
		EditText field = (EditText) signature.findViewById(R.id.edit_content);
		field.setSelection(0);
		field.getText().insert(0, "a");
		// The added letter is dropped, and the count shows 70 minus 80, that is -10.
		assertEquals(me.userDesc, text(signature, R.id.edit_content));
		assertEquals("-10|70", text(signature, R.id.txt_count));
	}
}
