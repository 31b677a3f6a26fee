/*
 * A small TextView badge with bold white text on a rounded, partly transparent red background,
 * placed by FrameLayout gravity and margins in one corner or the centre. Built with a target view,
 * it replaces the target in its parent with a FrameLayout holding both the target and the badge,
 * and starts hidden until show(). Built from XML, it is only positioned once setBadgePosition runs
 * while its layout params are FrameLayout ones. Both constructors share init for the look, and
 * applyLayoutParams maps badgePosition to gravity and margins.
 */
package com.dravetro.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 红底白字的小圆角标签, 贴在目标View的一角 (new BadgeView(context, target)),
 * 或直接写在布局里 (放在FrameLayout中时位置才生效)
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_LR_PADDING_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
	/**
	 * The colour string is in ARGB form, so its first byte is the alpha.
	 */
	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMargin;

	/**
	 * Layout params are not available yet at this point, so a badge built from XML is only placed
	 * in a corner after setBadgePosition is called.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The target must already be attached to a ViewGroup parent, or applyTo fails on the cast or
	 * the null parent.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		init();
		applyTo(target);
	}

	private void init() {
		badgeMargin = dipToPixels(DEFAULT_MARGIN_DIP);
		setTypeface(Typeface.DEFAULT_BOLD);
		int padding = dipToPixels(DEFAULT_LR_PADDING_DIP);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
		// This holds eight values, an x and a y radius for each of the four corners.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		bg.getPaint().setColor(DEFAULT_BADGE_COLOR);
		setBackgroundDrawable(bg);
	}

	/** 把目标View换成一个FrameLayout, 目标和角标都放进去 */
	private void applyTo(View target) {
		// The target's layout params and index are read before it is removed, so the new container
		// takes over exactly the same slot and size.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup group = (ViewGroup) target.getParent();
		int index = group.indexOfChild(target);
		group.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		container.addView(target);
		setVisibility(View.GONE);
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The badge now has FrameLayout params, so the default top-right position is applied right
		// away.
		applyLayoutParams();
	}

	/**
	 * A value that is not one of the five positions leaves the gravity and margins as they were.
	 */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		applyLayoutParams();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayoutParams() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMargin, badgeMargin, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMargin, badgeMargin, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMargin, 0, 0, badgeMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMargin, badgeMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		default:
			break;
		}
		// The params were changed in place, and setting them again makes the view lay itself out
		// anew.
		setLayoutParams(lp);
	}

	/**
	 * The result is truncated. For example, 5dp at density 1.5 gives 7.5, which becomes 7px.
	 */
	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
