/*
 * Acts as a process-wide front end to Universal Image Loader. The first call to create builds the
 * single instance, which initializes the shared ImageLoader and two option sets; later calls
 * return that instance unchanged. display loads a URI into an ImageView with a loading
 * placeholder. displayCircle draws the image through CircleBitmapDisplayer with a circular default
 * bitmap. getBitmapFromCache only looks in the loader's memory cache and never starts a load.
 */
package com.tallavia.work.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tallavia.work.R;

import java.util.Iterator;

public class FinalBitmap {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions avatarOptions;
    /**
     * Kept for the life of the process, so the Context from the first create call is retained and
     * the contexts of later calls are ignored.
     */
    private static FinalBitmap mFinalBitmap = null;
    private Context mContext;

    private FinalBitmap(final Context context) {
        mContext = context;
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            // Only one size of each image is kept in memory, and disk-cache files are named by an
            // MD5 of the URI. LIFO order loads the most recent requests first.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(3)// 线程优先级
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            imageLoader.init(configuration);
        }
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.img_loading)
                    .showImageOnFail(R.drawable.img_loading).cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        }
        avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(CircleBitmap.getDefaultBitmap(context))
                .showImageOnFail(CircleBitmap.getDefaultBitmap(context))
                .showImageOnLoading(CircleBitmap.getDefaultBitmap(context))
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public static synchronized FinalBitmap create(final Context ctx) {
        if (mFinalBitmap == null) {
            mFinalBitmap = new FinalBitmap(ctx);
        }
        return mFinalBitmap;
    }

    public void display(ImageView imageView, String uri) {
        imageLoader.displayImage(uri, imageView, options);
    }

    public void displayCircle(ImageView imageView, String uri) {
        imageLoader.displayImage(uri, imageView, avatarOptions);
    }

    public Bitmap getBitmapFromCache(String uri) {
        Bitmap bitmap = null;
        // Scans every memory-cache key and keeps the last one that begins with uri. The result is
        // null when no key matches, and it depends on iteration order when several do.
        Iterator<String> keyIterator = imageLoader.getMemoryCache().keys().iterator();
        while (keyIterator.hasNext()) {
            String cacheUri = keyIterator.next();
            if (cacheUri.startsWith(uri)) {
                bitmap = imageLoader.getMemoryCache().get(cacheUri);
            }
        }
        return bitmap;
    }
}
