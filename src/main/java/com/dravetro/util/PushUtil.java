/*
 * Checks for a connected network; isConnected is stricter than the isAvailable test in
 * AppUtils.isNetworkConnected.
 */
package com.dravetro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送相关工具
 */
public class PushUtil {

	/**
	 * 网络是否已连接 (设置标签失败6002超时时, 有网才重试)
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
