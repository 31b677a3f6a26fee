/*
 * Stand-in for the Umeng share SDK's log switch (com.umeng.socialize.utils.Log): the share
 * service can't be had here. LOG on makes the stand-in print what would be shared.
 */
package com.umeng.socialize.utils;

public class Log {

	public static boolean LOG = false;

	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, msg);
		}
	}
}
