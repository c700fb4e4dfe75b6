/*
 * Converts between dp and px using the screen density, adding 0.5 before truncation to round: at
 * density 1.5, 11 dp gives 16.5 + 0.5 = 17 px.
 */
package com.elberio.mtsclient.utils;

import android.content.Context;

public class AndroidUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
