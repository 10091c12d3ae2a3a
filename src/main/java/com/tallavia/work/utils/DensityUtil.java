/*
 * Converts dp to rounded pixels, and prints doubles without a trailing .0 when they are whole.
 */
package com.tallavia.work.utils;

import android.content.Context;

/**
 * 尺寸和数字显示
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 整数值不带小数显示，如 12.0 显示为 12，12.5 仍为 12.5
	 */
	public static String doubleTrans1(double num) {
		if (num == (long) num) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
}
