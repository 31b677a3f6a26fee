/*
 * Parallel static arrays of shortcut icons for parents and teachers: the same index in use_images,
 * hidden_images and texts describes one entry, so each role's three arrays must keep equal length
 * and order.
 */
package com.dravetro.util;

import com.prirario.R;

public class Setting {
	/*家长常用图标*/
	public static int [] parent_use_images = {
			R.drawable.icon_common_12,
			R.drawable.icon_common_04
		};
	/*隐藏图标*/
	public static int[] parent_hidden_images = {
			R.drawable.icon_common_122,
			R.drawable.icon_common_044
	};
	/*常用图标对应的文字*/
	public static String[] parent_texts={
			"课堂点名",
			"教育商城"
	};
	/*老师常用图标*/
	public static int [] teacher_use_images = {
		R.drawable.icon_common_12
	};
	/*隐藏图标*/
	public static int[] teacher_hidden_images = {
		R.drawable.icon_common_122
	};
	/*常用图标对应的文字*/
	public static String[] teacher_texts={
		"课堂点名"
	};
}
