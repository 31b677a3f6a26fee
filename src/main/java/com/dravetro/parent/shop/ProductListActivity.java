/*
 * Lists the products offered for the selected child in a paged list. Each row has a buy button and
 * a proxy-buy button, and tapping the row opens the product details. All three actions go through
 * getAdd, which first fetches the child's address and then opens ProductActivity or BuyActivity
 * depending on a buy-type string. XListViewActivity supplies paging, the list view and mData;
 * getData requests a page and onFinishgetDate fills mData from the response.
 */
package com.dravetro.parent.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.Product;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.ViewUtil;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProductListActivity extends XListViewActivity<Product> {
	private static final String TYPE = "0";
	/**
	 * Never reassigned in this class, so ProductActivity always receives true for isBuy.
	 */
	private boolean isBuy = true;

	// 商品列表Activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("商品列表");
	}

	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Product>(this, mData, R.layout.item_product) {

			@Override
			public void convert(ViewHolder helper, final Product item,
					int position) {
				helper.setText(R.id.tv_name,
						Tool.getStringValue(item.getName()));
				String price = String.format("%.2f",
						(float) Tool.getIntValue(item.getAmount()) / 100);
				helper.setText(R.id.tv_price, "￥:" + price + "元");
				helper.setImageUrl(R.id.iv,
						Tool.getStringValue(item.getImgUrl()));
				// Listeners are set again on every convert call, so a recycled row view always
				// acts on the product it currently shows.
				helper.getView(R.id.bt_buy).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								getAdd(item, "ONE");
							}
						});

				helper.getView(R.id.bt_replacebuy).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getAdd(item, "TWO");
							}
						});
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// position is shifted down by one before indexing mData, matching the order list.
				getAdd(mData.get(position - 1), "THREE");
			}
		});
	}

	@Override
	public void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("studentId", ChildSP.getId(this));
		// Products are requested using both the child's id and the orgId value from ChildSP.
		ajaxParams.put("orgId", ChildSP.getSchId(this));
		ajaxParams.put("pageNumber", pageNumber + "");
		ajaxParams.put("pageSize", pageSize + "");
		Http.post(this, getString(R.string.APP_GOODS), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						onFinishgetDate(t);
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFinishgetDate(Map<String, Object> t) {
		// A refresh replaces the list, while a load-more appends to it.
		if (!isLoadMore) {
			mData.clear();
		}
		Map<String, Object> map = (Map<String, Object>) t.get("data");
		// The cast expects totalPage as a Double. Each pageData entry is then re-serialized and
		// parsed into a Product with the registered adapter factory in effect.
		pageCount = ((Double) map.get("totalPage")).intValue();
		Gson gson = new GsonBuilder().registerTypeAdapterFactory(
				new NullStringToEmptyAdapterFactory<Product>()).create();
		List<Map<String, Object>> listProduct = (List<Map<String, Object>>) map
				.get("pageData");
		for (Map<String, Object> m : listProduct) {
			String json = gson.toJson(m);
			Product product = gson.fromJson(json, Product.class);
			mData.add(product);
		}
		adapter.notifyDataSetChanged();
		onLoaded();
		// The not-found view depends on the whole accumulated list.
		ViewUtil.showNotFoundView(this, lv, mData.isEmpty());
	}

	/**
	 * 获取学生所在地址后，按购买方式跳转对应页面
	 */
	private void getAdd(final Product product, final String buyType) {
		// Every tap sends a network request, and navigation happens only in the success callback,
		// so if the request fails the user stays on this list.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("studentId", ChildSP.getId(this));
		Http.post(this, getString(R.string.APP_GETADDRESS), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String, Object> datas = (Map<String, Object>) t
								.get("data");
						// The address is the six fields joined with no separator: province, city,
						// area, org, grade and class names run together into one string.
						String address = Tool.getStringValue(datas
								.get("provinceName"))
								+ Tool.getStringValue(datas.get("cityName"))
								+ Tool.getStringValue(datas.get("areaName"))
								+ Tool.getStringValue(datas.get("orgName"))
								+ Tool.getStringValue(datas.get("gradeName"))
								+ Tool.getStringValue(datas.get("className"));

						// THREE opens the details screen with the product, address and isBuy. TWO
						// opens BuyActivity with the product only, so the fetched address goes
						// unused. ONE opens BuyActivity with both the product and the address. Any
						// other buyType opens nothing.
						if ("THREE".equals(buyType)) {
							Intent intent = new Intent(
									ProductListActivity.this,
									ProductActivity.class);
							intent.putExtra("product", product);
							intent.putExtra("address", address);
							intent.putExtra("isBuy", isBuy);
							startActivity(intent);
						} else if ("TWO".equals(buyType)) {
							Intent intent = new Intent(
									ProductListActivity.this,
									BuyActivity.class);
							intent.putExtra("product", product);
							startActivity(intent);
						} else if ("ONE".equals(buyType)) {
							Intent intent = new Intent(
									ProductListActivity.this,
									BuyActivity.class);
							intent.putExtra("product", product);
							intent.putExtra("address", address);
							startActivity(intent);
						}
					}
				});
	}
}
