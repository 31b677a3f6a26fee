package com.dravetro.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.moral.MoralTabActivity;
import com.dravetro.parent.resource.ResPushListActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.widget.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyNewsActivity extends BaseActivity {

	private MyAdapter adapter;
	private List<String> mData = Arrays.asList("课堂点名");
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private boolean hasZiyuan = false;// 是否有资源模块（课件资源或资源中心）
	private boolean hasKjzy = false;// 是否有课件资源
	private boolean hasAuth = false;// 是否购买资源

	@Override
	public void onResume() {
		super.onResume();
		hasZiyuan = false;
		hasKjzy = false;
		hasAuth = false;
		adapter.notifyDataSetChanged();
		FinalDb finalDb = FinalDb.create(this);
		List<AppButton> appButtons = finalDb
				.findAll(AppButton.class);
		for (AppButton appButton : appButtons) {
			if ("KEJIANZIYUAN".equals(appButton.getAppKey())
					|| "ZIYUANZHONGXIN".equals(appButton.getAppKey())) {
				hasZiyuan = true;
				if ("1".equals(appButton.getHasAuth())) {
					hasAuth = true;
				}
			}
			if ("KEJIANZIYUAN".equals(appButton.getAppKey())) {
				hasKjzy = true;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_head);
		initLayout();
		getMsgItem();
	}

	/** 初始化布局 */
	private void initLayout() {
		initTitle("我的消息");
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter = new MyAdapter(this, listData));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String msgItemName = Tool.getStringValue(listData.get(position).get("msgItemName"));
				String msgItemUrl = Tool.getStringValue(listData.get(position).get("msgItemUrl"));

				if ("资源推送".equals(msgItemName)) {
					if (hasAuth) {
						openActivity(ResPushListActivity.class);
					} else {
						Tool.Toast(getApplicationContext(), "没有打开权限，请到教育商城缴费使用");
					}
				} else if (!Tool.isEmpty(msgItemUrl)) {
					Intent intent = new Intent(MyNewsActivity.this, NewWebViewActivity.class);
					intent.putExtra("title", msgItemName);
					intent.putExtra("url", msgItemUrl);
					intent.putExtra("showHead", false);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				} else if ("家庭作业".equals(msgItemName)) {
					openActivity(HomeworkActivity.class);
				} else if ("学校通知".equals(msgItemName)) {
					openActivity(SchoolMsgActivity.class);
				} else if ("资源推送".equals(msgItemName)) {
					openActivity(ResPushListActivity.class);
				} else if ("成绩推送".equals(msgItemName)) {
					openActivity(TranscriptListActivity.class);
				} else if ("德育评价".equals(msgItemName)) {
					openActivity(MoralTabActivity.class);
				} else if ("课堂点名".equals(msgItemName)) {
					openActivity(AttendanceListActivity.class);
				} else if ("系统通知".equals(msgItemName)) {
					openActivity(SystemImformationActivity.class);
				}
			}
		});
	}

	private void getMsgItem() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("classId", ChildSP.getClassId(this));
		ajaxParams.put("gradeId", ChildSP.getGradeId(this));
		ajaxParams.put("orgId", ChildSP.getSchId(this));
		Http.post(this, getString(R.string.APP_QUERY_MSG_ITEM_LIST), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> data = (List<Map<String, Object>>) t.get("data");
				for (String itemName : mData) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("msgItemName", itemName);
					listData.add(map);
				}
				listData.addAll(data);

				// 删除“我的资源”
				Map<String, Object> resMap = null;
				for (Map<String, Object> map : listData) {
					String name = Tool.getStringValue(map.get("msgItemName"));
					if ("我的资源".equals(name)) {
						resMap = map;
					}
				}
				if (resMap != null) {
					listData.remove(resMap);
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	// ------------------- list.adapter -------------------------
	class MyAdapter extends BaseAdapter {
		Context context;
		List<Map<String, Object>> listDatas;
		LayoutInflater inflater;

		public MyAdapter(Context context, List<Map<String, Object>> listDatas) {
			super();
			this.context = context;
			this.listDatas = listDatas;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			return listDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_mynews, null);
				holder.v = convertView.findViewById(R.id.v);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.badge = new BadgeView(MyNewsActivity.this, holder.v);
				holder.badge.setBadgePosition(BadgeView.POSITION_CENTER);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Map<String, Object> item = getItem(position);
			String msgItemName = Tool.getStringValue(item.get("msgItemName"));
			String msgItemUrl = Tool.getStringValue(item.get("msgItemUrl"));

			holder.tv.setText(msgItemName);

			// 自定义消息个数
			int count = 0;
			if (!Tool.isEmpty(msgItemUrl)) {
				count = Tool.getIntValue(item.get("isUnread"));
			} else if ("家庭作业".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_Homework();
			} else if ("学校通知".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_SchoolMsg();
			} else if ("资源推送".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_Resource();
			} else if ("成绩推送".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_Transcript();
			} else if ("课堂点名".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_Attendance();
			} else if ("德育评价".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_Moral();
			} else if ("系统通知".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_systemInformation();
			}
			if ("资源推送".equals(msgItemName)) {
				count = MyApplication.getInstance().getMsgNotReadCount_Resource();
			}
			if (count > 0) {
				holder.badge.show();
				holder.badge.setText(count > 99 ? "99+" : String.valueOf(count));
			} else {
				holder.badge.hide();
			}

			return convertView;
		}

		class Holder {
			View v;
			TextView tv;
			BadgeView badge;
		}
	}

}
