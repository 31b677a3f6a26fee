/*
 * Supplies images to Html.fromHtml for one TextView. getDrawable returns an empty placeholder at
 * once and starts an asynchronous load. When the bitmap arrives it is wrapped, scaled to fit the
 * view's inner width, and the TextView's text is set again so the spans are laid out with the new
 * bounds.
 */
package com.dravetro.parent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示 html 中的网络图片: 先给空的占位图, 图片加载完后重新设置 TextView 的文字
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private Context context;
	private TextView textView;

	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable urlDrawable = new UrlDrawable();
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A failed load leaves the placeholder without an inner drawable, so it draws
				// nothing and keeps zero size.
				if (loadedImage == null) {
					return;
				}
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				// 太宽时按 TextView 的宽度缩小
				int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
				// A 1200x800 image in a 600-pixel inner width becomes 600x400. If the view has not
				// been measured yet, maxWidth is not positive and the original size is kept.
				if (maxWidth > 0 && width > maxWidth) {
					height = height * maxWidth / width;
					width = maxWidth;
				}
				urlDrawable.drawable = new BitmapDrawable(context.getResources(), loadedImage);
				urlDrawable.drawable.setBounds(0, 0, width, height);
				// Both bounds are needed: the inner drawable uses its own bounds to draw, and the
				// outer bounds are the space the text layout reserves.
				urlDrawable.setBounds(0, 0, width, height);
				textView.setText(textView.getText());
			}
		});
		return urlDrawable;
	}

	/**
	 * Placeholder whose draw delegates to a drawable that the load listener fills in later.
	 */
	private static class UrlDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
