/*
 * Loads the class address book for the user's account and the child's class and school, shows one
 * row per group, and caches every member as a ContactInfo row in the local FinalDb. initData
 * starts the request and returns the layout id. initLayout binds an adapter to the same
 * contactData list that the callback fills. Tapping a group's name opens SearchContactActivity
 * with that group's members.
 */
package com.dravetro.im;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.ContactInfo;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 通讯录
 * 
 */
public class ContactFragment extends BaseFragment {

	private ListView listview;
	private BaseAdapter adapter;
	/**
	 * One map per group, with a "groupName" and a "member" list; the callback, adapter and click
	 * handler all share it, so it is cleared and refilled in place.
	 */
	private List<Map<String, Object>> contactData = new ArrayList<Map<String, Object>>();
	private FinalDb db;

	@Override
	public int initData() {
		db = FinalDb.create(getActivity());
		AjaxParams params = new AjaxParams();
		params.put("account", UserSP.getAccount(getActivity()));
		params.put("classIds", ChildSP.getClassId(getActivity()));
		params.put("schoolId", ChildSP.getSchId(getActivity()));
		params.put("versionFlag", "1");

		Http.post(getActivity(), getString(R.string.APP_GET_CLASSADDRESS), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> map) {
						super.onSuccess(map);
						MyApplication.contactsAuth = -1;
						List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
						contactData.clear();
						contactData.addAll(list);
						// The response can arrive before initLayout builds the adapter; then
						// nothing is refreshed, and the adapter later reads the already filled
						// list.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// The cache is wiped and rebuilt from this response alone, with all
						// inserts inside one transaction closed by success and end.
						db.deleteAll(ContactInfo.class);
						db.begin();
						Gson gson = new Gson();
						for (Map<String, Object> map1 : contactData) {
							List<Map<String, Object>> listContact = (List<Map<String, Object>>) map1.get("member");
							for (Map<String, Object> mapContact : listContact) {
								// The JSON round trip turns each loosely typed member map into a
								// ContactInfo by matching keys to field names.
								String json = gson.toJson(mapContact);
								ContactInfo fromJson = gson.fromJson(json, ContactInfo.class);
								db.save(fromJson);
							}
						}
						db.success();
						db.end();
					}
				});
		return R.layout.fragment_contact;
	}

	@Override
	public void initLayout() {
		listview = (ListView) view.findViewById(R.id.fragment_contact_listview);
		adapter = new CommonAdapter<Map<String, Object>>(getActivity(), contactData, R.layout.item_contact_fragment) {

			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, final int position) {
				View.OnClickListener clickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The ArrayList cast lets the list go into the Bundle as a Serializable;
						// the group is read by position at tap time.
						ArrayList<Map<String, Object>> childs = (ArrayList<Map<String, Object>>) contactData.get(position)
								.get("member");
						Bundle bdl = new Bundle();
						bdl.putString("classname", Tool.getStringValue(contactData.get(position).get("groupName")));
						bdl.putSerializable("member", childs);
						openActivity(SearchContactActivity.class, bdl);
					}
				};
				helper.setText(R.id.item_contact_tv, Tool.getStringValue(contactData.get(position).get("groupName")));
				helper.getView(R.id.item_contact_tv).setOnClickListener(clickListener);

			}
		};
		listview.setAdapter(adapter);
	}
}
