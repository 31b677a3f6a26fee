package com.dravetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只靠图片表意的按钮: 显示的是按钮图 (按下/常态的 selector) 时, 把 contentDescription 写在图中间;
 * 照片和图标上不写
 */
public class WordImageView extends ImageView {

	private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWordPaint.setColor(Color.WHITE);
		mWordPaint.setTextAlign(Paint.Align.CENTER);
		// 12 is scaled by scaledDensity, so the label is 12sp and follows the user's font size
		// setting.
		mWordPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word != null && getDrawable() instanceof StateListDrawable) {
			// ascent is negative, so subtracting half of (descent + ascent) puts the text's
			// vertical middle on the view's middle; with ascent -11, descent 3 and height 40, the
			// baseline is 20 + 4 = 24.
			float baseline = getHeight() / 2f - (mWordPaint.descent() + mWordPaint.ascent()) / 2f;
			canvas.drawText(word.toString(), getWidth() / 2f, baseline, mWordPaint);
		}
	}
}
