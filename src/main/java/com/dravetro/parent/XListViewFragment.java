/*
 * Base fragment for paged lists built on XListView, handling pull to refresh and load more. Pull
 * gestures set one busy flag, move pageNumber and call the subclass's getData. The subclass then
 * passes the server map to one of the onFinishgetDate methods. They fill mData, call onLoaded to
 * update the adapter and clear the flags, and show or hide the not-found view. setAdapter must
 * assign adapter, because onLoaded uses it.
 */
package com.dravetro.parent;

import android.annotation.SuppressLint;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.ViewUtil;
import com.dravetro.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class XListViewFragment<T> extends BaseFragment implements
		XListView.IXListViewListener
{

	/**
	 * 1-based page to request next; set to 1 on refresh and raised by load more.
	 */
	public int pageNumber = 1;

	public int pageSize = 10;

	/**
	 * Total page count from the last response; load more stops once pageNumber reaches it.
	 */
	public int pageCount = 1;

	public boolean isRefrensh = false;

	public boolean isLoadMore = false;

	public BaseAdapter adapter;

	public XListView lv;

	public List<T> mData = new ArrayList<T>();

	public List<T> getmData()
	{
		return mData;
	}

	public void setmData(List<T> mData)
	{
		this.mData = mData;
	}

	@Override
	public void initLayout()
	{
		// Needs the fragment's inflated view with an lv child. The toggle that follows may turn
		// pull-load back off, because mData is usually empty at this point.
		lv = (XListView) view.findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		toggleFooterView();
		setAdapter();
	}

	public abstract void getData();

	public abstract void setAdapter();

	@Override
	public void onLoadMore()
	{
		// Only one load at a time. When the last page is already loaded, nothing is fetched.
		if (isRefrensh == false && isLoadMore == false)
		{
			if (pageNumber < pageCount)
			{
				pageNumber = pageNumber + 1;
				isLoadMore = true;
				getData();
			}
		}
		else
		{
			Tool.Toast(getActivity(), "正在加载请不要频繁操作");
			lv.stopLoadMore();
		}
	}

	@Override
	public void onRefresh()
	{
		if (isRefrensh == false && isLoadMore == false)
		{
			pageNumber = 1;
			isRefrensh = true;
			getData();
		}
		else
		{
			Tool.Toast(getActivity(), "正在加载请不要频繁操作");
			lv.stopRefresh();
		}
	}

	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	public void onLoaded()
	{
		adapter.notifyDataSetChanged();
		toggleFooterView();
		if (isRefrensh)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String date = sdf.format(new Date());
			lv.setRefreshTime(date);
		}

		lv.stopRefresh();
		lv.stopLoadMore();
		isRefrensh = false;
		isLoadMore = false;
		refreshListview(adapter);
	}

	/**
	 * Replaces mData on refresh and appends on load more. Each raw map is turned back into JSON
	 * and parsed as type, so null strings go through the factory.
	 */
	public void onFinishgetDate(Map<String, Object> map, Class<T> type)
	{
		if (!isLoadMore)
		{
			mData.clear();
		}

		// With a totalPage value of 3 and 10 items loaded on page 1, pull-load stays on until
		// pageNumber is 3.
		pageCount = Tool.parseInt((Tool.getLongValue(map.get("totalPage"))));
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("pageData");

		Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
		for (Map<String, Object> m : list)
		{

			String json = gson.toJson(m);
			T item = gson.fromJson(json, type);
			mData.add(item);

		}
		onLoaded();
		ViewUtil.showNotFoundView(getActivity(), lv, mData.isEmpty());
	}

	/**
	 * Reads items from the "data" key and leaves pageCount unchanged.
	 */
	public void onFinishgetDate1(Map<String, Object> map, Class<T> type)
	{
		if (!isLoadMore)
		{
			mData.clear();
		}

		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");

		Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
		for (Map<String, Object> m : list)
		{

			String json = gson.toJson(m);
			T item = gson.fromJson(json, type);
			mData.add(item);
		}
		onLoaded();
		ViewUtil.showNotFoundView(getActivity(), lv, mData.isEmpty());
	}

	/**
	 * @param t
	 *            json map
	 */
	public void onFinishgetDate(Map<String, Object> t)
	{
		if (!isLoadMore)
		{
			mData.clear();
		}

		Map<String, Object> map = (Map<String, Object>) t.get("data");
		// Expects the items nested under "data". totalPage is cast to Double, and the elements of
		// pageData are added without being converted to T.
		pageCount = ((Double) map.get("totalPage")).intValue();
		List<T> list = (List<T>) map.get("pageData");
		mData.addAll(list);
		adapter.notifyDataSetChanged();

		onLoaded();

		ViewUtil.showNotFoundView(getActivity(), lv, mData.isEmpty());
	}

	private void toggleFooterView()
	{
		// Load more is offered only when at least a full page is shown and pages remain. For
		// example, 10 items on page 1 of 3 turns it on, while 7 items or page 3 of 3 turns it off.
		if (mData.size() >= pageSize && pageNumber != pageCount)
		{
			lv.setPullLoadEnable(true);
		}
		else
		{
			lv.setPullLoadEnable(false);
		}
	}

}
