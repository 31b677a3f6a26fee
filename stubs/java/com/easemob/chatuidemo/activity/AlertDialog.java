/*
 * Stand-in for the Easemob chat demo's confirm screen (part of the chat UI, which can't be had
 * here): shows "msg"; OK answers RESULT_OK, cancel (shown when "cancel" is true) RESULT_CANCELED.
 * "titleIsCancel" hides the title.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText("提示");
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			tvTitle.setVisibility(View.GONE);
		}
		root.addView(tvTitle);
		TextView tvMsg = new TextView(this);
		tvMsg.setText(getIntent().getStringExtra("msg"));
		root.addView(tvMsg);
		LinearLayout buttons = new LinearLayout(this);
		Button btnCancel = new Button(this);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		if (!getIntent().getBooleanExtra("cancel", false)) {
			btnCancel.setVisibility(View.GONE);
		}
		buttons.addView(btnCancel);
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		buttons.addView(btnOk);
		root.addView(buttons);
		setContentView(root);
	}
}
