/*
 * Shows one product's image, name, price and HTML description, and hands the product plus the
 * address it received to BuyActivity when the buy button is tapped. Both the product and the
 * address come from the intent. The address is never displayed here; it is only forwarded.
 */
package com.dravetro.parent.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.Product;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.Utils;

public class ProductActivity extends BaseActivity {
	private Product product;
	private String address;
	private boolean isBuy;

	private static final String TYPE = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		product = (Product) getIntent().getSerializableExtra("product");
		address = getIntent().getStringExtra("address");

		isBuy = getIntent().getBooleanExtra("isBuy", true);

		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView bt_buy = (TextView) findViewById(R.id.bt_buy);

		MyApplication.finalBitmap.display(iv,
				Tool.getStringValue(product.getImgUrl()));
		tv_name.setText(Tool.getStringValue(product.getName()));

		// amount is in hundredths, so 2500 is shown as 25.00.
		String price = String.format("%.2f",
				(product.getAmount() / (float) 100));
		tv_price.setText("￥:" + price + "元");
		// The description passes through Utils.getHtml and then Html.fromHtml, so its markup
		// renders as styled text.
		tv_content.setText(Html.fromHtml(Utils.getHtml(Tool
				.getStringValue(product.getDesc()))));
		bt_buy.setOnClickListener(this);

		initTitle("商品详情");
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first, and the switch then handles bt_buy.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_buy:
			Intent intent = new Intent(ProductActivity.this, BuyActivity.class);
			intent.putExtra("product", product);
			// address is forwarded exactly as received, so it is null when this screen was started
			// without one.
			intent.putExtra("address", address);
			startActivity(intent);

			break;

		default:
			break;
		}
	}
}
