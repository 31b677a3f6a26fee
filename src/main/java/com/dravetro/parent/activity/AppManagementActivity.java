/*
 * Lets the user pick which parent modules are shown. appManagement is a comma-separated list of
 * one-based module numbers loaded from UserSP. initData splits it and sorts each entry of
 * Setting.parent_texts into the visible or hidden list, and two grids display those lists. Tapping
 * a hidden item adds it and tapping a visible one removes it, keeping at least one. Either tap
 * rebuilds the string and calls initData again. The confirm action posts the string, and only on
 * success saves it to UserSP and finishes.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

// 应用管理
public class AppManagementActivity extends BaseActivity {
	private GridView visible_gridview, hidden_gridview;
	private List<HashMap<String, Object>> hidden_data = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> visible_data = new ArrayList<HashMap<String, Object>>();
	private BaseAdapter visible_adapter, hidden_adapter;
	/**
	 * Comma-separated one-based module numbers, e.g. "1,3" means the first and third modules are
	 * visible.
	 */
	private String appManagement;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appmanagment);
		appManagement = UserSP.getAppManagement(this);
		initData();
		initLayout();
	}

	private void initData() {
		hidden_data.clear();
		visible_data.clear();
		// index,1,2,3
		String[] showIndexs = appManagement.split(",");
		for (int i = 0; i < Setting.parent_texts.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Module numbers are one-based to match the stored string: i = 0 gives "1".
			String index = String.valueOf(i + 1);
			map.put("itemText", Setting.parent_texts[i]);
			map.put("itemNum", index);
			//判断当前缓存的模组,是否显示或隐藏
			boolean isInshowIndexs = false;
			for (String string : showIndexs) {
				if (index.equals(string)) {
					isInshowIndexs = true;
					break;
				}
			}
			// Visible modules use parent_use_images and hidden ones use parent_hidden_images at
			// the same index i, so both arrays must line up with parent_texts.
			if (isInshowIndexs) {
				map.put("itemImage", Setting.parent_use_images[i]);
				visible_data.add(map);
			} else {
				map.put("itemImage", Setting.parent_hidden_images[i]);
				hidden_data.add(map);
			}
		}
		// The adapters are null on the first call from onCreate, because initData runs before
		// initLayout creates them.
		if (visible_adapter != null) {
			visible_adapter.notifyDataSetChanged();
		}
		if (hidden_adapter != null) {
			hidden_adapter.notifyDataSetChanged();
		}
	}

	private void initLayout() {
		initTitle("应用管理", "确认");
		appManagement = UserSP.getAppManagement(this);
		visible_gridview = (GridView) findViewById(R.id.visible_menu);
		hidden_gridview = (GridView) findViewById(R.id.hidden_menu);
		visible_adapter = new CommonAdapter<HashMap<String, Object>>(AppManagementActivity.this, visible_data, R.layout.item_app_menu) {
			@Override
			public void convert(ViewHolder helper, HashMap<String, Object> item, int position) {
				ImageView iv = helper.getView(R.id.itemImage);
				iv.setImageResource((Integer) item.get("itemImage"));
				helper.setText(R.id.itemText, Tool.getStringValue(item.get("itemText")));
			}
		};
		hidden_adapter = new CommonAdapter<HashMap<String, Object>>(AppManagementActivity.this, hidden_data, R.layout.item_app_menu) {
			@Override
			public void convert(ViewHolder helper, HashMap<String, Object> item, int position) {
				ImageView iv = helper.getView(R.id.itemImage);
				iv.setImageResource((Integer) item.get("itemImage"));
				helper.setText(R.id.itemText, Tool.getStringValue(item.get("itemText")));
			}
		};
		hidden_gridview.setAdapter(hidden_adapter);
		visible_gridview.setAdapter(visible_adapter);
		hidden_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tapped item is appended to the end, so the string keeps tap order. For
				// example, visible "1,3" plus hidden module 2 gives "1,3,2". initData then
				// rebuilds both lists in Setting order (1,2,3), but appManagement stays "1,3,2".
				visible_data.add(hidden_data.get(position));
				appManagement = "";
				for (Map<String, Object> map : visible_data) {
					appManagement += Tool.getStringValue(map.get("itemNum")) + ",";
				}
				// Drops the trailing comma, e.g. "1,3," becomes "1,3"; visible_data just gained an
				// item, so the string is not empty here.
				appManagement = appManagement.substring(0, appManagement.length() - 1);
				initData();
			}
		});
		visible_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Refusing to remove the last visible module keeps the list non-empty, so the
				// substring below always has a trailing comma to cut.
				if (visible_data.size() > 1) {
					visible_data.remove(visible_data.get(position));
					appManagement = "";
					for (Map<String, Object> map : visible_data) {
						appManagement += Tool.getStringValue(map.get("itemNum")) + ",";
					}
					appManagement = appManagement.substring(0, appManagement.length() - 1);
					initData();
				} else {
					Tool.Toast(AppManagementActivity.this, "请至少保留一个常用模块！");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right:
			restData();
			break;
		}
	}

	private void restData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(AppManagementActivity.this));
		ajaxParams.put("modelCode", appManagement);
		Http.post(AppManagementActivity.this, getString(R.string.APP_CFGMODEL), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The choice is stored locally only after the server accepts it; on failure,
				// nothing is saved and the screen stays open.
				UserSP.setAppManagement(AppManagementActivity.this, appManagement);
				finish();
			}
		});
	}

}
