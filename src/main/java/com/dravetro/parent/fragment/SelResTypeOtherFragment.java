/*
 * Shows a grid built from a list handed over at creation, with no network call, labelling each
 * cell with its "caName" value. The chosen item's id and caName are kept in selectData as id and
 * name, and they drive the pressed or normal look of each cell. Each pick is reported to the host
 * activity with type "other", passing selectData itself as smallData. While nothing is chosen, the
 * first cell bound is selected automatically.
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
import com.dravetro.parent.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelResTypeOtherFragment extends BaseFragment implements IBtnCallListener {
	
	
	private GridView gridview; //菜单
	private MyAdapter mAdapter;
	
	private List<Map<String, Object>>gvData = new ArrayList<Map<String,Object>>();
	/**
	 * Holds the current pick: the item's raw id and its caName stored under "name". Highlighting
	 * compares only the name.
	 */
	private Map<String,Object> selectData = new HashMap<String,Object>();
	IBtnCallListener mbtnListener;
	@Override
	public void onAttach(Activity activity) {
		  try {
			  // Any cast failure is rethrown as ClassCastException, so a host without
			  // IBtnCallListener fails when the fragment attaches.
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
	
	 //传参
	public static final SelResTypeOtherFragment newInstance(List<Map<String, Object>> gvData,Map<String,Object> mapTemp){
		SelResTypeOtherFragment fragment = new SelResTypeOtherFragment();
	    SerializableMap  myMap=new  SerializableMap();
		// Both the item list and the earlier pick, which may be null, travel in one
		// SerializableMap under the "gvData" key.
		myMap.setMapList(gvData);
		myMap.setMap(mapTemp);
	    Bundle bundle=new Bundle(); 
	    bundle.putSerializable("gvData", myMap);
	    fragment.setArguments(bundle);
		
	    return fragment;
	}
		
	@Override
	public int initData() {
		SerializableMap serializableMap=(SerializableMap)getArguments().get("gvData");
		if(serializableMap.getMap() != null){
			// The restored id and name are kept as given, without the Tool.getLongValue
			// normalization used in the other selectors.
			selectData.put("id",  serializableMap.getMap().get("id"));
			selectData.put("name", serializableMap.getMap().get("name"));
		}
		// getMapList must be non-null, because addAll throws on a null collection.
		gvData.addAll(serializableMap.getMapList());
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
				// The label field "caName" is stored as "name", matching what getView compares
				// against.
				selectData.put("id",gvData.get(arg2).get("id"));
				selectData.put("name", gvData.get(arg2).get("caName"));
				mAdapter.notifyDataSetInvalidated();
				//点击后数据传递给父容器
				Map<String,Object> map = new HashMap<String, Object>();
				
				map.put("type", "other");
				
				// The receiver gets the live selectData map. The next click clears and refills
				// that same instance.
				map.put("smallData",selectData);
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
				// The adapter is invalidated so that every cell redraws against it, and the pick
				// is reported like a click.
				selectData.put("id", gvData.get(position).get("id"));
				selectData.put("name", gvData.get(position).get("caName"));
				mAdapter.notifyDataSetInvalidated();
				Map<String,Object> map = new HashMap<String, Object>();
				
				map.put("type", "other");
				
				map.put("smallData",selectData);
				mbtnListener.transfermsg(map);
				holder.tv.setTextColor(getResources().getColor(R.color.white));
				holder.tv.setBackgroundResource(R.drawable.btn_list__press);
			}else{//不是第一次选择判断是否是上一次选择的，是就选中突出显示，不是就显示未选中状态
				// Matching uses the name only, so two items that share a caName would both show as
				// pressed. Appending "" makes a null caName compare as the text "null".
				if(selectData.get("name") != null && selectData.get("name").equals(gvData.get(position).get("caName")+"")){
					holder.tv.setTextColor(getResources().getColor(R.color.white));
					holder.tv.setBackgroundResource(R.drawable.btn_list__press);
				}else{
					holder.tv.setTextColor(getResources().getColor(R.color.gray_font_meddle));
					holder.tv.setBackgroundResource(R.drawable.btn_list_normal);
				}	
			}
			// Tool.getStringValue supplies the shown label from caName.
			holder.tv.setText(Tool.getStringValue(gvData.get(position).get("caName")));
			return convertView;
		}
		
		class Holder{
			TextView tv;	
		}
	} 
	
}
