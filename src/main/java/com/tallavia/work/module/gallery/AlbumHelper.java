/*
 * Reads the device's external image store through a ContentResolver and groups the images into
 * albums keyed by bucket id. One shared instance holds the resolver and a cache of albums, and
 * init must supply a Context before the first read. getImagesBucketList rebuilds the cache on
 * first use or on request. It first maps image ids to thumbnail paths, then walks every image
 * newest first, attaching each one to its album together with its thumbnail path.
 */
package com.tallavia.work.module.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过MediaStore读取手机里的图片，按相册分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	/** 相册id -> 相册，保持读取顺序 **/
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set only after a full pass completes, so a failed read is retried on the next call even
	 * without refresh.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * 使用其他方法前调用
	 */
	public void init(Context context) {
		// Only the first Context's resolver is kept. Without init, cr stays null, the queries
		// throw inside their try blocks, and the album list comes back empty.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到相册列表，每个相册至少有一张图片
	 *
	 * @param refresh 为true时重新读取，否则第一次读取后使用缓存
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, but the ImageBucket objects in it are the cached ones, so
		// changing them changes the cache.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * 图片id -> 缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
					MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
			while (cur != null && cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		// Cleared first so a rebuild never appends to the old result; if the query then fails, the
		// list stays empty.
		bucketList.clear();
		Map<String, String> thumbnails = getThumbnails();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
					MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cur != null && cur.moveToNext()) {
				String id = cur.getString(0);
				String path = cur.getString(1);
				String bucketId = cur.getString(2);
				String bucketName = cur.getString(3);
				// Rows without a path are skipped before any album is created, which is why every
				// album holds at least one image.
				if (path == null) {
					continue;
				}
				// The map keeps the newest-first query order. For images modified at times 30, 20
				// and 10 in albums A, B and A, album A comes first and lists 30 then 10.
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = path;
				// Null when the thumbnail table had no row for this image id.
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
			}
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
