/*
 * A LinearLayout that takes every touch event away from its children.
 */
package com.dravetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyHScrollViewInterceptScrollContainer extends LinearLayout {
	public MyHScrollViewInterceptScrollContainer(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHScrollViewInterceptScrollContainer(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Always true, so children never see touches and this layout's onTouchEvent gets them.
		return true;
	}
}
