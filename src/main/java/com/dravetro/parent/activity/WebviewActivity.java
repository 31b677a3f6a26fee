/*
 * Opens the "url" extra in an embedded WebView with JavaScript on and the "title" extra as the
 * title. It keeps every followed link inside this view and shows the load progress in a bar that
 * hides at 100. The hardware back key and back() both step back through the page history before
 * closing the screen.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;

/**
 * 网页: extras "url", "title"
 */
public class WebviewActivity extends BaseActivity {
	/**
	 * Protected so subclasses can reach the same view after initLayout has run.
	 */
	protected WebView webView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTitle(getIntent().getStringExtra("title"));
		// initLayout must run before loadUrl because it assigns webView and installs the clients.
		initLayout();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages that do not declare a charset are read as UTF-8.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, 40 shows the bar at 40, and 100 hides it until the next load
				// reports less.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed, so the base class never sees it and back() decides between
			// history and closing.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回: 网页能后退时后退, 否则关闭
	 */
	@Override
	public void back() {
		// When no history is left, for example on the first page, the activity finishes.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
