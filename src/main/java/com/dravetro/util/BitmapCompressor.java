package com.dravetro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 上传前压缩图片
 */
public class BitmapCompressor {

	/** 上传图片采样的目标尺寸(短边、长边) */
	private static final int MAX_WIDTH = 720, MAX_HEIGHT = 1280;
	/** 上传图片压缩后的上限(字节) */
	private static final int MAX_BYTES = 200 * 1024;
	/** base64缩略图的最大宽高 */
	private static final int THUMB_SIZE = 256;

	/**
	 * 按尺寸采样读入并压缩成JPEG, 返回可上传的流 (available() 即压缩后的大小)
	 */
	public static InputStream decodeInputStreamFromImagePath(String path) {
		Bitmap bitmap = decodeSampledBitmap(path, MAX_WIDTH, MAX_HEIGHT);
		int quality = 90;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		bitmap.recycle();
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 缩略图(最大256)的JPEG base64串
	 */
	public static String decodeBase64FromImagePathThumbnail(String path) {
		Bitmap bitmap = decodeSampledBitmap(path, THUMB_SIZE, THUMB_SIZE);
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		bitmap.recycle();
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 以不小于要求宽高的2的幂采样读入图片
	 */
	static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 横竖图一样对待: 长边对长边, 短边对短边 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int reqLong = Math.max(reqWidth, reqHeight);
		int reqShort = Math.min(reqWidth, reqHeight);
		int inSampleSize = 1;
		while (longSide / (inSampleSize * 2) >= reqLong && shortSide / (inSampleSize * 2) >= reqShort) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
