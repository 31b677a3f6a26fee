package com.dravetro.parent;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类，子类实现getView
 */
public abstract class Adapter<T> extends BaseAdapter {
	protected List<T> data;
	protected Activity activity;

	public Adapter(List<T> data, Activity activity) {
		this.data = data;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
