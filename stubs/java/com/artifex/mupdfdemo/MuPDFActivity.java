/*
 * Stand-in for MuPDF's document viewer (the MuPDF native reader can't be had here): a plain
 * screen that names the document it was given as the Intent's data.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Only names the document; MuPDF's viewer opens and renders it.
 */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		Uri uri = getIntent().getData();
		if (uri == null) {
			tv.setText("没有文档");
		} else {
			tv.setText("文档：" + uri.getLastPathSegment() + "\n" + uri);
		}
		setContentView(tv);
	}
}
