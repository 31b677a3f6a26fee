/*
 * Loads the top-level resource categories and turns each into a tab backed by a
 * ResourceListByTypeFragment. Each fragment's "selTypemap" argument holds that category as map1
 * and empty maps for the finer filters. The keyboard search action opens
 * ResourceSearchByKeyResultActivity with the trimmed keyword, capped at 30 characters, and the
 * right title button opens SelectResTypeActivity.
 */
package com.dravetro.parent.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetro.parent.BaseTabTopActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 资源Activity
 */
public class ResourcesActivity extends BaseTabTopActivity {
	private EditText et_search_content;

	@Override
	public void initData() {
		setContentView(R.layout.activity_resources);
		// The category request is asynchronous, so the tabs are built in its callback while
		// initLayout sets up the title and search box right away.
		getData();
		initLayout();
	}

	private void initLayout() {
		initTitle("", R.drawable.icon_drop_down);
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//获取软键盘管理器
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//隐藏软键盘
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String key = et_search_content.getText().toString().trim();
				// Same trimming and 30-character cap as the search result screen, so both screens
				// send keywords of at most 30 characters.
				if (key.length() > 30) key = key.substring(0, 30);
				if (Tool.isEmpty(key)) {
					Tool.Toast(ResourcesActivity.this, "请输入搜索关键字！");
				} else {
					Bundle b = new Bundle();
					b.putString("keyword", key);
					Intent ii = new Intent(ResourcesActivity.this, ResourceSearchByKeyResultActivity.class);
					ii.putExtras(b);
					startActivity(ii);
				}
				return true;
			}
		});
	}

	private void getData() {
		AjaxParams ajaxParams = new AjaxParams();

		Http.post(this, getString(R.string.APP_GET_CATEGORYINFO_V2), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The response must carry a "data" list; its size sets the tab count, so an empty
				// list gives no tabs.
				List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
				mTabItems = new String[list.size()];
				mTabItemIDs = new String[list.size()];

				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					mTabItems[i] = Tool.getStringValue(map.get("caName"));
					mTabItemIDs[i] = Tool.getLongValue(map.get("id"));

					Fragment fragment = new ResourceListByTypeFragment();
					Bundle bundle = new Bundle();
					SerializableMap myMap = new SerializableMap();
					myMap.setMap1(map);
					// With map and map0 empty, the fragment's getData sends only the filters
					// derived from this category map.
					myMap.setMap(new HashMap<String, Object>());
					myMap.setMap0(new HashMap<String, Object>());
					bundle.putSerializable("selTypemap", myMap);
					fragment.setArguments(bundle);
					mFragments.add(fragment);
				}
				// Both run only after mTabItems, mTabItemIDs and mFragments are filled, which
				// keeps the tab titles, ids and pages aligned by index.
				initTabbar();
				initViewPager();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnRight:
				Tool.Jump(this, SelectResTypeActivity.class);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				break;

			default:
				break;
		}
	}
}
