/*
 * Shows a four-row attendance summary table (leave, late, leave-early, absent) with a column each
 * for today, this week, this month and this semester, and opens a detail list when a count is
 * tapped. onCreate sends one POST request per period. Each callback stores the first record of the
 * response's data list in allData under a period key and increments finishedCount. The adapter is
 * attached only when the fourth callback arrives, success or failure, so convert reads allData
 * after every request has settled. Each cell shows the size of the list stored under its row's
 * key, and tapping a cell passes that list and a title to AttendanceInfoActivity.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AttendanceActivity extends BaseActivity{
	private BaseAdapter adapter;
	private ListView lv;
	/**
	 * Keyed by "today", "week", "month" and "semester". A period whose request failed or returned
	 * an empty list has no entry, and the readers below show zero counts for it.
	 */
	private Map<String, Map<String, Object>> allData=new HashMap<String, Map<String,Object>>();
	/**
	 * Counts the requests that have settled out of the four sent in onCreate. The adapter is set
	 * when it reaches 4, and the count is never reset.
	 */
	int finishedCount=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_head);
		initTitle("课堂点名统计");
		lv=(ListView) findViewById(R.id.lv);
		// The four requests finish in any order. Each callback maps its own path back to a period
		// key, so the order does not matter.
		getData(getString(R.string.APP_FIND_DAY));
		getData(getString(R.string.APP_FIND_WEEK));
		getData(getString(R.string.APP_FIND_MONTH));
		getData(getString(R.string.APP_FIND_SEMESTER));
		
		// The row items are only placeholders "0" to "3". convert uses just the position, which
		// picks the category: 0 leave, 1 late, 2 leave-early, 3 absent.
		List<String>  listData=new ArrayList<>();
		for(int i=0;i<4;i++){
			listData.add(""+i);
		}
		View headView=LayoutInflater.from(this).inflate(R.layout.item_attendance_head, null);
		// The header is added here, before setAdapter runs in the request callbacks; older
		// ListView versions require that order.
		lv.addHeaderView(headView);
		
		adapter=new CommonAdapter<String>(this,listData,R.layout.item_attendance) {
			@Override
			public void convert(ViewHolder helper, String item, final int position) {
				// Read at bind time, so each map may be null if that period's request failed or
				// returned no records.
				final Map<String, Object> today=allData.get("today");
				final Map<String, Object> week=allData.get("week");
				final Map<String, Object> month=allData.get("month");
				final Map<String, Object> semester=allData.get("semester");
				
				View.OnClickListener clickListener=new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						String title="";
						ArrayList<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
						// The clicked view's id picks the period, and the captured row position
						// picks the category. For example, tapping tv_week in row 1 opens the
						// week's late title with week's beLateList.
						switch(v.getId()){
						case R.id.tv_today:
							if(position==0){
								title="今日请假";
								addData(today, "beLeaveList", list);
							}else if(position==1){
								title="今日迟到";
								addData(today, "beLateList", list);
							}else if(position==2){
								title="今日早退";
								addData(today, "leaveEarlyList", list);
							}else if(position==3){
								title="今日旷课";
								addData(today, "cutClassesList", list);
							}
							break;
						case R.id.tv_week:
							if(position==0){
								title="本周请假";
								addData(week, "beLeaveList", list);
							}else if(position==1){
								title="本周迟到";
								addData(week, "beLateList", list);
							}else if(position==2){
								title="本周早退";
								addData(week, "leaveEarlyList", list);
							}else if(position==3){
								title="本周旷课";
								addData(week, "cutClassesList", list);
							}
							break;
						case R.id.tv_month:
							if(position==0){
								title="本月请假";
								addData(month, "beLeaveList", list);
							}else if(position==1){
								title="本月迟到";
								addData(month, "beLateList", list);
							}else if(position==2){
								title="本月早退";
								addData(month, "leaveEarlyList", list);
							}else if(position==3){
								title="本月旷课";
								addData(month, "cutClassesList", list);
							}
							break;
						case R.id.tv_semester:
							if(position==0){
								title="本学期请假";
								addData(semester, "beLeaveList", list);
							}else if(position==1){
								title="本学期迟到";
								addData(semester, "beLateList", list);
							}else if(position==2){
								title="本学期早退";
								addData(semester, "leaveEarlyList", list);
							}else if(position==3){
								title="本学期旷课";
								addData(semester, "cutClassesList", list);
							}
							break;
						}
						bundle.putString("title", title);
						// The ArrayList is Serializable, so it can go into the Bundle.
						// AttendanceInfoActivity reads it back under the same "list" key.
						bundle.putSerializable("list", list);
						openActivity(AttendanceInfoActivity.class, bundle);
					}
					// Copies the category list into the outgoing list. A null period map or a
					// missing key adds nothing, so the detail screen opens empty.
					private void addData(Map<String, Object> data,String key,ArrayList<Map<String, Object>> list){
						if(data!=null){
							Object object=data.get(key);
							if(object!=null){
								list.addAll((ArrayList<Map<String, Object>>)object);
							}
						}
					}

				};
				View view=helper.getView(R.id.ll);
				// Rows alternate colours: even positions gray, odd positions white.
				if(position%2==0){
					view.setBackgroundColor(getResources().getColor(R.color.bg_gray));
				}else{
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}
				TextView tv_name=(TextView) helper.getView(R.id.tv_name);
				TextView tv_today=(TextView) helper.getView(R.id.tv_today);
				TextView tv_week=(TextView) helper.getView(R.id.tv_week);
				TextView tv_month=(TextView) helper.getView(R.id.tv_month);
				TextView tv_semester=(TextView) helper.getView(R.id.tv_semester);
				tv_today.setOnClickListener(clickListener);
				tv_week.setOnClickListener(clickListener);
				tv_month.setOnClickListener(clickListener);
				tv_semester.setOnClickListener(clickListener);
				
				String key = "";
				switch(position){
				case 0:
					tv_name.setText("请假");
					key="beLeaveList";
					break;
				case 1:
					tv_name.setText("迟到");
					key="beLateList";
					break;
				case 2:
					tv_name.setText("早退");
					key="leaveEarlyList";
					break;
				case 3:
					tv_name.setText("旷课");
					key="cutClassesList";
					break;
				}
				setText(key,tv_today, tv_week, tv_month, tv_semester,today,week,month,semester);
				getString(R.string.APP_FIND_DAY);
				
				
			}

			public void setText(String key,TextView tv_today,TextView tv_week,TextView tv_month,TextView tv_semester,
					Map<String, Object> today,Map<String, Object> week,Map<String, Object> month,Map<String, Object> semester){
				setTextChild(key, tv_today, today);
				setTextChild(key, tv_week, week);
				setTextChild(key, tv_month, month);
				setTextChild(key, tv_semester, semester);
			}
			
			// Shows the size of the list under key, or "0" when the period map or the list is
			// missing. For example, a month map whose beLeaveList has three entries shows "3".
			public void setTextChild(String key,TextView tv,Map<String, Object> map){
				if(map==null){
					tv.setText("0");
				}else{
					Object object=map.get(key);
					if(object==null){
						tv.setText("0");
					}else{
						List<Map<String, Object>> list=(List<Map<String, Object>>) object;
						tv.setText(""+list.size());
					}
				}
			}
		};
	}
	/**
	 * Posts the class id and student id from ChildSP with versionFlag "1" to the given period
	 * path.
	 */
	private void getData(final String path){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("classId", ChildSP.getClassId(this));
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("stuId", ChildSP.getId(this));
		
		Http.post(this, path, ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				// Only the first element of data is kept; it holds the four category lists for
				// that period.
				List<Map<String, Object>> list=(List<Map<String, Object>>) t.get("data");
				if(!list.isEmpty()){
					Map<String, Object> map=list.get(0);
					// The path is compared with the same string resources used at the call sites
					// to choose the storage key.
					if(getString(R.string.APP_FIND_DAY).equals(path)){
						allData.put("today", map);
					}else if(getString(R.string.APP_FIND_WEEK).equals(path)){
						allData.put("week", map);
					}else if(getString(R.string.APP_FIND_MONTH).equals(path)){
						allData.put("month", map);
					}else if(getString(R.string.APP_FIND_SEMESTER).equals(path)){
						allData.put("semester", map);
					}
				}
				// The request counts as finished even when data is empty, so the table still
				// appears.
				finishedCount++;
				if(finishedCount==4){
					lv.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request also counts, so the table still shows, with zeros for that
				// period.
				finishedCount++;
				if(finishedCount==4){
					lv.setAdapter(adapter);
				}
			}
		});
	}
}
