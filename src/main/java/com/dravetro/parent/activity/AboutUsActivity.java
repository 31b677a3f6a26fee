/*
 * Shows the company summary as formatted text. onCreate sets the title and finds the text view,
 * then posts a request. The success callback reads "summary" from the response's "data" map,
 * passes it through Utils.getHtml and Html.fromHtml, and puts the result in tv_us. initLayout must
 * run before RestData so that tv_us is set when the callback fires.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.Utils;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_us;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		initLayout();

		RestData();
	}

	private void initLayout() {
		initTitle("关于我们");

		tv_us = (TextView) findViewById(R.id.tv_us);
	}

	private void RestData() {
		AjaxParams ajaxParams = new AjaxParams();
		// The request sends no parameters, and the endpoint comes from a string resource.
		Http.post(AboutUsActivity.this, getString(R.string.APP_GET_GETCOMPANYINFO), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);

				Map<String, Object> companyInfo = (Map<String, Object>) t.get("data");

				tv_us.setText(Html.fromHtml(Utils.getHtml(Tool.getStringValue(companyInfo.get("summary")))));
			}

		});
	}
}
