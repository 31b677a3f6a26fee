/*
 * Shows this class's moral-education activities in a paged list and returns the tapped one to the
 * calling screen. getData posts school, class and paging values to the activities endpoint.
 * onFinishgetDate merges each page into mData, and the adapter draws a name and a coloured status
 * label for each entry. A tap sends id, name and status back through setResult and closes the
 * screen.
 */
package com.dravetro.parent.moral;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class selectAllMoralActivity extends XListViewActivity<Map<String, Object>> {
	/**
	 * Status codes compared with each item's "status" string: 1 is not started, 2 in progress, 3
	 * over.
	 */
	private static final String NOSTART = "1", ISDOING = "2", ISOVER = "3";
	/**
	 * Passed as the result code to setResult when an item is picked.
	 */
	private static final int REQUESTCODE = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	private void initLayout() {

		initTitle("选择活动");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by two from mData, so positions 0 and 1 are treated as header
				// rows; position 2 maps to mData index 0, the local "today" entry.
				if (position > 1) {
					Map<String, Object> item = mData.get(position - 2);
					String moral_id = Tool.getLongValue(item.get("id"));
					String moral_name = Tool.getStringValue(item
							.get("activitiesName"));
					String status = Tool.getStringValue(item.get("status"));
					Intent intent = new Intent();
					intent.putExtra("moral_id", moral_id);
					intent.putExtra("moral_name", moral_name);
					intent.putExtra("status", status);
					setResult(REQUESTCODE, intent);
					finish();
				}
			}
		});

	}

	@Override
	public void setAdapter() {
		// The header is added before lv.setAdapter below, which older Android list views require.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.head_select_moral, null);
		TextView tv_name = ((TextView) headView.findViewById(R.id.tv_name));
		tv_name.setText("本学期的德育活动");
		lv.addHeaderView(headView);
		adapter = new CommonAdapter<Map<String, Object>>(this, mData,
				R.layout.item_select_moral_2) {

			@Override
			public void convert(ViewHolder helper, Map<String, Object> item,
					int position) {
				helper.setText(R.id.tv_name,
						Tool.getStringValue(item.get("activitiesName")));
				String status = Tool.getStringValue(item.get("status"));
				TextView tv_status = (TextView) helper.getView(R.id.tv_status);
				// Any other status value is shown unchanged and keeps whatever text colour the row
				// view already had.
				if (NOSTART.equals(status)) {
					status = "未开始";
					tv_status.setTextColor(getResources().getColor(
							R.color.orange_font));

				} else if (ISDOING.equals(status)) {
					status = "进行中";
					tv_status.setTextColor(getResources().getColor(
							R.color.green_pre));
				} else if (ISOVER.equals(status)) {
					status = "已结束";
					tv_status.setTextColor(getResources().getColor(
							R.color.orange_font));
				}
				helper.setText(R.id.tv_status, status);
			}
		};
		lv.setAdapter(adapter);

	}

	@Override
	public void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("schoolId", ChildSP.getSchId(this));
		ajaxParams.put("classId", ChildSP.getClassId(this));
		ajaxParams.put("pageNumber", pageNumber + "");
		ajaxParams.put("pageSize", pageSize + "");
		Http.post(this, getString(R.string.APP_ACTIVITIES), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						onFinishgetDate(t);
					}
				});
	}

	@Override
	public void onFinishgetDate(Map<String, Object> t) {
		// A fresh load clears old rows and puts a local "today" entry first, with id -1.0 and the
		// in-progress status. Loading more pages only appends.
		if (!isLoadMore) {
			mData.clear();
			Map<String, Object> itemToday = new HashMap<String, Object>();
			itemToday.put("id", -1.0);
			itemToday.put("activitiesName", "今日评价");
			itemToday.put("status", ISDOING);
			mData.add(itemToday);
		}

		Map<String, Object> map = (Map<String, Object>) t.get("data");
		// totalPage arrives as a Double, so a value of 3.0 gives pageCount 3 for the base class
		// paging.
		pageCount = ((Double) map.get("totalPage")).intValue();
		List<Map<String, Object>> list = (List<Map<String, Object>>) map
				.get("pageData");
		mData.addAll(list);
		adapter.notifyDataSetChanged();
		onLoaded();
		ViewUtil.showNotFoundView(this, lv, mData.isEmpty());
	}

}
