// Stand-in for the AndroidBucket library's text/size helper (not on Maven Central): dip2px only.
package com.wangjie.androidbucket.utils;

import android.content.Context;

public class ABTextUtil {

	/** Converts dp to pixels for the context's screen density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
