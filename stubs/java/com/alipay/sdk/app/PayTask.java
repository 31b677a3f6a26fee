/*
 * Stand-in for the Alipay SDK's pay task (Alipay can't be had here): nothing is paid, pay()
 * answers resultStatus 6001 (not paid). Only a test may call setPaidForTest(true): then pay()
 * answers 9000 (paid), as Alipay does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
		// 收银台界面要用的 activity，这里没有收银台
	}

	/** For tests only: true makes pay() answer paid. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={支付宝不可用，未支付};result={}";
	}
}
