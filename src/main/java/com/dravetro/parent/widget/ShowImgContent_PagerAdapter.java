/*
 * Pager adapter over prebuilt page views. Page i shows viewList[i] and loads the "url" of
 * dataList[i] into its ImageView through the shared ImageLoader. The same view objects are added
 * and removed as pages come and go.
 */
package com.dravetro.parent.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravetro.parent.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 看大图: 每页一个 view_showimgcontent, 显示 dataList 中该页的 "url"
 */
public class ShowImgContent_PagerAdapter extends PagerAdapter {

	private ArrayList<View> viewList;
	private ArrayList<HashMap<String, Object>> dataList;

	public ShowImgContent_PagerAdapter(Context context, ArrayList<View> viewList,
			ArrayList<HashMap<String, Object>> dataList) {
		this.viewList = viewList;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// The page count follows viewList, so dataList needs at least as many entries, or
		// instantiateItem fails on a missing index.
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_showimgcontent_showimgcontent);
		Object url = dataList.get(position).get("url");
		// A missing url is passed as "" instead of null.
		ImageLoader.getInstance().displayImage(url == null ? "" : url.toString(), iv);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
