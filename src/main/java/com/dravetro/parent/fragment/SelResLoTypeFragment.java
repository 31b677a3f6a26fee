/*
 * Shows a list of sections, each with a nested grid of the child entries in that row's "loreList".
 * The list is loaded by a POST keyed on the id of the "schoolBook" map passed in at creation. The
 * single current pick lives in selectData, and both the grid adapters and the click listener read
 * and write it. Each pick is reported to the host activity through transfermsg with type "lo".
 */
package com.dravetro.parent.fragment;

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

/**
 * 知识点
 */
public class SelResLoTypeFragment extends BaseFragment implements IBtnCallListener{
	
	private ListView lv;
	private List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
	/**
	 * Holds the current pick as id, name and sectionId. Empty means nothing is chosen yet, so the
	 * next grid cell to be bound claims the selection. This same instance is sent as smallData, so
	 * a receiver that keeps it sees later clear and put calls.
	 */
	private Map<String,Object> selectData = new HashMap<String,Object>();
	/**
	 * Map passed as "map" to newInstance; it must hold a "schoolBook" entry that is itself a map
	 * with an "id".
	 */
	private Map<String,Object> mapTemp = new HashMap<String,Object>();
	public	BaseAdapter mAdapter;
	IBtnCallListener mbtnListener;

	//Fragment传值
	public static final SelResLoTypeFragment newInstance(Map<String,Object> map,Map<String,Object> map0){
		// map0 may be null when there is no earlier pick. Both maps travel in one SerializableMap
		// under the "map" key that initData reads back.
		SelResLoTypeFragment fragment = new SelResLoTypeFragment();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);
		myMap.setMap0(map0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", myMap);
		fragment.setArguments(bundle);
        return fragment;
	}
		
	@Override
	public void onAttach(Activity activity) {
		  try {
			  // Any failure of this cast is rethrown as ClassCastException, so a host that lacks
			  // IBtnCallListener fails at attach time instead of on the first pick.
			  mbtnListener= (IBtnCallListener) activity;
		    }catch (Exception e) {
		      throw new ClassCastException(activity.toString()+"must implement mbtnListener");
		    }
		super.onAttach(activity);
	}
	@Override
	public void transfermsg(Map<String, Object> map) {}

	@Override
	public void transfermsg(String tepyKey) {}

	@Override	
	public int initData() {
		SerializableMap serializableMap =(SerializableMap)getArguments().get("map");
		mapTemp= serializableMap.getMap();
		// Restoring an earlier pick makes selectData non-empty, which skips the auto-select in the
		// grid adapter and lets the matching cell show as pressed.
		if(serializableMap.getMap0() !=null){
			selectData.put("id", serializableMap.getMap0().get("id"));
			selectData.put("name", serializableMap.getMap0().get("name"));
			selectData.put("sectionId", serializableMap.getMap0().get("sectionId"));
		}
		//请求知识点
		String url = getString(R.string.APP_GETLORE_INFO);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("schBookerId", Tool.getLongValue(((Map)mapTemp.get("schoolBook")).get("id")));
		Http.post(getActivity(), url, ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The data value is turned to text first, so a null entry reaches Tool.isEmpty as
				// the string "null". Whenever it reports empty, the list is left unchanged.
				if(Tool.isEmpty(t.get("data")+"")){
					return;
				}
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> datas = (List<Map<String, Object>>) t.get("data");
				if(datas != null){
					// Results are appended rather than replacing mData. mAdapter comes from
					// initLayout, so it must exist before this response arrives.
					mData.addAll(datas);
					mAdapter.notifyDataSetChanged();
				}		
			}
		});
		return R.layout.listview_restype;
	}

	@Override
	public void initLayout() {
		lv = (ListView)view.findViewById(R.id.lv);
		mAdapter = new CommonAdapter<Map<String,Object>>(getActivity(),mData,R.layout.resourse_type_item) {
			
			@Override
			public void convert(ViewHolder helper, final Map<String, Object> item,
					int position) {
				helper.setText(R.id.tv_type, item.get("name")+"");
				GridView gv = (GridView) helper.getView(R.id.gv);
				final List<Map<String, Object>> gvDatas = (List<Map<String, Object>>) item.get("loreList");
				// A fresh grid adapter is built each time a section row is bound.
				CommonAdapter<Map<String, Object>> gvAdapter = new CommonAdapter<Map<String, Object>>(getActivity(),gvDatas,R.layout.item_res_smalltype) {
				
				@Override
				public void convert(ViewHolder helper,
						Map<String, Object> itemChild, int position) {
					// Example: with no earlier pick, binding the first child of the first section
					// stores that section's id and the child's id and name, then reports them with
					// chapterId set to the child id. Every later binding takes the else branch.
					if(selectData.isEmpty()){
						selectData.put("sectionId", Tool.getLongValue(item.get("id")));
						selectData.put("id", Tool.getLongValue(itemChild.get("id")));
						selectData.put("name", itemChild.get("name"));
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("type", "lo");
						map.put("smallData",selectData);
						map.put("chapterId", Tool.getLongValue(itemChild.get("id")));
						mbtnListener.transfermsg(map);
						helper.setTextColor(R.id.tv_smalltype, getResources().getColor(R.color.white));
						helper.getView(R.id.tv_smalltype).setBackgroundResource(R.drawable.btn_list__press);
					}else{
						// A cell counts as selected when its section id, passed through
						// Tool.getLongValue, equals the text form of the stored sectionId and its
						// name equals the stored name. The child id itself is not compared.
						if(Tool.getLongValue(item.get("id")).equals(selectData.get("sectionId")+"") 
								&& (itemChild.get("name")+"").equals((selectData.get("name")+""))){
							helper.setTextColor(R.id.tv_smalltype, getResources().getColor(R.color.white));
							helper.getView(R.id.tv_smalltype).setBackgroundResource(R.drawable.btn_list__press);
						}else{
							helper.setTextColor(R.id.tv_smalltype, getResources().getColor(R.color.gray_font_meddle));
							helper.getView(R.id.tv_smalltype).setBackgroundResource(R.drawable.btn_list_normal);
						}		
					}
					helper.setText(R.id.tv_smalltype, itemChild.get("name")+"");
					}
				};
				gv.setAdapter(gvAdapter);
				ViewUtil.setGridViewHeightBasedOnChildren(gv);//gridView嵌套listView需重置gv高度
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {	
						selectData.clear();
						selectData.put("id", Tool.getLongValue(gvDatas.get(position).get("id")));
						selectData.put("name", gvDatas.get(position).get("name"));
						selectData.put("sectionId", Tool.getLongValue(item.get("id")));
						// Invalidating the outer list rebinds every row and its nested grid, so
						// the old cell loses its pressed look and the new one gains it.
						mAdapter.notifyDataSetInvalidated();
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("type", "lo");
						map.put("smallData",selectData);
						map.put("chapterId", Tool.getLongValue(gvDatas.get(position).get("id")));
						mbtnListener.transfermsg(map);
					}
				});
			}
		};
		lv.setAdapter(mAdapter);
	}

}
