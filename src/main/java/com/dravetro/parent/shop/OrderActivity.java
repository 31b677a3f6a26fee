/*
 * Shows the details of one order that arrives in the intent under the key "order". It fills the
 * views of activity_order with the order's address, number, time, receiver, payment method, price,
 * product name and image, plus an optional proxy-buyer line. The order's goodType decides which
 * receiver fields are read and whether the validity period appears. All the work runs once in
 * onCreate, so the order extra has to be present before any view is filled.
 */
package com.dravetro.parent.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.Order;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.DateUtil;

public class OrderActivity extends BaseActivity {
	/**
	 * Set from the intent extra in onCreate and read only there. Every getter call below
	 * dereferences it, so it must be non-null.
	 */
	private Order order;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated before the findViewById calls below, which rely on it.
		setContentView(R.layout.activity_order);
		order = (Order) getIntent().getSerializableExtra("order");
		
		initTitle("订单详情");
		
		TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		TextView tv_user_add = (TextView) findViewById(R.id.tv_user_add);
		TextView tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
		TextView tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		TextView tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		TextView tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		TextView tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		ImageView iv_product = (ImageView) findViewById(R.id.iv_product);
		TextView tv_order_usefulTime = (TextView) findViewById(R.id.tv_order_usefulTime);
		TextView tv_payMode = (TextView) findViewById(R.id.tv_payMode);
		TextView tv_replacebuy_name = (TextView) findViewById(R.id.tv_replacebuy_name);
		
		tv_user_add.setText("收货地址：" + Tool.getStringValue(order.getAddress()));
		tv_order_num.setText("订单编号：" + Tool.getStringValue(order.getOrderNo()));
		tv_order_time.setText("下单时间：" + Tool.getStringValue(order.getPayTime()));
		// Both dates start from durationTime. The start uses an offset of 0 and the end adds
		// dayCount, so together they bound the period shown only for goodType "0".
		String startDate = DateUtil.getDateAfter(Tool.getStringValue(order.getDurationTime()),0);
		String endDate = DateUtil.getDateAfter(Tool.getStringValue(order.getDurationTime()),Tool.getIntValue(order.getDayCount()));
		// For goodType "0", contact details come from telphone/name and the validity line is
		// shown. Any other value, including an empty string, reads tel/receiverName and hides the
		// validity line with GONE, so it takes no space in the layout.
		if("0".equals(Tool.getStringValue(order.getGoodType())))
		{
			tv_user_tel.setText("联系号码：" + Tool.getStringValue(order.getTelphone()));
			tv_user_name.setText("收货人：" + Tool.getStringValue(order.getName()));
			tv_order_usefulTime.setText("有效时间：" + startDate+"至"+endDate);
		}
		else
		{
			tv_user_tel.setText("联系号码：" + Tool.getStringValue(order.getTel()));
			tv_user_name.setText("收货人：" + Tool.getStringValue(order.getReceiverName()));
			tv_order_usefulTime.setVisibility(View.GONE);
		}
		// Maps the numeric pay type to a label. Values other than 0, 1 and 2 fall to the unknown
		// label, for example the -1 that PaySuccessActivity stores when no payType was passed.
		int type = Tool.getIntValue(order.getType());
		String payMode = "";
		if (type==0)
		{
			payMode = "支付宝";
		}
		else if (type==1)
		{
			payMode = "微信";
		}
		else if (type==2)
		{
			payMode = "中国移动";
		}
		else
		{
			payMode = "未知的方式";
		}
		
		tv_payMode.setText("支付方式：" + payMode);
		
		// amount is held in hundredths of the currency unit: 1999 becomes 19.99 after the float
		// division and the two-decimal format. The same string fills both the order price and the
		// product price.
		String price = String.format("%.2f", (float)Tool.getIntValue(order.getAmount())/100);
		tv_order_price.setText("￥:" +price+"元");
		tv_product_price.setText("￥:" +price+"元");
		
		tv_product_name.setText(Tool.getStringValue(order.getGoodsName()));
		// The image is loaded from the URL into iv_product through the shared FinalBitmap instance
		// held on MyApplication.
		MyApplication.finalBitmap.display(iv_product, Tool.getStringValue(order.getImgUrl()));
		
		//识别当前是否是代购，是的话，就显示，否则，不显示
		if(!Tool.isEmpty(Tool.getLongValue(order.getBuyAcctId()))&&!("0".equals(Tool.getLongValue(order.getBuyAcctId()))))
		{
			tv_replacebuy_name.setVisibility(View.VISIBLE);
			tv_replacebuy_name.setText("代购人:" + order.getBuyName());
		}
		
	
	}
	
}
