/*
 * Decodes the default avatar, paints it through a circular mask onto a new square bitmap, and
 * wraps the result in a drawable tied to the app's resources.
 */
package com.tallavia.work.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tallavia.work.R;

/**
 * 圆形头像
 */
public class CircleBitmap {

	/**
	 * 默认头像(avatar_default)裁成圆形
	 */
	public static Drawable getDefaultBitmap(Context context) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default);
		// The square side is the shorter edge, so a 200x300 source gives a 200x200 result.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader is anchored at the source's top-left, so the circle shows the top-left
		// square; corners outside the circle stay transparent in the new ARGB_8888 bitmap.
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return new BitmapDrawable(context.getResources(), circle);
	}
}
