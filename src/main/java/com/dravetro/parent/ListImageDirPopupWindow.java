package com.dravetro.parent;

import android.widget.PopupWindow;

/**
 * 图片/视频文件夹选择弹窗；SelectVideoActivity 实现其选择回调
 */
public class ListImageDirPopupWindow extends PopupWindow {

	/**
	 * 选中文件夹后的回调
	 */
	public interface OnImageDirSelected {
		void selected();
	}
}
