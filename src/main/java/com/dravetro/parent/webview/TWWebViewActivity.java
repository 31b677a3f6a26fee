/*
 * Reuses WebviewActivity and hides the head view when the showHead extra is false, after the
 * parent's onCreate has built the layout.
 */
package com.dravetro.parent.webview;

import android.os.Bundle;
import android.view.View;

import com.dravetro.parent.R;
import com.dravetro.parent.activity.WebviewActivity;

/**
 * 睿智课堂等网页应用: extras "url", "title", "showHead"(false 时不显示标题栏)
 */
public class TWWebViewActivity extends WebviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default is true, so the header stays unless the extra is explicitly false.
		if (!getIntent().getBooleanExtra("showHead", true)) {
			findViewById(R.id.head).setVisibility(View.GONE);
		}
	}
}
