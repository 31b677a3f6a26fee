/*
 * Stores the launcher badge count and announces it to launchers that listen for badge broadcasts.
 * setBadgeCount writes the count to private preferences, then sends two broadcasts carrying the
 * package and launcher activity names; resetBadgeCount is the same call with 0.
 */
package com.dravetro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 应用图标角标: 未读数记在 SharedPreferences 里, 并按三星、索尼桌面的方式广播给桌面
 */
public class BadgeUtil {

	private static final String SP_NAME = "badge";
	private static final String KEY_COUNT = "badge_count";

	/**
	 * 设置角标数
	 */
	public static void setBadgeCount(Context context, int count) {
		// apply writes to disk in the background, but the in-memory value is updated at once for
		// later reads.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, count).apply();

		String packageName = context.getPackageName();
		String launcherClass = getLauncherClassName(context);

		// 三星等
		Intent samsung = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		samsung.putExtra("badge_count", count);
		samsung.putExtra("badge_count_package_name", packageName);
		samsung.putExtra("badge_count_class_name", launcherClass);
		context.sendBroadcast(samsung);

		// 索尼
		Intent sony = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClass);
		// A count of 0 or less sets this to false.
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", packageName);
		context.sendBroadcast(sony);
	}

	/**
	 * 清除角标
	 */
	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}

	/** 启动页Activity的类名, 没有启动页时为空串 */
	private static String getLauncherClassName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();
		// The empty name is still sent in both broadcasts.
		return component == null ? "" : component.getClassName();
	}
}
