/*
 * Reads screen size and density from the context's display metrics, and a view's bottom edge in
 * screen coordinates.
 */
package com.dravetro.util;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕密度 (1dp 对应的像素数)
	 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 控件底边在屏幕上的纵坐标(px)
	 */
	public static int getScreenViewBottomHeight(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Top y on screen plus height: a view at y 300 that is 120 px tall gives 420.
		return location[1] + view.getHeight();
	}
}
