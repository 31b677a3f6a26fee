/*
 * Grade picker that lists grade groups, each with a grid of grades, and reports the chosen grade
 * to the host activity through IBtnCallListener. selectData holds the single current choice and is
 * shared by the outer list and every inner grid. It is seeded from the "selGrade" argument. When
 * it is empty, the first grid cell drawn becomes the default and is reported. A grid tap replaces
 * the choice and redraws every group. A "grade" message from outside clears it, so the next draw
 * picks and reports a default again.
 */
package com.dravetro.parent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.IBtnCallListener;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelResGradeTypeFragment extends BaseFragment implements IBtnCallListener{

	private ListView lv;
	
	private List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
	
	public BaseAdapter mAdapter;
	
	/**
	 * Holds only the keys "id" and "name"; emptiness means no grade is selected.
	 */
	private Map<String, Object> selectData = new HashMap<String, Object>();

	IBtnCallListener mbtnListener;
	
    @Override
    public void onAttach(Activity activity) {
     try {
      // The host activity must implement IBtnCallListener, or attaching fails with a
      // ClassCastException.
      mbtnListener = (IBtnCallListener)activity;
     } catch (Exception e) {
      throw new ClassCastException(activity.toString()
        + "must implement mbtnListener");
     }
     super.onAttach(activity);
    }

	@Override
	public void transfermsg(Map<String, Object> map) {
		
	}

	@Override
	public void transfermsg(String tepyKey) {
		if ("grade".equals(tepyKey)) {
			// After this clear, the next inner-grid draw takes the default branch and reports a
			// new selection.
			selectData.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The map is wrapped in SerializableMap so it can travel in the Bundle; initData accepts a
	 * wrapper whose map is null and leaves selectData empty.
	 */
	public static final SelResGradeTypeFragment newInstance(Map<String, Object> mapTemp) {
		SelResGradeTypeFragment fragment = new SelResGradeTypeFragment();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(mapTemp);
		Bundle bundle = new Bundle();
		bundle.putSerializable("selGrade", myMap);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public int initData() {
	//获取数据
		SerializableMap myMap=(SerializableMap)getArguments().getSerializable("selGrade");
		if (myMap.getMap() != null) {
			selectData.put("id", myMap.getMap().get("id"));
			selectData.put("name", myMap.getMap().get("name"));
		}
		String url = getString(R.string.APP_GETGRADEINFO);
		AjaxParams ajaxParams = new AjaxParams();
		// The grade request has no parameters.
		Http.post(getActivity(), url, ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String, Object>> datas = (List<Map<String, Object>>) t
						.get("data");
				if (datas != null) {
					mData.addAll(datas);
				}
				// mAdapter is created in initLayout, which this callback relies on having run
				// before the response arrives.
				mAdapter.notifyDataSetChanged();
			}
		});
		return R.layout.listview_restype;
	}

	@Override
	public void initLayout() {
		lv = (ListView) view.findViewById(R.id.lv);
		mAdapter = new CommonAdapter<Map<String, Object>>(getActivity(), mData, R.layout.resourse_type_item) {
			@Override
			public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
				helper.setText(R.id.tv_type, Tool.getStringValue(item.get("name")));
				GridView gv = (GridView) helper.getView(R.id.gv);
				// Each group's "gradeList" feeds its own inner grid, and the same list is used to
				// read the tapped cell.
				final List<Map<String, Object>> gvDatas = (List<Map<String, Object>>) item.get("gradeList");
				gv.setAdapter(new CommonAdapter<Map<String, Object>>(getActivity(),gvDatas,R.layout.item_res_smalltype) {
					
					@SuppressLint("NewApi")
					@Override
					public void convert(ViewHolder helper, Map<String, Object> resItem,int position) {
						helper.setText(R.id.tv_smalltype,Tool.getStringValue(resItem.get("name")));
						// For example, with nothing selected, the cell being drawn is stored and
						// {"type":"grade","smallData":cell} is sent to the host.
						if (selectData.isEmpty()) {
							selectData.put("id", gvDatas.get(position).get("id"));
							selectData.put("name", gvDatas.get(position).get("name"));
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type", "grade");
							map.put("smallData", gvDatas.get(position));
							mbtnListener.transfermsg(map);
							helper.setTextColor(R.id.tv_smalltype,getResources().getColor(R.color.white));
							helper.getView(R.id.tv_smalltype).setBackgroundResource(R.drawable.btn_list__press);
						}else {
							// Matching is by name, not id, so equal names in different groups are
							// all highlighted.
							if (selectData.get("name")!=null&&selectData.get("name").equals(""+resItem.get("name"))) {
								helper.setTextColor(R.id.tv_smalltype,getResources().getColor(R.color.white));
								helper.getView(R.id.tv_smalltype).setBackgroundResource(R.drawable.btn_list__press);
							}
						}
					}
				});
				// Runs after setAdapter so the height can be measured from the grid's children.
				ViewUtil.setGridViewHeightBasedOnChildren(gv);
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						selectData.clear();
						selectData.put("id", gvDatas.get(arg2).get("id"));
						selectData.put("name", gvDatas.get(arg2).get("name"));
						// The whole outer list is invalidated so every group's grid re-checks its
						// highlight against the new name.
						mAdapter.notifyDataSetInvalidated();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("type", "grade");
						map.put("smallData", gvDatas.get(arg2));
						mbtnListener.transfermsg(map);
					}
				});
			}
		};
		lv.setAdapter(mAdapter);
	}

}
