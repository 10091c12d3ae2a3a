/*
 * Checks the first-profile screen that follows registering. One test fills every field through the
 * real pickers, city and circle screens and avatar crop, then checks what the server stored and
 * that Home opens. Another taps Done with the fields filled one by one and reads the toast for
 * each missing field, handing back city and circle results directly. A third checks that a search
 * typed and cleared within the delay leaves the recommended circles in place. Each test first
 * makes a member with registered(), which sets the signed-in user and runs the launch screen once.
 */
package com.tallavia.work.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.CircleObject;
import com.tallavia.work.model.CityModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.ui.LauchActivity;
import com.tallavia.work.ui.publish.PhotoSelect;
import com.tallavia.work.view.datepicker.Base_WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class FillUsrInfoActivityTest extends AppTest {
	/** After the first start (which takes the location), a member just registered, signed in as RegisterActivity leaves it. */
	private Store.User registered() {
		// A fresh member with a mobile number and password on the server; WorkApp gets its code
		// and token as the signed-in user.
		Store.User u = server.store.newUser();
		u.mobile = "13500" + server.store.code("");
		u.password = "abc123";
		UserObject me = new UserObject();
		me.setUserCode(u.userCode);
		me.setToken(u.token);
		WorkApp.setUserMe(me);
		Robolectric.buildActivity(LauchActivity.class).setup();
		// The launch screen's posted work must run on the main looper before the profile screen
		// opens.
		shadowOf(Looper.getMainLooper()).idle();
		return u;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The wheels count from zero: years from 1900 and months and days from one, so 1995-5-20 sets
	 * items 95, 4 and 19.
	 */
	private static void pickBirthday(Activity a, int year, int month, int day) {
		a.findViewById(R.id.birthday_ll).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((Base_WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((Base_WheelView) picker.findViewById(R.id.month)).setCurrentItem(month - 1);
		((Base_WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/**
	 * Writes a square red PNG of the given size, making the parent folders first.
	 */
	private static File picture(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void theFirstProfileIsStoredAndEntersHome() throws Exception {
		Store.User u = registered();
		FillUsrInfoActivity a = Robolectric.buildActivity(FillUsrInfoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.nickname_tv)).setText("阿青");
		pickBirthday(a, 1995, 5, 20);
		// Shown without padding here, while the server gets 1995-05-20.
		assertEquals("1995-5-20", text(a, R.id.bir_tv));
		a.findViewById(R.id.loving).performClick();
		a.findViewById(R.id.female).performClick();

		a.findViewById(R.id.hometown_ll).performClick();
		SelectCityActivity city = openStarted(a, SelectCityActivity.class);
		ListView provinces = (ListView) city.findViewById(R.id.province);
		await(() -> provinces.getCount() > 0);
		// Position 2 is the province whose city list holds 深圳市 as its second entry.
		provinces.performItemClick(null, 2, 2);
		GridView cities = (GridView) city.findViewById(R.id.city);
		await(() -> cities.getChildCount() == 3);
		cities.getChildAt(1).performClick();
		returnResult(a, city);
		assertEquals("广东-深圳市", text(a, R.id.hometown_tv));

		a.findViewById(R.id.circle_ll).performClick();
		SelectCircleActivity circle = openStarted(a, SelectCircleActivity.class);
		ListView circles = (ListView) circle.findViewById(R.id.lv);
		// Before any search the list shows recommended circles, 科技园南区 at position 1.
		await(() -> circles.getCount() > 2);
		assertEquals("科技园南区", ((CircleObject) circles.getItemAtPosition(1)).getName());
		((EditText) circle.findViewById(R.id.search)).setText("光谷");
		// One second of main looper time lets the delayed search run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> circles.getCount() == 3);
		// Position 1 is 光谷园区, whose code C0007 the server stores.
		circles.performItemClick(null, 1, 1);
		returnResult(a, circle);
		assertEquals("光谷园区", text(a, R.id.circle_tv));

		a.findViewById(R.id.avatar_ll).performClick();
		Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelect.class.getName(), photo.getComponent().getClassName());
		PhotoSelect.path = picture(new File(WorkApp.workApp.getCacheDir(), "photo.png"), 600).getPath();
		shadowOf(a).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("path", PhotoSelect.path));
		// Picking a photo starts a crop; the test writes a 300-pixel picture to the crop's output
		// path as the crop would.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		ImageView avatar = (ImageView) a.findViewById(R.id.avatar);
		// The avatar is set once a bitmap whose corner pixel is red is shown.
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

		// Earlier started screens are cleared, so the wait below ends on the start that Done
		// makes.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.txt_right).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("阿青", u.name);
		assertEquals("1995-05-20", u.birtaday);
		assertEquals(2, u.sex);
		assertEquals(2, u.emotionStatus);
		// Hometown and current town both take the chosen city's key.
		assertEquals("440300", u.hometown);
		assertEquals("440300", u.nowtown);
		assertEquals("C0007", u.enterpriseCode);
		assertTrue(u.headUrl.startsWith(server.baseUrl()));
		assertEquals("阿青", WorkApp.getUserMe().getName());
		assertEquals(u.headUrl, WorkApp.getUserMe().getHeadUrl());
	}

	@Test
	public void eachEmptyFieldShowsItsMessage() {
		// The order of checks is name, birthday, hometown, circle, then avatar; each toast names
		// the first empty field.
		registered();
		FillUsrInfoActivity a = Robolectric.buildActivity(FillUsrInfoActivity.class).setup().get();
		View done = a.findViewById(R.id.txt_right);
		done.performClick();
		assertEquals("请设置用户名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.nickname_tv)).setText("阿青");
		done.performClick();
		assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
		pickBirthday(a, 1990, 1, 1);
		done.performClick();
		assertEquals("请选择家乡", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.hometown_ll).performClick();
		Intent hometown = shadowOf(a).getNextStartedActivityForResult().intent;
		CityModel province = new CityModel();
		province.key = "420000";
		province.value = "湖北";
		CityModel city = new CityModel();
		city.key = "420100";
		city.value = "武汉市";
		// The city screen's result is handed back directly as a province and a city model.
		shadowOf(a).receiveResult(hometown, Activity.RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city));
		done.performClick();
		assertEquals("请选择所在圈子", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.circle_ll).performClick();
		Intent circle = shadowOf(a).getNextStartedActivityForResult().intent;
		CircleObject c = new CircleObject();
		c.communityCode = "C0007";
		c.name = "光谷园区";
		// The circle screen's result is handed back as one circle object.
		shadowOf(a).receiveResult(circle, Activity.RESULT_OK, new Intent().putExtra("circle", c));
		done.performClick();
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLetterTypedAndDeletedWithinTheDelayLeavesTheRecommendedCircles() throws Exception {
		registered();
		SelectCircleActivity circle = Robolectric.buildActivity(SelectCircleActivity.class,
				new Intent(WorkApp.workApp, SelectCircleActivity.class).putExtra("homeCityCode", "420100")).setup().get();
		ListView circles = (ListView) circle.findViewById(R.id.lv);
		await(() -> circles.getCount() > 3);
		assertEquals("光谷园区", ((CircleObject) circles.getItemAtPosition(3)).getName()); // the hometown's, after the city's two
		((EditText) circle.findViewById(R.id.search)).setText("光");
		((EditText) circle.findViewById(R.id.search)).setText("");
		// Typing then clearing within the delay must not leave the search's answer in the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Any answer still in flight is awaited before the list is read again.
		awaitAnswers();
		assertEquals("光谷园区", ((CircleObject) circles.getItemAtPosition(3)).getName());
	}
}
