/*
 * A ViewPager whose intercept check swallows IllegalArgumentException, logging it and declining to
 * intercept.
 */
package com.dravetro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager: 多点触控时ViewPager可能抛出IllegalArgumentException (pointerIndex out of range), 这里吞掉
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false means the pager does not take over the event, so the child keeps
			// receiving the touch stream.
			return false;
		}
	}
}
