/*
 * TextView that lists the nicknames of users who praised an item, joined by full-width commas, and
 * hides itself when the list is null or empty.
 */
package com.dravetro.parent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 点赞人列表: 显示点赞者的昵称, 没人点赞时隐藏
 */
public class PraiseWidget extends TextView {

	public PraiseWidget(Context context) {
		super(context);
	}

	public PraiseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PraiseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Nicks A, B and C give "A，B，C". A later call with a non-empty list makes the view visible
	 * again after an earlier hide.
	 */
	public void setDataByArray(ArrayList<PraiseBean> praiseBeans) {
		if (praiseBeans == null || praiseBeans.isEmpty()) {
			setText("");
			setVisibility(View.GONE);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (PraiseBean bean : praiseBeans) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(bean.userNick);
		}
		setText(sb.toString());
		setVisibility(View.VISIBLE);
	}
}
