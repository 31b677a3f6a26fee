/*
 * Lists the attendance records that AttendanceActivity passes in the "title" and "list" extras.
 * Each row shows the record's callTime, the weekday DateUtil derives from it, and seName and
 * subName joined by a space. When the list is empty, the ll_nodata view replaces the list.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.DateUtil;

import java.util.ArrayList;
import java.util.Map;

public class AttendanceInfoActivity extends BaseActivity{
	private String title = "";
	private ListView lv;
	
	private ArrayList<Map<String, Object>> listData = new ArrayList<>();
	private LinearLayout ll_nodata;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_head);
		title=getIntent().getStringExtra("title");
		initTitle(title);
		ArrayList<Map<String, Object>> list=(ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("list");
		// The caller must supply the list extra, because addAll needs a non-null list.
		listData.addAll(list);
		ll_nodata=(LinearLayout) findViewById(R.id.ll_nodata);
		lv=(ListView) findViewById(R.id.lv);
		BaseAdapter adapter=new CommonAdapter<Map<String, Object>>(this, listData, R.layout.item_attendance_info) {
			
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				String strDate=Tool.getStringValue(item.get("callTime"));
				helper.setText(R.id.tv_date, strDate);
				String week=DateUtil.getWeekOfDate(strDate);
				helper.setText(R.id.tv_subject, Tool.getStringValue(item.get("seName"))+" "+Tool.getStringValue(item.get("subName")));
				helper.setText(R.id.tv_week, week);
			}
		};
		lv.setAdapter(adapter);
		// Checked after the adapter is set. An empty list hides the ListView and shows the no-data
		// layout instead.
		if(listData.isEmpty()){
			ll_nodata.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}
}
