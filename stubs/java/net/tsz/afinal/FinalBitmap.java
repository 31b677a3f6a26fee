/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): image loading into ImageViews, handed on to
 * Universal Image Loader (ImageLoader.getInstance(), set up in MyApplication).
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class FinalBitmap {
	private final Context mContext;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call here makes a new instance, where afinal hands back one shared FinalBitmap; this
	 * one keeps only the application context and loads through the shared ImageLoader, so separate
	 * instances act alike.
	 */
	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	public void display(ImageView imageView, String uri) {
		if (TextUtils.isEmpty(uri) || imageView == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(toUilUri(uri), imageView);
	}

	public void display(ImageView imageView, String uri, BitmapDisplayConfig config) {
		if (TextUtils.isEmpty(uri) || imageView == null) {
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true);
		if (config.getLoadingBitmap() != null) {
			builder.showImageOnLoading(new BitmapDrawable(mContext.getResources(), config.getLoadingBitmap()));
		}
		if (config.getLoadfailBitmap() != null) {
			builder.showImageOnFail(new BitmapDrawable(mContext.getResources(), config.getLoadfailBitmap()));
		}
		if (config.getAnimationType() == 1) { // fadeIn
			builder.displayer(new FadeInBitmapDisplayer(300));
		}
		ImageLoader.getInstance().displayImage(toUilUri(uri), imageView, builder.build());
	}

	/** 本地路径 (/sdcard/...) 交给 UIL 时要写成 file:// */
	private static String toUilUri(String uri) {
		return uri.startsWith("/") ? "file://" + uri : uri;
	}
}
