/*
 * Confirms and pays for one product. onCreate shows the product and its price, and shows the
 * address row only when an address extra is present. The pay button works only once the agreement
 * box is checked; it records the chosen pay type and posts an order. The server's reply then
 * starts either an Alipay PayTask on a background thread, whose result comes back through
 * mHandler, or a WeChat PayReq, whose result comes back through the registered broadcast receiver.
 * Both paths end in paySuccess, which passes the order details to PaySuccessActivity and closes
 * this page.
 */
package com.dravetro.parent.shop;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.Constant;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.bean.Product;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 购买商品：extras "product"(Product)、"address"(学生所在地址；代购时没有)
 * 下单(APP_CREATE_ORDER)后用支付宝或微信付款，付款成功进入 PaySuccessActivity
 */
public class BuyActivity extends BaseActivity {
	/**
	 * Message.what tag that lets mHandler recognise the Alipay result posted from the pay thread.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int PAY_TYPE_ALIPAY = 0;// 与订单的 type 一致：0 支付宝
	private static final int PAY_TYPE_WECHAT = 1;// 1 微信

	private Product product;
	private String address;
	private RadioGroup rg;
	private CheckBox cb_agree;
	/**
	 * Filled from the create-order reply and passed on by paySuccess, so they only hold real
	 * values after the order call has succeeded.
	 */
	private String orderNo;
	private String orderTime;
	/**
	 * Chosen in onClick just before createOrder. It is sent with the order, then read again in the
	 * order callback to pick the payment route and in paySuccess.
	 */
	private int payType;
	private MyBroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		initTitle("确认订单");

		product = (Product) getIntent().getSerializableExtra("product");
		address = getIntent().getStringExtra("address");

		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView tv_user_add = (TextView) findViewById(R.id.tv_user_add);
		rg = (RadioGroup) findViewById(R.id.rg);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);

		MyApplication.finalBitmap.display(iv, Tool.getStringValue(product.getImgUrl()));
		tv_name.setText(Tool.getStringValue(product.getName()));
		// The amount is in hundredths of a yuan, and the float division keeps the cents that
		// integer division would drop: 1999 / 100f gives "19.99".
		String price = String.format("%.2f", (product.getAmount() / (float) 100));
		tv_price.setText("￥:" + price + "元");
		tv_money.setText("合计：￥" + price + "元");
		// A null address also makes createOrder send buyType "1" and an empty address string.
		if (address == null) {
			// 代购：不用学生地址
			findViewById(R.id.ll_addres).setVisibility(View.GONE);
		} else {
			tv_user_add.setText("收货地址：" + address);
		}

		findViewById(R.id.tv_pa).setOnClickListener(this);
		findViewById(R.id.bt_pay).setOnClickListener(this);

		// 微信支付的结果由广播送回，付款时本页不在前台
		mBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(mBroadcastReceiver, new IntentFilter(Constant.BC_ACTION_WXPAY));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_pa:
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url", getString(R.string.ip) + getString(R.string.APP_BUY_AGREEMEN));
			intent.putExtra("title", "购买协议");
			startActivity(intent);
			break;
		case R.id.bt_pay:
			if (!cb_agree.isChecked()) {
				Tool.Toast(getApplicationContext(), "请先阅读并同意购买协议");
				return;
			}
			// Any selection other than rb2, including no selection at all, falls back to Alipay
			// (0).
			payType = rg.getCheckedRadioButtonId() == R.id.rb2 ? PAY_TYPE_WECHAT : PAY_TYPE_ALIPAY;
			createOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 下订单，再按支付方式付款
	 */
	private void createOrder() {
		AjaxParams ajaxParams = new AjaxParams();
		// getLongValue turns a Gson number such as 12.0 into "12", so the server receives integer
		// text.
		ajaxParams.put("goodsId", Tool.getLongValue(product.getId()));
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("studentId", ChildSP.getId(this));
		ajaxParams.put("payType", payType + "");
		ajaxParams.put("buyType", address == null ? "1" : "0");// 1 代购
		ajaxParams.put("address", Tool.getStringValue(address));
		// Http.post calls onSuccess only for a success code, so the reply reaching this callback
		// is expected to carry data. Error codes and network failures are toasted inside Http.
		Http.post(this, getString(R.string.APP_CREATE_ORDER), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// data is expected to hold orderNo and createTime, plus prepayId,
						// nonceStr, timeStamp and sign for WeChat, or orderInfo for Alipay.
						Map<String, Object> data = (Map<String, Object>) t.get("data");
						orderNo = Tool.getStringValue(data.get("orderNo"));
						orderTime = Tool.getStringValue(data.get("createTime"));
						if (payType == PAY_TYPE_WECHAT) {
							weChatPay(data);
						} else {
							aliPay(Tool.getStringValue(data.get("orderInfo")));
						}
					}
				});
	}

	/**
	 * pay is called off the main thread, and its raw result string is handed back to the main
	 * thread through mHandler with the SDK_PAY_FLAG tag.
	 */
	private void aliPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BuyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(payRunnable).start();
	}

	private void weChatPay(Map<String, Object> data) {
		// The app is registered with the same app id that goes into the request. The payment then
		// takes place in the WeChat app, and its outcome arrives later as a
		// Constant.BC_ACTION_WXPAY broadcast.
		IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.WXappID));
		api.registerApp(getString(R.string.WXappID));

		PayReq req = new PayReq();
		req.appId = getString(R.string.WXappID);
		req.partnerId = getString(R.string.MCH_ID);
		req.prepayId = Tool.getStringValue(data.get("prepayId"));
		req.nonceStr = Tool.getStringValue(data.get("nonceStr"));
		req.timeStamp = Tool.getStringValue(data.get("timeStamp"));
		req.packageValue = "Sign=WXPay";
		req.sign = Tool.getStringValue(data.get("sign"));
		// false means the request could not be sent at all. true only means it was sent; success
		// or failure comes later through the receiver.
		if (!api.sendReq(req)) {
			Tool.Toast(getApplicationContext(), "支付未完成");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
					Tool.Toast(getApplicationContext(), "支付结果确认中");
				} else {
					Tool.Toast(getApplicationContext(), "支付未完成");
				}
			}
		}
	};

	/**
	 * Reached from both the Alipay handler and the WeChat receiver. finish() removes this page so
	 * that going back does not return to the order form.
	 */
	private void paySuccess() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("product", product);
		intent.putExtra("orderNum", orderNo);
		intent.putExtra("orderTime", orderTime);
		intent.putExtra("address", address);
		intent.putExtra("payType", payType);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate. Without it the receiver would stay
		// registered after this activity is gone.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 微信支付结果(WXPayEntryActivity 发出的广播)
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the exact extra "success" counts as paid; any other value or a missing msg is
			// treated as not completed.
			if ("success".equals(intent.getStringExtra("msg"))) {
				paySuccess();
			} else {
				Tool.Toast(getApplicationContext(), "支付未完成");
			}
		}
	}
}
