/*
 * Turns the payment result into a broadcast whose only payload is a "msg" extra of success or
 * fail, so receivers never see the raw error code.
 */
package com.dravetro.parent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravetro.parent.Constant;

/**
 * 微信支付结果：微信付款后启动本页（extra "_wxapi_baseresp_errcode"，0 为成功），
 * 把结果广播给发起支付的页面（BuyActivity、NewWebViewActivity），随即关闭
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as -1 and is reported as fail.
		int errCode = getIntent().getIntExtra("_wxapi_baseresp_errcode", -1);
		Intent intent = new Intent(Constant.BC_ACTION_WXPAY);
		intent.putExtra("msg", errCode == 0 ? "success" : "fail");
		sendBroadcast(intent);
		finish();
	}
}
