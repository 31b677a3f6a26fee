/*
 * A WebView-based rich text editor driven by script calls on the page's RE object. Every setter
 * builds a script string and passes it to exec, which runs it at once if the setup page has
 * finished loading. Otherwise exec queues the script, and onPageFinished runs the queue in order.
 * Content changes come back through the Bridge's onChange on another thread and are posted to the
 * UI thread, where mContents is updated and the listener is told. getHtml returns only the cached
 * mContents, never a live read from the page.
 */
package com.dravetro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑器: WebView 加载 assets/editor/editor.html (一个 contenteditable 的 div),
 * 通过 JS 设置/读取 HTML、插入图片; 内容变化时页面回调 onChange, 再通知 OnTextChangeListener
 */
@SuppressLint("SetJavaScriptEnabled")
public class RichEditor extends WebView {

	private static final String SETUP_HTML = "file:///android_asset/editor/editor.html";

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private boolean isReady;
	private List<String> pending; // 页面加载完之前的脚本 (父类构造时就可能调用setPadding, 所以不在字段初始化里创建)
	/**
	 * This holds the last HTML set by setHtml or reported by the page.
	 */
	private String mContents = "";
	private OnTextChangeListener mTextChangeListener;

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Readiness depends on which URL finished loading, so finishing on any other URL
				// sets it back to false, and later scripts are queued again.
				isReady = SETUP_HTML.equalsIgnoreCase(url);
				if (isReady && pending != null) {
					for (String js : pending) {
						evaluateJavascript(js, null);
					}
					pending.clear();
				}
			}
		});
		// The page's script reaches the Bridge under this name.
		addJavascriptInterface(new Bridge(), "RichEditorBridge");
		loadUrl(SETUP_HTML);
	}

	/** 页面里的JS在内容变化时调用 (JavaBridge线程), 转回主线程 */
	private class Bridge {
		@JavascriptInterface
		public void onChange(final String html) {
			// onChange runs on the bridge thread, so the field and listener updates are posted to
			// the view's UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					mContents = html;
					if (mTextChangeListener != null) {
						mTextChangeListener.onTextChange(html);
					}
				}
			});
		}
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mTextChangeListener = listener;
	}

	public void setHtml(String contents) {
		if (contents == null) {
			contents = "";
		}
		exec("RE.setHtml('" + encode(contents) + "');");
		// The cache is updated at once, even if the script is still only queued.
		mContents = contents;
	}

	public String getHtml() {
		return mContents;
	}

	public void setEditorFontColor(int color) {
		exec("RE.setBaseTextColor('" + hexColor(color) + "');");
	}

	public void setEditorFontSize(int px) {
		exec("RE.setBaseFontSize('" + px + "px');");
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// The same padding is set on the view itself and on the editable content in the page.
		exec("RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom + "px');");
	}

	public void setEditorHeight(int px) {
		exec("RE.setHeight('" + px + "px');");
	}

	public void setPlaceholder(String placeholder) {
		exec("RE.setPlaceholder('" + encode(placeholder) + "');");
	}

	/** 之后输入的文字颜色 */
	public void setTextColor(int color) {
		exec("RE.setTextColor('" + hexColor(color) + "');");
	}

	public void insertImage(String url, String alt) {
		exec("RE.insertImage('" + encode(url) + "', '" + encode(alt) + "');");
	}

	/**
	 * Scripts queued before the page is ready keep their order, so the last setter of a given kind
	 * wins once the queue runs.
	 */
	private void exec(String js) {
		if (isReady) {
			evaluateJavascript(js, null);
		} else {
			if (pending == null) {
				pending = new ArrayList<String>();
			}
			pending.add(js);
		}
	}

	/** 字符串参数URL编码后传给JS, 页面里用 RE.decode 还原, 避免引号等字符破坏脚本 */
	private static String encode(String s) {
		// The argument must not be null, since URLEncoder throws on null (setHtml maps null to an
		// empty string first). The encoding is form encoding, so "it's a b" becomes "it%27s+a+b",
		// with no quote left to end the script string early.
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this branch should not be reached.
			throw new RuntimeException(e);
		}
	}

	private static String hexColor(int color) {
		// The alpha is dropped. For example, 0x80FF8000 becomes "#FF8000".
		return String.format("#%06X", 0xFFFFFF & color);
	}
}
