/*
 * Drives the publish screen and the album grid. The first test posts for a topic: it is refused
 * until a photo is attached, then stored on the server with its text, topic code and picture. The
 * second test reuses one grid cell for the camera tile and checks that tapping it no longer
 * selects the photo. Shared static state (PhotoSelect.path and bm, Bimp.drr) is set or cleared
 * before use.
 */
package com.tallavia.work.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tallavia.work.AppTest;
import com.tallavia.work.R;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.module.gallery.AlbumPageActivity;
import com.tallavia.work.module.gallery.ImageBucket;
import com.tallavia.work.module.gallery.ImageItem;
import com.tallavia.work.utils.Bimp;
import com.tallavia.work.utils.MethodUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class PublishFragmentTest extends AppTest {

	@Test
	public void aLikeMePostNeedsAPhotoAndIsStoredWithItsPicture() throws Exception {
		Store.User me = member("阿花", 2);
		signIn(me);
		// The new post is expected at this index of the server's list.
		int posts = server.store.blogs.size();
		// as ZanMeFragmentActivity opens it
		TopicObject likeMe = new TopicObject();
		likeMe.setTitle("求你赞赞我吧");
		likeMe.setTopicCode("A000011");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishFragment.class)
				.putExtra(IntentCom.Intent_Top_Code, likeMe);
		PublishFragment publish = Robolectric.buildActivity(PublishFragment.class, open).setup().get();
		((EditText) publish.findViewById(R.id.edit_content)).setText("去海边看日出");
		// Text alone is not enough here: without a photo the post is refused with a toast.
		publish.findViewById(R.id.txt_right).performClick();
		assertEquals("请添加照片参与活动", ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.imageView1).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		assertEquals(PhotoSelect.class.getName(), pick.getComponent().getClassName());
		// a photo of the album, picked and handed back as PhotoSelect does
		File photo = new File(publish.getFilesDir(), "sea.jpg");
		Bitmap sea = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		sea.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			sea.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// PhotoSelect's static path and bitmap are set before the result arrives, as the screen
		// reads them there.
		PhotoSelect.path = photo.getPath();
		PhotoSelect.bm = MethodUtil.getimage(PhotoSelect.path);
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", PhotoSelect.path));

		publish.findViewById(R.id.txt_right).performClick();
		// The screen finishes once the server has answered the post.
		await(publish::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 1, server.store.blogs.size());
		Store.Blog post = server.store.blogs.get(posts);
		assertEquals(me.userCode, post.createrCode);
		assertEquals("去海边看日出", post.content);
		assertEquals("A000011", post.communityCode);
		assertEquals(1, post.pics.size());
		// The picture is fetched back from its URL; a 64 by 48 size shows the stored file kept the
		// photo's dimensions.
		try (InputStream in = new URL(post.pics.get(0)).openStream()) {
			Bitmap served = BitmapFactory.decodeStream(in);
			assertEquals(64, served.getWidth());
			assertEquals(48, served.getHeight());
		}
	}

	@Test
	public void theCameraTileInARecycledPhotoCellSelectsNothing() throws Exception {
		signIn(member("阿兰", 2));
		ImageBucket album = new ImageBucket();
		album.bucketName = "相机";
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			ImageItem photo = new ImageItem();
			photo.imagePath = "/sdcard/DCIM/" + name;
			album.imageList.add(photo);
		}
		// Bimp.drr is static and holds selections between tests, so it is emptied first.
		Bimp.drr.clear();
		AlbumPageActivity page = Robolectric.buildActivity(AlbumPageActivity.class,
				new Intent().putExtra("imageBucket", album)).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.albumset_gridview);
		// Position 0 is the camera tile, so position 2 is the second photo, b.jpg.
		View cell = grid.getAdapter().getView(2, null, grid);
		cell.findViewById(R.id.tag_ll).performClick();
		assertEquals(List.of("/sdcard/DCIM/b.jpg"), Bimp.drr);

		// the grid scrolls back up: the camera tile takes the photo's cell
		grid.getAdapter().getView(0, cell, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.shade).getVisibility());
		cell.findViewById(R.id.tag_ll).performClick();
		// The selection is unchanged: the reused cell's tap does not reach b.jpg.
		assertEquals(List.of("/sdcard/DCIM/b.jpg"), Bimp.drr);
	}
}
