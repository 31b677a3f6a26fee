/*
 * Shows the account's classes, fetched from the server, as a list and opens the class circle for
 * the class that is tapped. initData posts the account id and, on success, fills two parallel
 * lists with one entry per returned map: names, which the ArrayAdapter shows, and ids. Tapping row
 * n sends the n-th name and the n-th id, so both lists must stay the same length and in the same
 * order. The response callback relies on the adapter that initLayout creates.
 */
package com.dravetro.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * (班级圈)选择班级页面
 * 
 */
public class SelectorClassCircleActivity extends BaseActivity {

	private ArrayAdapter adapter;
	/**
	 * Backing list of the ArrayAdapter, so appending to it and then calling notifyDataSetChanged
	 * updates the rows in place.
	 */
	private List<String> listData = new ArrayList<String>();
	private List<String> classIds = new ArrayList<String>();

	private TextView tv_head;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_list);
		
		initData();
		initLayout();
	}

	private void initData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		Http.post(this, getString(R.string.APP_GET_CLASSINFO), ajaxParams, new AjaxCallBack<Map<String,Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
				// A missing "data" entry skips both the refresh and the not-found check, while an
				// empty array still shows the not-found view.
				if (list != null) {
					for (Map<String, Object> map : list) {
						listData.add(Tool.getStringValue(map.get("name")));
						classIds.add(Tool.getLongValue(map.get("id")));
					}	
					adapter.notifyDataSetChanged();
					ViewUtil.showNotFoundView(SelectorClassCircleActivity.this, lv, listData.isEmpty());
				}
			}
		});
	}

	private void initLayout() {
		initTitle("请选择班级圈");
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("请选择班级");
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter = new ArrayAdapter(this, R.layout.item_textview_one,R.id.tv, listData));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(SelectorClassCircleActivity.this,ClassCircleActivity.class);
				intent.putExtra("className", listData.get(position));
				intent.putExtra("classId", classIds.get(position));
				startActivity(intent);
			}
		});
	}

}
