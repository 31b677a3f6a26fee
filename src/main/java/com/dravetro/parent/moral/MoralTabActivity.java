/*
 * Shows a paged list of the current child's moral-evaluation records, with a header holding the
 * child's score and the class total. The list covers either today or an activity chosen on another
 * screen. moralId is the mode switch: TODAY selects the per-day endpoints with a day parameter,
 * and any other value selects the activity endpoints with activitiesId. getData, driven by the
 * inherited pageNumber, fetches the header scores on page 1 and then the records page. A returned
 * activity resets to page 1 and reloads. On creation the screen also shows a closing dialog when
 * the member status is not "1", and clears a positive unread count on the server.
 */
package com.dravetro.parent.moral;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 德育评价: 孩子的评价记录和得分. 默认今日评价, 点活动名称可选本学期的德育活动
 */
public class MoralTabActivity extends XListViewActivity<Map<String, Object>> {
	/**
	 * Used as both request and expected result code, so a result with any other code leaves the
	 * current selection unchanged.
	 */
	private static final int REQUESTCODE = 200;// 选择活动的请求码和回复码
	/**
	 * Compared with String.equals, so any other id from the picker switches to activity mode.
	 */
	private static final String TODAY = "-1";// 今日评价
	private static final int MSGTYPE = MyApplication.MSG_MORAL;

	/**
	 * The screen starts on today's evaluations until an activity is picked.
	 */
	private String moralId = TODAY;
	private String moralName = "今日评价";
	private TextView tv_moral_name, tv_num_total, tv_num_class_total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("德育评价");
		// A null or missing status also shows the dialog. onCreate carries on either way; only the
		// dialog button closes the screen.
		if (!"1".equals(UserSP.getMemberStatus(this))) {
			DialogUtil.showComementStatusDialog(this, "您未订购开学吧业务,请到教育商城订购",
					"我知道了", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		// The server is only told when the local unread count is above zero.
		if (MyApplication.getInstance().getMsgNotReadCount_Moral() > 0) {
			setMsgRead();
		}
	}

	@Override
	public void setAdapter() {
		View headView = LayoutInflater.from(this).inflate(R.layout.fragment_moral_statistic, null);
		tv_moral_name = (TextView) headView.findViewById(R.id.tv_moral_name);
		tv_num_total = (TextView) headView.findViewById(R.id.tv_num_total);
		tv_num_class_total = (TextView) headView.findViewById(R.id.tv_num_class_total);
		((TextView) headView.findViewById(R.id.tv_student_name)).setText(ChildSP.getName(this));
		tv_moral_name.setText(moralName);
		// Clicks on the activity name reach this class's onClick, which opens the picker.
		tv_moral_name.setOnClickListener(this);
		// The header scrolls with the rows and holds the score views that getScore fills.
		lv.addHeaderView(headView);

		adapter = new CommonAdapter<Map<String, Object>>(this, mData, R.layout.item_moral_list) {

			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				helper.setText(R.id.tv_day, Tool.getStringValue(item.get("createTime")));
				helper.setText(R.id.tv_name, Tool.getStringValue(item.get("itemName")));
				int score = Tool.getIntValue(item.get("score"));
				// 3 shows as "+3", 0 as "0" and -2 as "-2".
				helper.setText(R.id.tv_num, score > 0 ? "+" + score : String.valueOf(score));
				helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.get("teacherName")));
				helper.setText(R.id.tv_content, Tool.getStringValue(item.get("remark")));
			}
		};
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the activity name is handled here.
		super.onClick(v);
		if (v.getId() == R.id.tv_moral_name) {
			startActivityForResult(new Intent(this, selectAllMoralActivity.class), REQUESTCODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker must return the "moral_id" and "moral_name" extras with result code 200.
		if (requestCode == REQUESTCODE && resultCode == REQUESTCODE) {
			moralId = data.getStringExtra("moral_id");
			moralName = data.getStringExtra("moral_name");
			tv_moral_name.setText(moralName);
			// Going back to page 1 makes getData also refresh the header scores for the new
			// choice.
			pageNumber = 1;
			getData();
		}
	}

	@Override
	public void getData() {
		// The mode is worked out again on each call, so it follows the latest moralId.
		boolean today = TODAY.equals(moralId);
		// On page 2 and later only the records are fetched; the header keeps the page-1 scores.
		if (pageNumber == 1) {
			getScore(today);
		}
		AjaxParams params = newParams(today);
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");
		Http.post(this, getString(today ? R.string.APP_ASSESS_RECORD_ONDAY : R.string.APP_ASSESS_LOG), params,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The response is handed to onFinishgetDate to fill mData.
						onFinishgetDate(t);
					}
				});
	}

	/**
	 * 孩子和班级, 今日(day)或所选活动(activitiesId)
	 */
	private AjaxParams newParams(boolean today) {
		AjaxParams params = new AjaxParams();
		params.put("stuId", ChildSP.getId(this));
		params.put("classId", ChildSP.getClassId(this));
		if (today) {
			// The date uses the device's current date and time zone in yyyy-MM-dd form.
			params.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		} else {
			params.put("activitiesId", moralId);
		}
		return params;
	}

	/**
	 * 孩子和全班的得分(今日或所选活动)
	 */
	private void getScore(boolean today) {
		// This request runs alongside the records request, so the header may update before or
		// after the rows.
		Http.postNoProgressDialog(this, getString(today ? R.string.APP_COUNT_ONDAY : R.string.APP_ACTIVITIES_COUNT), newParams(today),
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// total and classTotal are read as longs from the "data" map.
						Map<String, Object> data = (Map<String, Object>) t.get("data");
						tv_num_total.setText("得分: " + Tool.getLongValue(data.get("total")));
						tv_num_class_total.setText("全班总分: " + Tool.getLongValue(data.get("classTotal")));
					}
				});
	}

	/**
	 * 通知服务器德育消息已读
	 */
	private void setMsgRead() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("studentId", ChildSP.getId(this));
		ajaxParams.put("msgType", MSGTYPE + "");
		Http.postNoProgressDialog(this, getString(R.string.APP_UPDATEMSGISREAD), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The local count is cleared only after the server accepts; if the request
						// fails, the next visit tries again.
						MyApplication.getInstance().setMsgNotReadCount_Moral(0);
					}
				});
	}
}
