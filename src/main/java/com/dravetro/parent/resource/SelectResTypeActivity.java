/*
 * Builds a two-level category filter and hands the chosen filters to
 * ResourceSearchByTypeResultActivity. Top-level categories come from a server call into
 * resBigTypes and fill the left list. The right list holds second-level rows, either a fixed
 * grade/subject/version chain or hobby children fetched from the server. Each row click swaps a
 * fragment into fragment_container, and that fragment reports picks or removals back through the
 * two transfermsg methods. Picks collect in mapTemp keyed by type, are echoed in the tag
 * TextViews, and are bundled with twoType and bigType when the next button is pressed.
 */
package com.dravetro.parent.resource;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.IBtnCallListener;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.fragment.SelResGradeTypeFragment;
import com.dravetro.parent.fragment.SelResHobbyTypeFragment;
import com.dravetro.parent.fragment.SelResLoTypeFragment;
import com.dravetro.parent.fragment.SelResTypeFragment1;
import com.dravetro.parent.fragment.SelResTypeOtherFragment;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectResTypeActivity extends BaseActivity implements IBtnCallListener {

	private ListView listView, listView1;
	private List<Map<String, Object>> resBigTypes = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> selTwoType = new ArrayList<Map<String, Object>>();
	/**
	 * Current picks keyed by "grade", "sub", "schoolBook", "lo", "other" or "hobby", each holding
	 * the map the fragment sent as "smallData"; it is also passed whole to the course fragment and
	 * the next screen.
	 */
	private Map<String, Object> mapTemp = new HashMap<String, Object>();
	private BaseAdapter mAdapter, mAdapter1;
	private FragmentManager fragmentManager;
	private TextView gradeTv, subTv, schoolBookTv, loTv, hobbyTv, otherTv;
	private Button bt_next;

	private Map<String, Object> bigType = new HashMap<String, Object>();// 当前选中的大类型
	private Map<String, Object> twoType = new HashMap<String, Object>();// 选中的二级类型

	/**
	 * Points at the most recently attached fragment that implements the callback, so removals made
	 * here reach whichever fragment is on screen.
	 */
	private IBtnCallListener mBtnCallListener;

	@Override
	public void onAttachFragment(Fragment fragment) {
		// A fragment that does not implement IBtnCallListener fails the cast and is skipped, so
		// the previous listener is kept.
		try {
			mBtnCallListener = (IBtnCallListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	/*
	 * 选中子项
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void transfermsg(Map<String, Object> map) {// 选中
		// The map must carry "type" and a "smallData" map with a "name"; the new pick replaces any
		// earlier pick of the same type.
		mapTemp.put(map.get("type") + "", map.get("smallData"));
		Map<String, Object> mapData = (Map<String, Object>) map.get("smallData");
		String smallName = mapData.get("name") + "";
		if ("grade".equals(map.get("type") + "")) {
			gradeTv.setVisibility(View.VISIBLE);
			gradeTv.setText(smallName);
		}
		if ("hobby".equals(map.get("type") + "")) {
			hobbyTv.setVisibility(View.VISIBLE);
			hobbyTv.setText(smallName);
		}
		if ("lo".equals(map.get("type") + "")) {
			loTv.setVisibility(View.VISIBLE);
			loTv.setText(smallName);
		}
		if ("schoolBook".equals(map.get("type") + "")) {
			schoolBookTv.setVisibility(View.VISIBLE);
			schoolBookTv.setText(smallName);
			// A new version invalidates the course chosen for the old one, so the course pick and
			// its tag are dropped.
			loTv.setVisibility(View.GONE);
			mapTemp.remove("lo");
		}
		if ("sub".equals(map.get("type") + "")) {
			subTv.setVisibility(View.VISIBLE);
			subTv.setText(smallName);
		}
		if ("other".equals(map.get("type") + "")) {
			otherTv.setVisibility(View.VISIBLE);
			otherTv.setText(smallName);

		}

		// Rebuilding the fixed rows lets the course row appear once a version exists; twoType is
		// already set, so no fragment is swapped here.
		if (!"1".equals(bigType.get("type") + "")) {// 不就是空余时间的类型
			initTwoTypeData();
		}
	}

	/**
	 * 取消子项
	 */
	@Override
	public void transfermsg(String tepyKey) {
		// Each branch below removes its key again; the real work there is hiding the tag and
		// telling the current fragment to clear its own pick.
		mapTemp.remove(tepyKey);
		if ("grade".equals(tepyKey)) {
			gradeTv.setVisibility(View.GONE);
			mapTemp.remove("grade");
			mBtnCallListener.transfermsg("grade");
		}
		if ("hobby".equals(tepyKey)) {
			hobbyTv.setVisibility(View.GONE);
			mapTemp.remove("hobby");
			mBtnCallListener.transfermsg("hobby");
		}
		if ("lo".equals(tepyKey)) {
			loTv.setVisibility(View.GONE);
			mapTemp.remove("lo");
			mBtnCallListener.transfermsg("lo");
		}
		if ("schoolBook".equals(tepyKey)) {
			schoolBookTv.setVisibility(View.GONE);
			mapTemp.remove("schoolBook");
			mBtnCallListener.transfermsg("schoolBook");

			// With the version gone the course row must disappear, so the rows are rebuilt and the
			// version picker is shown again.
			if (!"1".equals(bigType.get("type") + "")) {
				initTwoTypeData();
			}
			getSmallView(2);
			loTv.setVisibility(View.GONE);
			mapTemp.remove("lo");

		}
		if ("sub".equals(tepyKey)) {
			subTv.setVisibility(View.GONE);
			mapTemp.remove("sub");
			mBtnCallListener.transfermsg("sub");
		}
		if ("other".equals(tepyKey)) {
			otherTv.setVisibility(View.GONE);
			mapTemp.remove("other");
			mBtnCallListener.transfermsg("other");
		}
		if (!"1".equals(bigType.get("type") + "")) {// 不就是空余时间的类型
			initTwoTypeData();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restype);
		fragmentManager = getSupportFragmentManager();

		// Order matters: initLayout creates mAdapter1, which initTwoTypeData notifies. At that
		// point bigType is still empty, so its type reads as "null", three fixed rows are built
		// and the grade fragment is shown with no pick.
		initLayout();
		RestResBigType();
		initTwoTypeData();
	}

	private void initLayout() {
		initTitle("分类列表");
		gradeTv = (TextView) findViewById(R.id.gradeTv);
		subTv = (TextView) findViewById(R.id.subTv);
		schoolBookTv = (TextView) findViewById(R.id.schoolBookTv);
		hobbyTv = (TextView) findViewById(R.id.hobbyTv);
		loTv = (TextView) findViewById(R.id.loTv);
		otherTv = (TextView) findViewById(R.id.otherTv);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching top-level category discards every pick and hides all tags, since picks
				// belong to one category.
				bigType = resBigTypes.get(position);
				mAdapter.notifyDataSetChanged();
				mapTemp.clear();
				gradeTv.setVisibility(View.GONE);
				subTv.setVisibility(View.GONE);
				schoolBookTv.setVisibility(View.GONE);
				loTv.setVisibility(View.GONE);
				otherTv.setVisibility(View.GONE);
				hobbyTv.setVisibility(View.GONE);
				if ("1".equals(bigType.get("type") + "")) {// 就是空余时间的类型
					getHobbyType();
				} else {
					initTwoTypeData();
					// twoType is reset to the grade row so the right list highlights it along with
					// the grade fragment shown next.
					if (!selTwoType.isEmpty())
						twoType = selTwoType.get(0);
					getSmallView(0);
				}
			}
		});
		mAdapter = new CommonAdapter<Map<String, Object>>(SelectResTypeActivity.this, resBigTypes, R.layout.item_res_bigtype) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				helper.setText(R.id.itemText, item.get("caName") + "");

				// convert only runs once resBigTypes has items, and the fetch sets bigType before
				// notifying, so bigType has a caName here.
				if (bigType.get("caName").equals(item.get("caName") + "")) {
					helper.getView(R.id.line).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_item).setBackgroundColor(getResources().getColor(R.color.restype_bg_gray));
					helper.setTextColor(R.id.itemText, getResources().getColor(R.color.bg_green_nor));
				} else {
					helper.setTextColor(R.id.itemText, getResources().getColor(R.color.black));
					helper.getView(R.id.line).setVisibility(View.GONE);
					helper.getView(R.id.ll_item).setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
		};
		listView.setAdapter(mAdapter);

		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Enforces the chain grade, subject, version, course: choosing a row clears the
				// picks that depend on it, and later rows need their prerequisite first. For
				// example, tapping the subject row after choosing grade, subject and version keeps
				// grade and subject but drops version, other and course.
				if (!"1".equals(bigType.get("type") + "")) {// 不就是空余时间的类型
					switch (position) {
					case 0:
						mapTemp.remove("sub");
						mapTemp.remove("schoolBook");
						mapTemp.remove("other");
						mapTemp.remove("lo");
						subTv.setVisibility(View.GONE);
						schoolBookTv.setVisibility(View.GONE);
						otherTv.setVisibility(View.GONE);
						loTv.setVisibility(View.GONE);
						break;
					case 1:
						mapTemp.remove("schoolBook");
						mapTemp.remove("other");
						mapTemp.remove("lo");
						schoolBookTv.setVisibility(View.GONE);
						otherTv.setVisibility(View.GONE);
						loTv.setVisibility(View.GONE);
						break;
					case 2:
						// The missing value is concatenated with "" before the check; a toast is
						// shown and the click is ignored without changing twoType.
						if (Tool.isEmpty(mapTemp.get("sub") + "")) {
							Tool.Toast(getApplicationContext(), "请选择科目");
							return;
						}
						mapTemp.remove("other");
						mapTemp.remove("lo");
						otherTv.setVisibility(View.GONE);
						loTv.setVisibility(View.GONE);
						break;
					case 3:
						// The "其他" row (category children) needs no version; only the course row
						// does.
						if (!"其他".equals(selTwoType.get(position).get("name") + "")) {
							if (Tool.isEmpty(mapTemp.get("schoolBook") + "")) {
								Tool.Toast(getApplicationContext(), "请选择版本");
								return;
							}
						}
						break;
					}
				}
				twoType = selTwoType.get(position);
				mAdapter1.notifyDataSetChanged();
				getSmallView(position);
			}
		});
		mAdapter1 = new CommonAdapter<Map<String, Object>>(SelectResTypeActivity.this, selTwoType, R.layout.item_res_bigtype) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				helper.getView(R.id.iv_shadow).setVisibility(View.VISIBLE);
				helper.setText(R.id.itemText, item.get("name") + "");

				// Highlights the row whose name matches twoType; twoType is always set before this
				// adapter is first notified, by initTwoTypeData or the hobby fetch.
				if (twoType.get("name").equals(item.get("name") + "")) {
					helper.getView(R.id.ll_item).setBackgroundColor(getResources().getColor(R.color.restype_bg_gray));
				} else {
					helper.getView(R.id.ll_item).setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
		};
		listView1.setAdapter(mAdapter1);

	}

	/*
	 * position 二级类型：0年级、1科目、2版本、3其他或课程
	 */
	private void getSmallView(int position) {
		// position indexes selTwoType, so callers pass a row that exists; for the hobby case its
		// id is the parent sent to the hobby fragment.
		if ("1".equals(bigType.get("type") + "")) {// 就是兴趣、爱好的类型
			replaceFragment(SelResHobbyTypeFragment.newInstance(selTwoType.get(position).get("id") + "", (Map<String, Object>) mapTemp.get("hobby")));
		} else {
			String gradeId = "";
			String subId = "";
			Map<String, Object> gradeMap = (Map<String, Object>) mapTemp.get("grade");
			Map<String, Object> subMap = (Map<String, Object>) mapTemp.get("sub");
			// Grade and subject ids narrow the subject and version lists; an unset pick sends an
			// empty string.
			if (gradeMap != null) {
				gradeId = Tool.getLongValue(gradeMap.get("id"));
			}
			if (subMap != null) {
				subId = Tool.getLongValue(subMap.get("id"));
			}
			switch (position) {
			case 0:
				replaceFragment(SelResGradeTypeFragment.newInstance((Map<String, Object>) mapTemp.get("grade")));
				break;
			case 1:
				replaceFragment(SelResTypeFragment1.newInstance(selTwoType.get(position).get("id") + "", (Map<String, Object>) mapTemp.get("sub"), gradeId, ""));
				break;
			case 2:
				replaceFragment(SelResTypeFragment1.newInstance(selTwoType.get(position).get("id") + "", (Map<String, Object>) mapTemp.get("schoolBook"), gradeId, subId));
				break;
			case 3:
				List<Map<String, Object>> child = (List<Map<String, Object>>) bigType.get("child");
				if (child != null && child.size() > 0) {
					// Categories with children show those children as the fourth row; otherwise
					// the course fragment gets every current pick so it can filter by them.
					replaceFragment(SelResTypeOtherFragment.newInstance((List<Map<String, Object>>) bigType.get("child"), (Map<String, Object>) mapTemp.get("other")));
				} else {
					replaceFragment(SelResLoTypeFragment.newInstance(mapTemp, (Map<String, Object>) mapTemp.get("lo")));
				}
				break;
			}
		}
	}

	private void initTwoTypeData() {
		// Rows are recreated on each call, so twoType keeps its old map; the adapter still
		// highlights by name, which is unchanged.
		selTwoType.clear();
		Map<String, Object> gradeMap = new HashMap<String, Object>();
		gradeMap.put("id", 0);
		gradeMap.put("name", "年级");
		selTwoType.add(gradeMap);

		Map<String, Object> subMap = new HashMap<String, Object>();
		subMap.put("id", 1);
		subMap.put("name", "科目");
		selTwoType.add(subMap);

		Map<String, Object> schBookerMap = new HashMap<String, Object>();
		schBookerMap.put("id", 2);
		schBookerMap.put("name", "版本");
		selTwoType.add(schBookerMap);

		List<Map<String, Object>> child = (List<Map<String, Object>>) bigType.get("child");
		// The fourth row is "其他" when the category has children, else "课程" only after a version is
		// picked, and it is absent otherwise, giving three or four rows.
		if (child != null && child.size() > 0) {
			Map<String, Object> otherMap = new HashMap<String, Object>();
			otherMap.put("id", 3);
			otherMap.put("name", "其他");
			selTwoType.add(otherMap);
		} else {
			if (mapTemp.get("schoolBook") != null) {
				Map<String, Object> loMap = new HashMap<String, Object>();
				loMap.put("id", 3);
				loMap.put("name", "课程");
				selTwoType.add(loMap);
			}
		}
		// Only the first call finds twoType empty; later rebuilds keep the current row and
		// fragment.
		if (twoType.isEmpty()) {
			twoType = selTwoType.get(0);
			getSmallView(0);
		}

		mAdapter1.notifyDataSetChanged();
	}

	/*
	 * 获取大类型
	 */
	private void RestResBigType() {
		AjaxParams ajaxParams = new AjaxParams();
		// Sends no parameters; the reply's "data" list becomes the left list, and the first entry
		// becomes the selected category, without showing any fragment.
		Http.post(this, getString(R.string.APP_GETCATEGPRYLIST), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String, Object>> map = (List<Map<String, Object>>) t.get("data");
				resBigTypes.clear();
				if (map != null) {
					resBigTypes.addAll(map);
				}
				if (map != null && map.size() > 0) {
					bigType = resBigTypes.get(0);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 就是空余时间的类型的二级类型 type=1
	 */
	private void getHobbyType() {
		AjaxParams ajaxParams = new AjaxParams();
		// Asks for the children of the chosen category; each child's "caName" is copied into
		// "name" so the shared row layout and highlight work.
		ajaxParams.put("hasHobby", "true");
		ajaxParams.put("parentId", Tool.getLongValue(bigType.get("id")));
		Http.post(this, getString(R.string.APP_GET_CHILD_HOBBY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				List<Map<String, Object>> map = (List<Map<String, Object>>) t.get("data");
				selTwoType.clear();
				if (map != null) {
					for (Map<String, Object> temp : map) {
						Map<String, Object> temp1 = new HashMap<String, Object>();
						temp1.put("id", Tool.getLongValue(temp.get("id")));
						temp1.put("name", temp.get("caName") + "");
						selTwoType.add(temp1);
					}
				}
				if (selTwoType.size() > 0) {
					twoType = selTwoType.get(0);
				}
				mAdapter1.notifyDataSetChanged();
				// With no children the right list stays empty and the previous fragment stays on
				// screen.
				if (!selTwoType.isEmpty())
					getSmallView(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:
			Intent ii = new Intent(SelectResTypeActivity.this, ResourceSearchByTypeResultActivity.class);

			SerializableMap myMap = new SerializableMap();
			// The next screen reads the picks, the highlighted second-level row and the top-level
			// category from one serializable under "selTypemap".
			myMap.setMap(mapTemp);
			myMap.setMap0(twoType);
			myMap.setMap1(bigType);
			Bundle bundle = new Bundle();
			bundle.putSerializable("selTypemap", myMap);
			ii.putExtras(bundle);
			startActivity(ii);

			break;
		}
	}

	private void replaceFragment(BaseFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Replacing rather than adding keeps one picker fragment in the container; each commit
		// attaches a fragment and so updates mBtnCallListener.
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}
}
