/*
 * Lists the current account's orders for the selected child in a paged list and opens
 * OrderActivity when a row is tapped. XListViewActivity supplies the list view, the data list, the
 * adapter field and the paging state. This class builds the row adapter and requests a page from
 * the orders endpoint. getData sends the request, and its success callback passes the response to
 * onFinishgetDate, which replaces or appends rows, refreshes the adapter and calls onLoaded.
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
import com.dravetro.parent.bean.Order;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.ViewUtil;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderListActivity extends XListViewActivity<Order> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("订单列表");
		
		// Removes the divider between order rows.
		lv.setDivider(null);
	}

	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Order>(this, mData, R.layout.item_order_list) {

			@Override
			public void convert(ViewHolder helper, Order item, int position) {
				helper.setText(R.id.tv_orderNum, "订单编号：" + Tool.getStringValue(item.getOrderNo()));
				helper.setText(R.id.tv_product_name, "商品名称：" + Tool.getStringValue(item.getGoodsName()));
				String price = String.format("%.2f", (float)Tool.getIntValue(item.getAmount())/100);
				helper.setText(R.id.tv_price, "￥:" +price+"元");
				// Uses the same goodType rule as OrderActivity: "0" takes the receiver from name,
				// and any other value takes it from receiverName.
				if("0".equals(Tool.getStringValue(item.getGoodType())))
				{
					helper.setText(R.id.tv_user_name, "收货人：" + Tool.getStringValue(item.getName()));
				}
				else
				{
					helper.setText(R.id.tv_user_name, "收货人：" + Tool.getStringValue(item.getReceiverName()));
				}
				
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Intent intent = new Intent(OrderListActivity.this, OrderActivity.class);
				// position is shifted down by one before indexing mData, so list row 1 opens mData
				// index 0. The Order travels as a Serializable extra under "order", the key
				// OrderActivity reads.
				intent.putExtra("order", mData.get(position - 1));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
		});
	}

	@Override
	public void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		// The page is chosen by the base class's pageNumber and pageSize, which are sent as
		// strings.
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("studentId", ChildSP.getId(this));
		ajaxParams.put("pageNumber", pageNumber + "");
		ajaxParams.put("pageSize", pageSize + "");
		Http.post(this, getString(R.string.APP_ORDERS), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// Only the success path reaches onFinishgetDate from this callback.
				onFinishgetDate(t);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFinishgetDate(Map<String, Object> t) {
		// A fresh load or refresh replaces the rows, while a load-more keeps the existing rows and
		// appends the new page.
		if (!isLoadMore) {
			mData.clear();
		}
		Map<String, Object> map = (Map<String, Object>) t.get("data");
		// The cast expects totalPage as a Double, and intValue truncates it into pageCount.
		pageCount = ((Double) map.get("totalPage")).intValue();
		// Each row map is serialized back to JSON and parsed into an Order, so Gson applies
		// Order's field types with the registered adapter factory in effect.
		Gson gson = new GsonBuilder().registerTypeAdapterFactory(
				new NullStringToEmptyAdapterFactory<Order>()).create();
		List<Map<String, Object>> listOrder = (List<Map<String, Object>>) map
				.get("pageData");
		for (Map<String, Object> m : listOrder) {
			String json = gson.toJson(m);
			Order order = gson.fromJson(json, Order.class);
			mData.add(order);
		}
		adapter.notifyDataSetChanged();
		onLoaded();
		// The not-found view depends on the whole accumulated list, not just on whether this page
		// came back empty.
		ViewUtil.showNotFoundView(this, lv, mData.isEmpty());
	}
}
