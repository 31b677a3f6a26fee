/*
 * String, layout and media helpers. The string methods return "" rather than failing on null
 * input. The video helpers read one frame with MediaMetadataRetriever, synchronously for a local
 * file or on a new thread for a URL, and both release the retriever in a finally block.
 */
package com.dravetro.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;

public class Utils {

	/**
	 * 字符串是否为null或全是空白
	 */
	public static boolean isSpace(String s) {
		if (s == null) {
			return true;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		// An empty string has no non-whitespace character, so it also returns true.
		return true;
	}

	/**
	 * 替换字符串中的全部 oldStr
	 */
	public static String replaceStr(String str, String oldStr, String newStr) {
		return str == null ? "" : str.replace(oldStr, newStr);
	}

	/**
	 * 缩略图地址: 在扩展名前加上尺寸, 如 a/b.jpg + "_256_256" -> a/b_256_256.jpg
	 */
	public static String addImagePixel(String url, String pixel) {
		if (url == null) {
			return "";
		}
		int dot = url.lastIndexOf('.');
		if (dot <= url.lastIndexOf('/')) {
			return url + pixel;
		}
		return url.substring(0, dot) + pixel + url.substring(dot);
	}

	/**
	 * 服务器返回的转义html还原成html, 交给 Html.fromHtml 显示
	 */
	public static String getHtml(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is replaced last so "&amp;lt;" becomes the text "&lt;" rather than "<".
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * 姓名是否全为汉字
	 */
	public static boolean checkNameChese(String name) {
		// The + also rejects an empty name.
		return name != null && name.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * 设置控件外边距(px)
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		// A view whose layout params carry no margins is left unchanged.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * 本地视频的一帧作为缩略图, 取不到时返回null
	 */
	public static Bitmap createVideoThumbnail(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// A RuntimeException from setDataSource, such as for a missing file, yields null.
			return retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			release(retriever);
		}
	}

	/**
	 * 后台取网络视频的一帧, 取到后显示在ImageView上
	 */
	public static void setNetVideoBitmap(final ImageView iv, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				Bitmap bitmap = null;
				try {
					// The header map selects the overload that takes a network URL.
					retriever.setDataSource(url, new HashMap<String, String>());
					bitmap = retriever.getFrameAtTime();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					release(retriever);
				}
				// On failure nothing is posted and the ImageView keeps its current image.
				if (bitmap != null) {
					final Bitmap frame = bitmap;
					// post runs the setter on the view's UI thread, since this worker thread must
					// not touch views.
					iv.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(frame);
						}
					});
				}
			}
		}).start();
	}

	private static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
