/*
 * A TextView that turns its background light gray on touch-down and clears it on up, cancel or
 * scroll, then passes every touch on to TextView. It is its own long-click listener. A long click
 * opens a dialog with one item, and that item copies the whole text to the clipboard. Cancelling
 * the dialog also clears the background. Each setText call is followed by ViewUtil.setNoUnderline
 * on this view.
 */
package com.dravetro.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravetro.util.ViewUtil;

/**
 * 文字重写: 按下时高亮
 * 长按弹出对话框, 可以复制全部文字
 * 
 */
@SuppressLint("NewApi")
public class CopyTextView extends TextView implements View.OnLongClickListener {
	/**
	 * Kept from the constructor so the long-click dialog and the clipboard lookup can use it
	 * later.
	 */
	private Context mContext;

	public CopyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The two shorter constructors delegate here, so every way of building the view sets up
		// the long click.
		setOnLongClickListener(this);
	}

	public CopyTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CopyTextView(Context context) {
		this(context, null);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// 按下时高亮背景, 抬起、取消或滚动时恢复透明, 事件仍交给父类处理
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(Color.LTGRAY);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_UP:
			setBackgroundColor(Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_SCROLL:
			setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Calling TextView's handler keeps its click and long-click detection, which onLongClick
		// depends on.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(new String[] { "复制" },
				new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int which) {
						int sdk = Build.VERSION.SDK_INT;
						// The test is strictly greater, so API 11 (Honeycomb itself) takes the
						// else branch with the older text clipboard.
						if (sdk > Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager cManager = (ClipboardManager) mContext
									.getSystemService(mContext.CLIPBOARD_SERVICE);
							ClipData cData = ClipData.newPlainText("Label",
									getText());
							cManager.setPrimaryClip(cData);
						} else {
							@SuppressWarnings("deprecation")
							android.text.ClipboardManager cManager = (android.text.ClipboardManager) mContext
									.getSystemService(mContext.CLIPBOARD_SERVICE);
							cManager.setText(getText());
						}
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// This runs only when the dialog is cancelled. Choosing the copy item dismisses
				// the dialog without calling it.
				setBackgroundColor(Color.TRANSPARENT);
			}
		});
		builder.show();
		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		ViewUtil.setNoUnderline(this);
	}
}
