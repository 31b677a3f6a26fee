/*
 * Loads a downsampled bitmap and rotates it to match how the photo was taken. The angle comes from
 * the media store's orientation column when a URI is given, otherwise from the file's EXIF
 * orientation tag, while the decoding itself is done by BitmapCompressor.decodeSampledBitmap.
 */
package com.dravetro.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 读取相册图片并按拍摄方向转正
 */
public class BitmapUl {

	/**
	 * 按要求宽高采样读入图片, 并按方向旋转; 方向取自媒体库(uri不为空时)或图片的EXIF
	 */
	public static Bitmap decodeBitmapFixOrientation(Context context, Uri uri, String path, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = BitmapCompressor.decodeSampledBitmap(path, reqWidth, reqHeight);
		int degree = uri != null ? getOrientation(context, uri) : getExifOrientation(path);
		// No bitmap or no rotation returns the decoded result as it is.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A new rotated bitmap is built; for 90 or 270 degrees width and height swap, e.g. 800x600
		// becomes 600x800.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 媒体库记录的旋转角度 */
	private static int getOrientation(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		if (cursor == null) {
			return 0;
		}
		try {
			// An empty cursor, like a null one, means 0 degrees.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** EXIF 中的旋转角度 */
	private static int getExifOrientation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are mapped; flipped and transposed EXIF values fall
			// through to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
