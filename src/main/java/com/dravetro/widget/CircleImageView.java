/*
 * An ImageView that draws its image centre-cropped into a circle, with an optional ring of
 * border_width and border_color around it. onDraw turns the current drawable into a bitmap,
 * caching it until the drawable instance changes. It then scales that bitmap through a
 * BitmapShader to cover the circle's diameter and strokes the border outside the image circle.
 * setImageURL hands loading to the Universal Image Loader, whose result reaches onDraw as a new
 * drawable.
 */
package com.dravetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravetro.parent.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圆形头像: 图片按中心裁剪成圆形, 可带边框 (border_width, border_color)
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	/**
	 * This is compared by identity with getDrawable(), so a new image instance forces the bitmap
	 * to be converted again.
	 */
	private Drawable mCachedDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	/** 加载网络图片 */
	public void setImageURL(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// super.onDraw is never called, so without a drawable the view draws nothing at all.
		if (drawable == null) {
			return;
		}
		if (drawable != mCachedDrawable) {
			mCachedDrawable = drawable;
			mBitmap = toBitmap(drawable);
		}
		if (mBitmap == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// For example, 200x100 of content with a 4px border gives an outer radius of 50 and an
		// image radius of 46.
		float outer = Math.min(w, h) / 2f;
		float radius = outer - mBorderWidth;
		// If the border is as thick as the view is wide, nothing is drawn, not even the border.
		if (radius <= 0) {
			return;
		}

		// 中心裁剪: 按较大的比例缩放, 图片中心对准圆心
		float scale = Math.max(2 * radius / mBitmap.getWidth(), 2 * radius / mBitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so a radius of outer - width/2 makes the ring cover
			// exactly the band from the image edge out to the outer radius.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size is drawn at the view's size, and at least 1px, because
		// Bitmap.createBitmap rejects a zero size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		return bitmap;
	}
}
