/*
 * Static helpers for list, grid and text views: swapping a list for an inflated empty-state view,
 * setting or clearing a TextView's right-hand drawable, fixing a GridView's height so it can sit
 * inside a scrolling layout, and replacing link spans with ones drawn without underline. The
 * methods share no state. setNoUnderline works out whether the text needs changing, and
 * replaceUrlSpans then swaps the spans.
 */
package com.dravetro.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirario.R;

public class ViewUtil {

	/**
	 * 列表无数据时在列表的位置显示"暂无数据"视图, 有数据时恢复列表
	 */
	public static void showNotFoundView(Context context, ListView lv, boolean isShow) {
		// The list must have a ViewGroup parent. The empty-state view is looked up by id within
		// that parent, so later calls reuse the view the first call inserted.
		ViewGroup parent = (ViewGroup) lv.getParent();
		View notFound = parent.findViewById(R.id.fl_not_found);
		if (notFound == null) {
			// If there is nothing to hide, the method returns before inflating, and the list's
			// visibility is left as it is.
			if (!isShow) {
				return;
			}
			notFound = LayoutInflater.from(context).inflate(R.layout.layout_not_found, parent, false);
			// 与列表同位置同布局参数, 列表隐藏时由它占位
			parent.addView(notFound, parent.indexOfChild(lv) + 1, lv.getLayoutParams());
		}
		notFound.setVisibility(isShow ? View.VISIBLE : View.GONE);
		lv.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	/**
	 * 展开/收起箭头: true 向上, false 向下
	 */
	public static void setArrowOrUpBtn(Context context, boolean isUp, TextView tv) {
		// The drawable goes in the right-hand slot, and the other three slots are cleared.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, isUp ? R.drawable.arrow_upward : R.drawable.arrow_down, 0);
	}

	/**
	 * 设置或去掉文字右侧的图标
	 */
	public static void setdrawableRtBtn(Context context, TextView tv, int drawableId, boolean show) {
		// Resource id 0 clears the right-hand drawable.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? drawableId : 0, 0);
	}

	/**
	 * 嵌套在滚动布局中的GridView: 按子项算出全部行的高度
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gv) {
		ListAdapter adapter = gv.getAdapter();
		// A column count below 1 would make the loop step by zero or less and never end, so it is
		// clamped to 1.
		int numColumns = Math.max(gv.getNumColumns(), 1);
		int totalHeight = 0;
		int rows = 0;
		// Only the first item of each row is measured, and its height stands for the whole row.
		// For example, 7 items in 3 columns measure items 0, 3 and 6, giving 3 rows.
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, gv);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		// Spacing falls only between rows. For example, 3 rows of 100px with a 10px spacing and no
		// padding give 300 + 2*10 = 320.
		params.height = totalHeight + gv.getVerticalSpacing() * Math.max(rows - 1, 0) + gv.getPaddingTop()
				+ gv.getPaddingBottom();
		gv.setLayoutParams(params);
	}

	/**
	 * 去掉文字中链接的下划线
	 */
	public static void setNoUnderline(TextView tv) {
		CharSequence text = tv.getText();
		if (!(text instanceof Spanned)) {
			return;
		}
		boolean hasLink = false;
		for (URLSpan span : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
			// Spans that are already replaced are skipped, so calling this again on the same text
			// changes nothing.
			if (!(span instanceof URLSpanNoUnderline)) {
				hasLink = true;
				break;
			}
		}
		if (!hasLink) {
			return;
		}
		if (text instanceof Spannable) {
			// 可改的文字直接替换, 不必重新setText
			replaceUrlSpans((Spannable) text);
		} else {
			// A non-editable Spanned is copied together with its spans, and the copy must be set
			// back on the view.
			Spannable s = new SpannableString(text);
			replaceUrlSpans(s);
			tv.setText(s);
		}
	}

	private static void replaceUrlSpans(Spannable s) {
		for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
			if (span instanceof URLSpanNoUnderline) {
				continue;
			}
			// The position and flags are read before removeSpan, because a removed span no longer
			// has a position in the text.
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			int flags = s.getSpanFlags(span);
			s.removeSpan(span);
			s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, flags);
		}
	}

	/** 无下划线的链接 */
	static class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// This runs after super, which turns underlining on, so the link keeps its link colour
			// but loses the underline.
			ds.setUnderlineText(false);
		}
	}
}
