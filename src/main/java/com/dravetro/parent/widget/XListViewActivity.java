/*
 * Same paging base as XListView2Activity, with its own layout and two additions: onLoaded also
 * passes adapter to refreshListview, and the first two result handlers show a not-found view while
 * mData is empty. Subclasses supply setAdapter and getData and report each page through an
 * onFinishgetDate handler. pageNumber, pageCount and the two busy flags follow the same rules.
 */
package com.dravetro.parent.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.ViewUtil;
import com.dravetro.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class XListViewActivity<T> extends BaseActivity implements
        XListView.IXListViewListener {
    public int pageNumber = 1;
    public int pageSize = 10;
    public int pageCount = 1;
    /**
     * Set by onRefresh and onLoadMore respectively; while either is true, new requests are refused
     * with a toast.
     */
    public boolean isRefrensh = false;
    public boolean isLoadMore = false;

    public XListView lv;
    public BaseAdapter adapter;
    public List<T> mData = new ArrayList<T>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlistview_head);
        lv = (XListView) findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        // With mData empty, pull-up loading starts disabled.
        toggleFooterView();
        setAdapter();
        getData();
    }

    public abstract void getData();

    public abstract void setAdapter();

    @Override
    public void onLoadMore() {
        if (isRefrensh || isLoadMore) {
            Toast.makeText(this, "正在加载请不要频繁操作", Toast.LENGTH_SHORT).show();
            lv.stopLoadMore();
            return;
        }
        // Load more only advances while pages remain; for example, page 2 of 3 moves to page 3.
        if (pageNumber < pageCount) {
            pageNumber++;
            isLoadMore = true;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        if (isRefrensh || isLoadMore) {
            Toast.makeText(this, "正在加载请不要频繁操作", Toast.LENGTH_SHORT).show();
            lv.stopRefresh();
            return;
        }
        // Refresh always restarts at the first page, and mData is replaced when its result
        // arrives.
        pageNumber = 1;
        isRefrensh = true;
        getData();
    }

    @SuppressLint("SimpleDateFormat")
    protected void onLoaded() {
        adapter.notifyDataSetChanged();
        toggleFooterView();
        if (isRefrensh) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String date = sdf.format(new Date());// 获得当前系统时间
            lv.setRefreshTime(date);
        }

        lv.stopRefresh();
        lv.stopLoadMore();

        isRefrensh = false;
        isLoadMore = false;
        // Runs after the flags clear, with the same adapter.
        refreshListview(adapter);
    }

    @SuppressWarnings({"static-access", "unchecked"})
    public void onFinishgetDate(Map<String, Object> map, Class<T> clz) {
        if (!isLoadMore) {
            mData.clear();
        }
        // The page count goes through Tool.getLongValue and Tool.parseInt instead of the Double
        // cast used in the other handlers.
        pageCount = Tool.parseInt(Tool.getLongValue(map.get("totalPage")));
        List<Map<String, Object>> listReccMsg = (List<Map<String, Object>>) map
                .get("pageData");

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(
                        new NullStringToEmptyAdapterFactory<T>()).create();
        // Each item map is serialized back to JSON and parsed into clz with the adapter factory
        // registered.
        for (Map<String, Object> itemMap : listReccMsg) {
            String json = gson.toJson(itemMap);
            T t = gson.fromJson(json, clz);
            mData.add(t);
        }
        onLoaded();
        // Called after onLoaded so that the empty check sees the final list.
        ViewUtil.showNotFoundView(this, lv, mData.isEmpty());
    }

    @SuppressWarnings("static-access")
    public void onFinishgetDate(Map<String, Object> t) {
        if (!isLoadMore) {
            mData.clear();
        }
        Map<String, Object> m = (Map<String, Object>) t.get("data");
        pageCount = ((Double) m.get("totalPage")).intValue();
        List<T> list = (List<T>) m.get("pageData");
        mData.addAll(list);
        adapter.notifyDataSetChanged();
        onLoaded();
        ViewUtil.showNotFoundView(this, lv, mData.isEmpty());
    }

    /**
     * Like onFinishgetDate(Map) but without the not-found view.
     */
    public void onFinishgetDate2(Map<String, Object> t) {
        if (!isLoadMore) {
            mData.clear();
        }
        Map<String, Object> m = (Map<String, Object>) t.get("data");
        pageCount = ((Double) m.get("totalPage")).intValue();
        List<T> list = (List<T>) m.get("pageData");
        mData.addAll(list);
        adapter.notifyDataSetChanged();
        onLoaded();
    }

    protected void toggleFooterView() {
        // Example: pageSize 10 with 8 items, or pageNumber equal to pageCount, disables pull-up
        // loading.
        if (mData.size() < pageSize || pageNumber == pageCount) {
            lv.setPullLoadEnable(false);
        } else {
            lv.setPullLoadEnable(true);
        }
    }

}
