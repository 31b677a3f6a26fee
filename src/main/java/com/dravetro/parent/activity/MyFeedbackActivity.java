/*
 * Shows the user's feedback entries with any replies, as a paged list. lv, adapter, mData,
 * pageNumber and pageSize come from the XListViewActivity base. getData posts the current page and
 * hands the result to the base class's onFinishgetDate2. It then toggles the not-found view based
 * on mData and, if the app holds a positive unread-feedback count, calls setMsgRead. setAdapter
 * binds each map's createTime, content, replyTime, replyUserName and reply fields into an
 * item_myfeedback row.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.ScreenUtils;
import com.dravetro.util.ViewUtil;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的反馈
 */
public class MyFeedbackActivity extends XListViewActivity<Map<String, Object>> {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("我的反馈");
	}

	@Override
	public void setAdapter() {
		lv.setDivider(getResources().getDrawable(R.color.bg_gray));
		// The 10 dp gap is converted to pixels and truncated: density 1.5 gives 15 px, and density
		// 2.75 gives 27 px.
		lv.setDividerHeight((int) (10 * ScreenUtils.getScreenDensity(this)));

		adapter = new CommonAdapter<Map<String, Object>>(MyFeedbackActivity.this, mData, R.layout.item_myfeedback) {

			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				// The asker side always shows the logged-in user's avatar and name from UserSP,
				// not fields from the item.
				helper.setImageUrl(R.id.item_feedback_iv1, UserSP.getUserImage(MyFeedbackActivity.this));
				helper.setText(R.id.item_feedback_name1, UserSP.getUserName(MyFeedbackActivity.this));
				helper.setText(R.id.item_feedback_createTime1, Tool.getStringValue(item.get("createTime")));
				helper.setText(R.id.item_feedback_content1, Tool.getStringValue(item.get("content")));
				helper.setText(R.id.item_feedback_createTime2, Tool.getStringValue(item.get("replyTime")));
				// If replyUserName is missing or empty, the replier is shown as "客服".
				if (!TextUtils.isEmpty(Tool.getStringValue(item.get("replyUserName")))) {// 有回复名字，则用名字
					helper.setText(R.id.item_feedback_name2, Tool.getStringValue(item.get("replyUserName")));
				} else {
					helper.setText(R.id.item_feedback_name2, "客服");
				}
				// Visibility is set explicitly in both branches, since list rows may be reused and
				// could otherwise keep the state of an earlier item.
				if (TextUtils.isEmpty(Tool.getStringValue(item.get("reply")))) {//没有回复内容
					helper.getView(R.id.item_feedback_line).setVisibility(View.GONE);
					helper.getView(R.id.item_feedback_ll).setVisibility(View.GONE);
				} else {//有回复内容
					helper.getView(R.id.item_feedback_line).setVisibility(View.VISIBLE);
					helper.getView(R.id.item_feedback_ll).setVisibility(View.VISIBLE);
					helper.setText(R.id.item_feedback_content2, Tool.getStringValue(item.get("reply")));
				}
			}
		};
		lv.setAdapter(adapter);
	}

	@Override
	public void getData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		// Page number and size are sent as strings.
		ajaxParams.put("pageNumber", pageNumber + "");
		ajaxParams.put("pageSize", pageSize + "");
		Http.post(this, getString(R.string.APP_QUERY_FEEDBACKREPLY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				onFinishgetDate2(t);
				// Called after onFinishgetDate2 so the empty check sees the list including the
				// page just loaded.
				ViewUtil.showNotFoundView(MyFeedbackActivity.this, lv, mData.isEmpty());//数据为空时的处理
				// Only a positive local unread count triggers the read notice, so most page loads
				// send no extra request.
				if (MyApplication.getInstance().getMsgNotReadCount_feedback()>0) {//如果有未读消息，则置为已读
					setMsgRead(MyApplication.MSG_FEEDBACK);
				}
			}
		});
	}
	
	/**
	 * 通知服务器已读消息
	 */
	private void setMsgRead(final int msgType) {
		// Only accountId is sent. The local count is cleared only on success, so if the call fails
		// the count stays positive and the next load tries again.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		Http.post(this, getString(R.string.APP_UPDATE_FEEKBACK), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				//通知已读之后，本地未读数清零
				MyApplication.getInstance().setMsgNotReadCount_feedback(0);
			}
		});
	}

}
