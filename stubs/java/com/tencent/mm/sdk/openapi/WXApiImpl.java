/*
 * Stand-in for the WeChat SDK's API (WeChat and its payment can't be had here): WeChat is not
 * installed, so registerApp and sendReq answer false and nothing is paid; sendReq keeps the last
 * request. Only a test may call setPaidForTest(true): then WeChat answers the pay request as
 * paid, the way WeChat does it, by starting the app's <package>.wxapi.WXPayEntryActivity with
 * a pay response of errCode 0.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXApiImpl implements IWXAPI {

	private static boolean paid;
	private static PayReq lastReq;

	private final Context context;

	WXApiImpl(Context context) {
		this.context = context;
	}

	/** For tests only: true makes WeChat answer pay requests as paid. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	/** The last pay request sent, null when none. */
	public static PayReq getLastReq() {
		return lastReq;
	}

	@Override
	public boolean registerApp(String appId) {
		return paid;
	}

	@Override
	public boolean sendReq(PayReq req) {
		lastReq = req;
		if (!paid) {
			return false;
		}
		// Unlike the real SDK, which hands the request to the WeChat app, this starts
		// WXPayEntryActivity itself, before sendReq returns.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("_wxapi_command_type", 5);
		intent.putExtra("_wxapi_baseresp_errcode", 0);
		intent.putExtra("_wxapi_payresp_prepayid", req.prepayId);
		context.startActivity(intent);
		return true;
	}
}
