/*
 * Confirms a completed purchase. It refreshes the child's member status from the server, shows the
 * bought product's name and the order number, and blocks the back key so the user leaves through
 * the finish button, which returns to MainActivity. The product, orderNum, orderTime, address and
 * payType extras are kept in fields so onClick can build an Order for OrderActivity without
 * another request.
 */
package com.dravetro.parent.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.bean.Order;
import com.dravetro.parent.bean.Product;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaySuccessActivity extends BaseActivity {
	
	private String orderNo;
	private String orderTime;
	private String address;
	/**
	 * Defaults to -1 when the intent carries no payType, and OrderActivity shows that value as the
	 * unknown method.
	 */
	private int payType;
	private Product product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		
		// The request is asynchronous, so its response can arrive after onCreate returns. Member
		// status is stored only on success.
		getMemberStatus(ChildSP.getId(this));
		
		product = (Product) getIntent().getSerializableExtra("product");
		orderNo = getIntent().getStringExtra("orderNum");
		orderTime = getIntent().getStringExtra("orderTime");
		address = getIntent().getStringExtra("address");
		payType = getIntent().getIntExtra("payType", -1);
		findViewById(R.id.bt_finish).setOnClickListener(this);
		
		TextView tvBack=(TextView)findViewById(R.id.tvBack);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		TextView tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tvBack.setText("订单详情");
		// product must be present in the intent, because its name is dereferenced here.
		tv_product_name.setText("您已成功订购“" + Tool.getStringValue(product.getName()) + "”商品");
		tv_orderId.setText("订单编号：" + orderNo);
		
		initTitle("");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			// Builds an Order from this screen's purchase data alone. Fields not set here, such as
			// goodType and the receiver details, keep their defaults in the Order passed on.
			Order order = new Order();
			order.setAddress(address);
			order.setOrderNo(orderNo);
			order.setPayTime(orderTime);
			order.setGoodsName(Tool.getStringValue(product.getName()));
			order.setAmount(Tool.getIntValue(product.getAmount()));
			order.setImgUrl(Tool.getStringValue(product.getImgUrl()));
			order.setType(payType);
			order.setDayCount(Tool.getIntValue(product.getDayCount()));
			Intent intent = new Intent(this, OrderActivity.class);
			intent.putExtra("order", order);
			startActivity(intent);
			break;
		case R.id.bt_finish:
			
			Intent intent2 = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
			// activities above it, including this one, are finished.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// index 4 is passed through as an extra for MainActivity to read.
			intent2.putExtra("index", 4);
			startActivity(intent2);
			
			break;

		default:
			break;
		}
	}
	
	private void getMemberStatus(String studentId) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("studentId", studentId);
		Http.post(this, getString(R.string.APP_GET_USERMEMBERSTATUS), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						@SuppressWarnings("unchecked")
						Map<String, Object> ver = (Map<String, Object>)t.get("data");
						// Stores memberStatus as a string. The response must contain a data map,
						// because ver is dereferenced without a check.
						UserSP.setMemberStatus(PaySuccessActivity.this, Tool.getStringValue(ver.get("memberStatus")));
					}
				});
	}
	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key on press and shows a toast asking the user to tap finish. Every
		// other key goes to the default handling.
		boolean flag;
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			Tool.Toast(getApplicationContext(), "请点击完成");
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
