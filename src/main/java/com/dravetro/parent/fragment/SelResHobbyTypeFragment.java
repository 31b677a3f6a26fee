/*
 * Hobby sub-category picker that loads the children of typeId into a grid and reports the chosen
 * one to the host activity with type "hobby". selectData holds the current choice. It is restored
 * from the "selGrade" argument only when that name matches a loaded caName. Otherwise it stays
 * empty, and the adapter makes the first cell it draws the default and reports it. Both
 * transfermsg overrides do nothing here.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelResHobbyTypeFragment extends BaseFragment implements IBtnCallListener{

	private List<Map<String,Object>> gvData=new ArrayList<Map<String,Object>>();
	private MyAdapter mAdapter;
	private GridView gridview;
	private String typeId;
	private Map<String, Object> selectData = new HashMap<String, Object>();
	IBtnCallListener mbtnListener;
	
    @Override
    public void onAttach(Activity activity) {
     try {
      // The host must implement IBtnCallListener, or attaching throws a ClassCastException.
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

	}
	
	public static final SelResHobbyTypeFragment newInstance(String typeId, Map<String, Object> mapTemp) {
		SelResHobbyTypeFragment fragment = new SelResHobbyTypeFragment();
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(mapTemp);
		Bundle bundle = new Bundle();
		bundle.putString("typeId", typeId);
		bundle.putSerializable("selGrade", myMap);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public int initData() {
		// Stored with putString and read back as a Serializable; if the argument is missing, the
		// string concatenation yields "null", which is then sent as parentId.
		typeId=""+getArguments().getSerializable("typeId");
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("hasHobby", "true");
		ajaxParams.put("parentId", typeId);
		Http.post(getActivity(), getString(R.string.APP_GET_CHILD_HOBBY), ajaxParams, new AjaxCallBack<Map<String, Object>>(){
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String,Object>> map=(List<Map<String,Object>>)t.get("data");
				// Each response replaces the grid data rather than appending to it.
				gvData.clear();
				if (map != null) {
					gvData.addAll(map);
				}
				// 之前选中的仍在本类中时保留, 否则默认选第一项
				SerializableMap myMap = (SerializableMap) getArguments().getSerializable("selGrade");
				for (Map<String, Object> item : gvData) {
					// The argument map's "name" is compared with each item's caName. For example,
					// {"id":7,"name":"Piano"} with a loaded caName "Piano" copies every key of
					// that map into selectData.
					if (myMap.getMap() != null && ("" + item.get("caName")).equals(myMap.getMap().get("name"))) {
						selectData.putAll(myMap.getMap());
					}
				}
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
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Not cleared first, so extra keys from a restored selection remain while id and
				// name are overwritten.
				selectData.put("id", gvData.get(arg2).get("id"));
				selectData.put("name", gvData.get(arg2).get("caName"));
				mAdapter.notifyDataSetInvalidated();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "hobby");
				// The same selectData object is sent, so the listener sees any later change to it.
				map.put("smallData", selectData);
				mbtnListener.transfermsg(map);
			}
		});
	}

	class MyAdapter extends MyBaseAdapter<Map<String,Object>>{

		public MyAdapter(Context context, List<Map<String,Object>> listDatas) {
			super(context, listDatas);
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_res_smalltype, parent, false);
				holder = new Holder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_smalltype);
				convertView.setTag(holder);
			}else {
				holder=(Holder)convertView.getTag();
			}
			// With nothing selected, the cell being drawn becomes the default, is reported, and is
			// highlighted at once.
			if (selectData.isEmpty()) {
				selectData.put("id", gvData.get(position).get("id"));
				selectData.put("name", gvData.get(position).get("caName"));
				mAdapter.notifyDataSetInvalidated();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "hobby");
				map.put("smallData", selectData);
				mbtnListener.transfermsg(map);
				holder.tv.setTextColor(getResources().getColor(R.color.white));
				holder.tv.setBackgroundResource(R.drawable.btn_list__press);
			} else if (selectData != null && selectData.get("name") != null&& selectData.get("name").equals("" + gvData.get(position).get("caName"))) {
				holder.tv.setTextColor(getResources().getColor(R.color.white));
				holder.tv.setBackgroundResource(R.drawable.btn_list__press);
			}else {
				holder.tv.setTextColor(getResources().getColor(R.color.gray_font_meddle));
				holder.tv.setBackgroundResource(R.drawable.btn_list_normal);
			}
			holder.tv.setText(""+gvData.get(position).get("caName"));
			return convertView;
		}
		
		/**
		 * Caches the text view so a reused row skips findViewById.
		 */
		class Holder {
			TextView tv;
		}
	}

}
