/*
 * Loads bitmaps from a File or a path, stretches them to an exact pixel size, and wraps them as
 * drawables. getBitmap(File, ...) decodes the whole file and then hands the result to zoomImg.
 */
package com.dravetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * 按照宽高要求获取图片
	 */
	public static Bitmap getBitmap(File f, int zoomWidth, int zoomHeight) {
		Bitmap newBitmap = null;
		if (f != null) {
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(f));
				// decodeStream yields null for data it cannot decode; in that case scaling is
				// skipped and null is returned.
				Bitmap b = BitmapFactory.decodeStream(in);

				if (b != null) {
					newBitmap = ImageUtils.zoomImg(b, zoomWidth, zoomHeight);
				}
			} catch (FileNotFoundException e) {
				// A missing file is only logged, so the caller also gets null.
				e.printStackTrace();
			} finally {
				FileUtils.closeIO(in);

			}
		}
		return newBitmap;
	}

	/**
	 * 获取drawable对象
	 */
	public static Drawable getDrawable(Context context, Bitmap b) {
		return new BitmapDrawable(context.getResources(), b);
	}

	// 获取缩略图
	public static Bitmap getBitmap(String iconPath) {
		return Utils.isSpace(iconPath) ? null : BitmapFactory.decodeFile(iconPath);
	}

	/*
	 * 创建缩略图
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
