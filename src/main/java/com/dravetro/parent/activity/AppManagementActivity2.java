/*
 * Lists every app the server returns for the current account, child and school. Each row shows an
 * icon, name and content, plus an action button whose label is set from hasAuth, isDefault and
 * isShow. A tap on the button acts on its current label: the pay label opens ProductListActivity.
 * The add and remove labels post to the server, and on success the code flips isShow in that row's
 * map and refreshes the adapter, which relabels the button. adapter is set in getData's callback
 * and reused by addAPP and delAPP.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.shop.ProductListActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

// 应用管理
public class AppManagementActivity2 extends BaseActivity {
	private ListView lv;
	/**
	 * Assigned only when the list response arrives; delAPP and addAPP refresh rows through it.
	 */
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appmanagment2);

		initData();
		initLayout();
	}

	private void initData() {
		getData();
	}

	private void initLayout() {
		initTitle("全部应用");
		lv = (ListView) findViewById(R.id.lv);
	}

	private void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("orgId", ChildSP.getSchId(this));
		ajaxParams.put("versionFlag", "1");
		Http.post(AppManagementActivity2.this, getString(R.string.APP_FIND_APPMANAGEV3), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");

				// The adapter wraps the response list itself, so changing an item map and calling
				// notifyDataSetChanged redraws that row.
				lv.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(AppManagementActivity2.this, list, R.layout.item_appmanager) {

					@Override
					public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
						ImageView iv = (ImageView) helper.getView(R.id.iv);
						FinalBitmap.create(mContext).display(iv, Tool.getStringValue(item.get("iconUrl")));
						helper.setText(R.id.tv_name, Tool.getStringValue(item.get("appName")));
						helper.setText(R.id.tv_content, Tool.getStringValue(item.get("content")));
						final TextView tv_action = helper.getView(R.id.tv_action);
						String hasAuth = Tool.getStringValue(item.get("hasAuth"));
						int isDefault = Tool.getIntValue(item.get("isDefault"));
						int isShow = Tool.getIntValue(item.get("isShow"));
						// Order of checks: if hasAuth is not "1", the row shows the pay label
						// whatever the other flags are. Otherwise, isDefault 1 shows the default
						// label. Otherwise, isShow 1 shows remove and any other value shows add.
						// For example, hasAuth "1", isDefault 0, isShow 0 gives add.
						if (!"1".equals(hasAuth)) {
							tv_action.setBackgroundResource(R.drawable.frame_shape_round_color_f86f34);
							tv_action.setTextColor(AppManagementActivity2.this.getResources().getColor(R.color.color_f86f34));
							tv_action.setText("缴费");
						} else {
							if (isDefault == 1) {
								tv_action.setBackgroundResource(R.drawable.frame_shape_round_gray);
								tv_action.setTextColor(AppManagementActivity2.this.getResources().getColor(R.color.gray_font));
								tv_action.setText("默认");
							} else {
								if (isShow == 1) {
									tv_action.setBackgroundResource(R.drawable.frame_shape_round_red);
									tv_action.setTextColor(AppManagementActivity2.this.getResources().getColor(R.color.red_pre));
									tv_action.setText("移除");
								} else {
									tv_action.setBackgroundResource(R.drawable.frame_shape_round_green);
									tv_action.setTextColor(AppManagementActivity2.this.getResources().getColor(R.color.green_35be66));
									tv_action.setText("添加");
								}
							}
						}
						tv_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The action is chosen by the button's text, so these strings must
								// match the labels set above. The default label matches none of
								// them, so tapping it does nothing.
								String key = Tool.getTvString(tv_action);
								if ("移除".equals(key)) {
									delAPP(item);
								} else if ("添加".equals(key)) {
									addAPP(item);
								} else if ("缴费".equals(key)) {
									openActivity(ProductListActivity.class);
								}
							}
						});
					}
				});

			}

		});
	}

	/**
	 * 移除常用应用账户
	 */
	private void delAPP(final Map<String, Object> item) {
		// The id is taken as a string and sent as the appId parameter.
		String appId = Tool.getLongValue(item.get("id"));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("appId", appId);
		ajaxParams.put("versionFlag", "1");
		Http.post(AppManagementActivity2.this, getString(R.string.APP_DEL_ACCOUNTDELAPP), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(AppManagementActivity2.this.getApplicationContext(), "移除成功");
				// The row map changes only after the server confirms, so the button then shows
				// add.
				item.put("isShow", 0);
				adapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * 添加常用应用账户
	 */
	private void addAPP(final Map<String, Object> item) {
		String appId = Tool.getLongValue(item.get("id"));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("appId", appId);
		ajaxParams.put("versionFlag", "1");
		Http.post(AppManagementActivity2.this, getString(R.string.APP_SAVE_ACCOUNTADDAPP), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(AppManagementActivity2.this.getApplicationContext(), "添加成功");
				// After success, isShow 1 makes the refreshed row show the remove label.
				item.put("isShow", 1);
				adapter.notifyDataSetChanged();
			}

		});
	}

}
