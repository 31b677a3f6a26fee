/*
 * Shows a class timetable as a grid: a fixed header row above a ListView, where each row holds a
 * row label and seven day cells inside a horizontal scroll view. On create it posts the stored
 * class and school ids. The response fills rowNames and the tables map, keyed by day name and then
 * row name, and then refreshes the adapter. Each new row registers its scroll view as a listener
 * on the header's scroll view, so scrolling the header moves every row. Touches on both the header
 * and the list are passed to the header's scroll view, which makes a horizontal drag anywhere
 * drive the whole grid.
 */
package com.dravetro.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.ViewUtil;
import com.dravetro.widget.MyHScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 班级课表
 * 
 */
public class ClassScheduleActivity extends BaseActivity {

	/**
	 * Used as the anchor view when the server returns no schedule.
	 */
	private ListView lv;
	/**
	 * Builds one row per entry in rowNames and fills its day cells from the tables map of the
	 * enclosing activity.
	 */
	public class MyAdapter extends BaseAdapter {// listview 适配器
        
        int id_row_layout;
        LayoutInflater mInflater;
        /**
         * Each holder created by getView is appended here; the shown code only adds to this list.
         */
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
 
        public MyAdapter(Context context, int id_row_layout) {// 构造器
            super();
            this.id_row_layout = id_row_layout;
            mInflater = LayoutInflater.from(context);// 获取系统布局获取器
        }
 
        @Override
        public int getCount() {// 获取数量
            // The count follows rowNames, so the list stays empty until the response has added row
            // names.
            return rowNames.size();
        }
 
        @Override
        public Object getItem(int arg0) {// 获取某个Item
            return null;
        }
 
        @Override
        public long getItemId(int arg0) {// 获取某个id
            return 0;
        }
 
        class ViewHolder {// 容器
            HorizontalScrollView scrollView;
            TextView tv0;
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            TextView tv5;
            TextView tv6;
            TextView tv7;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {// 显示出来的View
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated once, its views are cached in a holder, and its scroll
                // view is linked to the header.
                synchronized (ClassScheduleActivity.this) {// 没有表示屏幕外没有Item 如果有了表示有了将这个container
                    convertView = mInflater.inflate(id_row_layout, null);
                    holder = new ViewHolder();
                    MyHScrollView scrollView1 = (MyHScrollView) convertView
                            .findViewById(R.id.horizontalScrollView1);
                    holder.scrollView = scrollView1;
                    holder.tv0 = (TextView) convertView.findViewById(R.id.tv_0);
                    holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
                    holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
                    holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
                    holder.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
                    holder.tv5 = (TextView) convertView.findViewById(R.id.tv_5);
                    holder.tv6 = (TextView) convertView.findViewById(R.id.tv_6);
                    holder.tv7 = (TextView) convertView.findViewById(R.id.tv_7);
                    // Each inflated row adds one more listener to the header's scroll view, so the
                    // header holds one listener per inflated row; recycled rows keep the listener
                    // they already have.
                    MyHScrollView headSrcrollView = (MyHScrollView) mHead
                            .findViewById(R.id.horizontalScrollView1);
                    // 绑定联动滚动事件
                    headSrcrollView
                            .AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
                    // The tag lets a recycled view reach its cached views without another
                    // findViewById.
                    convertView.setTag(holder);// 容器绑在convertView 的Tag中
                    mHolderList.add(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();// 有容器了就直接拿出
            }
            
            // tv0 gets the row label and tv1 to tv7 get the Monday to Sunday cells, each looked up
            // by day name first and then by this label.
            String rowName = rowNames.get(position);
            holder.tv0.setText(rowName);
            holder.tv1.setText(cell("星期一", rowName));
            holder.tv2.setText(cell("星期二", rowName));
            holder.tv3.setText(cell("星期三", rowName));
            holder.tv4.setText(cell("星期四", rowName));
            holder.tv5.setText(cell("星期五", rowName));
            holder.tv6.setText(cell("星期六", rowName));
            holder.tv7.setText(cell("星期日", rowName));

            // Rows alternate backgrounds: positions 0, 2, 4 are gray and 1, 3, 5 are white. Both
            // branches set a value because a recycled view keeps the background of the row it last
            // showed.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.bg_gray);
            } else
                convertView.setBackgroundResource(R.color.white);
            return convertView;
        }
 
        // 某天没有课表时为空
        private String cell(String day, String rowName) {
            // A cell is null when the day has no column or the day's map has no entry for the row;
            // the TextView then shows empty text.
            Map<String, String> column = tables.get(day);
            return column == null ? null : column.get(rowName);
        }

        // ScrollView中的滚动条拖到对应位置 是ScrollView中的内容进行相应的变化
        class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
 
            /**
             * The row's own scroll view, which copies the header's offset.
             */
            MyHScrollView mScrollViewArg;
 
            public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
                mScrollViewArg = scrollViewar;
            }
 
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Copies the header's new offset onto this row, so a header scrolled to l = 120
                // smooth-scrolls the row to x = 120 as well.
                mScrollViewArg.smoothScrollTo(l, t);
            }
        }
 
    }
	
	private MyAdapter myAdapter;
	/**
	 * Maps a day name such as 星期一 to a map of row name to cell text, merged from the response's
	 * table field.
	 */
	private Map<String, Map<String, String>> tables = new HashMap<String, Map<String, String>>();
	/**
	 * Row labels in the order the response lists them; getView reads them by position.
	 */
	private List<String> rowNames = new ArrayList<String>();
	/**
	 * Header layout whose horizontalScrollView1 drives the horizontal scroll of every row.
	 */
	private LinearLayout mHead;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_schedule);

		// The response handler uses mHead, lv and myAdapter, and initLayout is what assigns them.
		getScheduleByClassId();
		initLayout();
	}

	private void getScheduleByClassId() {
		AjaxParams params = new AjaxParams();
		params.put("classId", ChildSP.getClassId(this));
		params.put("schoolId", ChildSP.getSchId(this));
		Http.post(this, getString(R.string.APP_GET_SCHEDULE_CLASS), params,
				new AjaxCallBack<Map<String,Object>>() {

			@Override
			public void onSuccess(final Map<String, Object> t) {
				super.onSuccess(t);
				Object data = t.get("data");
				// The data field is turned into a string for the emptiness check; otherwise it is
				// cast to a map below.
				if (Tool.isEmpty(data + "")) {// 没有内容
					ViewUtil.showNotFoundView(ClassScheduleActivity.this, lv,
							true);
				} else {
					// The header and divider line are made visible only when the response has
					// content.
					mHead.setVisibility(View.VISIBLE);
					findViewById(R.id.v_line).setVisibility(View.VISIBLE);
					Map<String, Object> map = (Map<String, Object>) data;
					List<String> columnName = (List<String>) map.get("columnName");
					List<Map<String, Object>> rowName = (List<Map<String, Object>>) map.get("rowName");
					Map<String, Map<String, String>> table = (Map<String, Map<String, String>>) map.get("table");
					// Each row entry contributes its name field as a row label, in response order.
					for (Map<String, Object> row : rowName) {
						rowNames.add(Tool.getStringValue(row.get("name")));
					}
					// When the table field is absent, rows still show their labels and every day
					// cell stays empty.
					if(table!=null){
						tables.putAll(table);
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initLayout() {
		initTitle(ChildSP.getClassName(this) + "课表");
		mHead = ((LinearLayout) findViewById(R.id.head));
		// Gives the header's first cell the week_01 drawable.
		findViewById(R.id.tv_0).setBackgroundResource(R.drawable.week_01);
		// 给表格添加联动滚动事件
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());// 将onTouch交给其内部函数处理并得到其返回值
		myAdapter = new MyAdapter(this, R.layout.item_class_schedule);
		lv.setAdapter(myAdapter);// 设置适配器
	}
	
	/**
	 * Sends every touch to the header's scroll view, whose listeners then scroll all rows. It
	 * returns false so the touched view still handles the event itself, such as the list's
	 * vertical scroll.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
 
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);

            headSrcrollView.onTouchEvent(arg1);
 
            return false;
        }
    }
}
