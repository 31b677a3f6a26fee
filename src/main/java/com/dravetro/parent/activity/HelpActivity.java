/*
 * Pages a FAQ list from the server into a pull-to-refresh XListView and renders each entry's title
 * and content as HTML. restData posts the current pageNumber and page size, then appends the
 * returned "data" list to mData, which the adapter shares. A page shorter than pageCount sets
 * restFlag. onRefresh resets to page 1 and clears mData; onLoadMore advances the page and fetches
 * only while restFlag is false.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravetro.parent.Adapter;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.Utils;
import com.dravetro.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HelpActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Backing list shared with the adapter; responses are appended to it, so it is cleared before
	 * page 1 is reloaded.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private int pageNumber = 1;
	/**
	 * Sent as "pageSize" and compared with each response's size to detect the final page.
	 */
	private int pageCount = 10;
	/**
	 * Set when a page returns fewer than pageCount items, e.g. 7 of 10, meaning there is nothing
	 * further to load.
	 */
	private boolean restFlag = false;
	private XListView lv;
	private MyAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The callback uses myAdapter, so it depends on initLayout having run before the response
		// arrives.
		restData();
		initLayout();
	}

	private void initLayout() {
		initTitle("常见问题");
		lv = (XListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		myAdapter = new MyAdapter(mData, this);
		lv.setAdapter(myAdapter);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	private void restData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("pageNumber", pageNumber + "");
		ajaxParams.put("pageSize", pageCount + "");
		Http.post(this,getString(R.string.APP_FAQLIST), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// "data" is cast to a list of maps; getView reads the "title" and "content" keys
				// from each.
				List<Map<String, Object>> datas = (List<Map<String, Object>>) t.get("data");
				mData.addAll(datas);
				if (datas.size() < pageCount)
					restFlag = true;
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	class Holder {
		TextView tv1, tv2;
	}

	class MyAdapter extends Adapter<Map<String, Object>> {
		public MyAdapter(List<Map<String, Object>> data, Activity activity) {
			super(data, activity);
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(HelpActivity.this).inflate(R.layout.help_item, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv_question);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv_anser);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Text passes through Utils.getHtml and then Html.fromHtml, so markup in the strings
			// is shown formatted.
			holder.tv1.setText((Html.fromHtml(Utils.getHtml(Tool.getStringValue(data.get(position).get("title"))))));
			holder.tv2.setText(Html.fromHtml(Utils.getHtml(Tool.getStringValue(data.get(position).get("content")))));
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		mData.clear();
		restData();
		// onLoad stops the header and footer indicators at once, not when the request completes.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		pageNumber++;
		// Once a short page has been seen, the footer is disabled and no request is made.
		if (restFlag) {
			lv.setPullLoadEnable(false);
		} else {
			lv.setPullLoadEnable(true);
			restData();
		}
		onLoad();
	}

	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}
}
