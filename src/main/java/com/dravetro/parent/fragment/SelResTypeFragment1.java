/*
 * Shows a grid of either subjects or textbook versions, chosen by the typeId argument. A typeId of
 * "2" switches the POST to the textbook-version URL and adds a subjectId parameter; any other
 * value requests all subjects for the grade. The chosen item's id and name are kept in selectData,
 * which drives the highlighting in MyAdapter. Each pick sends the item's own map to the host
 * activity, tagged "schoolBook" or "sub". While selectData is empty, the first cell bound is
 * selected automatically.
 */
package com.dravetro.parent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.IBtnCallListener;
import com.dravetro.parent.MyBaseAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 科目
 */
public class SelResTypeFragment1 extends BaseFragment implements IBtnCallListener {
	
	
	private GridView gridview; //菜单
	private MyAdapter mAdapter;
	private List<Map<String, Object>>gvData = new ArrayList<Map<String,Object>>();
	/**
	 * Holds the current pick as id and name. The id is always stored through Tool.getLongValue so
	 * that it compares equal to the normalized ids in getView.
	 */
	private Map<String,Object> selectData = new HashMap<String,Object>();
	/**
	 * typeId value that selects textbook versions instead of subjects.
	 */
	private static final String TYPEID = "2"; //教材版本的typeId

	private String typeId;
	IBtnCallListener mbtnListener;

	
	@Override
	public void onAttach(Activity activity) {
		  try {
			  // Any cast failure is rethrown as ClassCastException, so a host activity without
			  // IBtnCallListener fails here.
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
	
	//Fragment传值
	public static final SelResTypeFragment1 newInstance(String typeId,
			Map<String, Object> mapTemp, String gradeName, String subjectName) {
		SelResTypeFragment1 fragment = new SelResTypeFragment1();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(mapTemp);
		Bundle bundle = new Bundle();
		bundle.putString("typeId", typeId);
		bundle.putSerializable("selmap", myMap);
		// Grade and subject values ride as Serializable strings; initData sends them as gradeId
		// and subjectId.
		bundle.putSerializable("gradeName", gradeName);
		bundle.putSerializable("subjectName", subjectName);
		fragment.setArguments(bundle);
        return fragment;
	}
	@Override
	public int initData() {
		// Stored with putString but read through getSerializable. Appending "" turns a missing
		// value into the string "null", which never matches TYPEID.
		typeId = getArguments().getSerializable("typeId")+"";
		String gradeName = getArguments().getSerializable("gradeName")+"";
		String  subjectName = getArguments().getSerializable("subjectName")+"";//教材版本id传的是subjectId
		SerializableMap myMap = (SerializableMap)getArguments().getSerializable("selmap");
		// A restored pick makes selectData non-empty, so getView skips its auto-select and only
		// highlights the match.
		if(myMap.getMap() != null){
			selectData.put("id",  Tool.getLongValue(myMap.getMap().get("id")));
			selectData.put("name", myMap.getMap().get("name"));
		}
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("gradeId", gradeName);
		String url = getString(R.string.APP_GETALLSUBJECT);
		if(TYPEID.equals(typeId)){//教材版本的url和参数
			url = getString(R.string.APP_GETSCHBOOKVER_INFO);
			ajaxParams.put("subjectId", subjectName);
		}
		Http.post(getActivity(), url, ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The "data" entry is cast to a list and appended to gvData. The callback relies
				// on initLayout having already created mAdapter.
				List<Map<String, Object>> map = (List<Map<String, Object>>) t.get("data");
				gvData.addAll(map);				
				mAdapter.notifyDataSetChanged();
			}
		});
		return R.layout.restype_fragment1;
	}
	@Override
	public void initLayout() {
		gridview = (GridView) view.findViewById(R.id.gv_menu);
		mAdapter = new MyAdapter(getActivity(), gvData);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectData.clear();
				selectData.put("id",Tool.getLongValue(gvData.get(arg2).get("id")));
				selectData.put("name", gvData.get(arg2).get("name"));
				// Invalidating forces every cell through getView again, so the highlight moves to
				// the tapped item.
				mAdapter.notifyDataSetInvalidated();
				//点击后数据传递给父容器
				Map<String,Object> map = new HashMap<String, Object>();
				if(TYPEID.equals(typeId)){
					map.put("type", "schoolBook");
				}else{
					map.put("type", "sub");
				}
				// Unlike the highlight state, smallData here is the grid item's own map, with all
				// of its fields, not selectData.
				map.put("smallData",gvData.get(arg2));
				mbtnListener.transfermsg(map);
			}
			
		});
		
	}
	class MyAdapter extends MyBaseAdapter<Map<String, Object>> {

		public MyAdapter(Context context, List<Map<String, Object>> listDatas) {
			super(context, listDatas);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				// New cells are inflated and get a Holder in their tag; recycled cells reuse the
				// tag, so the TextView lookup runs once per view.
				convertView = inflater.inflate(R.layout.item_res_smalltype, parent, false);
				holder = new Holder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_smalltype);
				convertView.setTag(holder);	
			}else{
				holder = (Holder) convertView.getTag();
			}
			//第一次选择
			if(selectData.isEmpty()){
				// Whichever position is bound first while selectData is empty becomes the pick.
				// The adapter is then invalidated, so all cells are redrawn against it, and the
				// item is reported just as a click would report it.
				selectData.put("id", Tool.getLongValue(gvData.get(position).get("id")));
				selectData.put("name", gvData.get(position).get("name"));
				mAdapter.notifyDataSetInvalidated();
				Map<String,Object> map = new HashMap<String, Object>();
				if(TYPEID.equals(typeId)){
					map.put("type", "schoolBook");
				}else{
					map.put("type", "sub");
				}
				map.put("smallData",gvData.get(position));
				mbtnListener.transfermsg(map);
				holder.tv.setTextColor(getResources().getColor(R.color.white));
				holder.tv.setBackgroundResource(R.drawable.btn_list__press);
			}else{//不是第一次选择判断是否是上一次选择的，是就选中突出显示，不是就显示未选中状态
				// Example: a stored id of Tool.getLongValue(5) matches an item whose "id" also
				// normalizes to that value. Every other cell gets the gray normal style.
				if(selectData.get("id") != null &&
						selectData.get("id").equals(
								Tool.getLongValue(gvData.get(position).get("id")))){
					holder.tv.setTextColor(getResources().getColor(R.color.white));
					holder.tv.setBackgroundResource(R.drawable.btn_list__press);
				}else{
					holder.tv.setTextColor(getResources().getColor(R.color.gray_font_meddle));
					holder.tv.setBackgroundResource(R.drawable.btn_list_normal);
				}	
			}
			holder.tv.setText(Tool.getStringValue(gvData.get(position).get("name")));
			return convertView;
		}
		
		class Holder{
			TextView tv;	
		}
	} 
}
