/*
 * Lists the user's class contacts as expandable groups so the user can pick who receives a
 * forwarded chat message. initData requests the contacts and refills contactData in place, which
 * is the same list the adapter built in initLayout holds. Tapping a member stores it in
 * selectContact and opens a confirmation dialog. A confirmed result then closes the open chat and
 * starts a new one with that contact, passing forward_msg_id along.
 */
package com.dravetro.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyForwardMessageActivity extends BaseActivity {

	private List<Map<String, Object>> contactData = new ArrayList<Map<String, Object>>();

	private static final int REQUEST_CODE = 1;
	private static final String VERSION_FLAG = "1";
	private QQListView edlv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_forward_message);
		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		initTitle("通讯录");
		// initData runs before initLayout, but its callback uses adapter and edlv. It therefore
		// relies on the response arriving after initLayout has set them.
		initData();
		initLayout();
	}

	private void initData() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("account", UserSP.getAccount(this));
		ajaxParams.put("classIds", ChildSP.getClassId(this));
		ajaxParams.put("schoolId", ChildSP.getSchId(this));
		ajaxParams.put("versionFlag", VERSION_FLAG);
		Http.post(this, getString(R.string.APP_GET_CLASSADDRESS), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				super.onSuccess(map);
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
				// The list is cleared and refilled rather than replaced, because the adapter keeps
				// a reference to this exact list instance.
				contactData.clear();
				contactData.addAll(list);
				adapter.notifyDataSetChanged();
				if (!contactData.isEmpty()) {
					// Only the first group is expanded, and only when the reply contained at least
					// one group.
					edlv.expandGroup(0);
				}
			}
		});
	}

	private QQListAdapter adapter;
	private Map<String, Object> selectContact;
	private String forward_msg_id;

	private void initLayout() {
		edlv = (QQListView) findViewById(R.id.edlv);
		edlv.setHeaderView(getLayoutInflater().inflate(R.layout.item_contact_group, edlv, false));
		adapter = new QQListAdapter(this, edlv, contactData);
		edlv.setAdapter(adapter);
		edlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Each group map holds its contacts under "member".
				List<Map<String, Object>> childs = (List<Map<String, Object>>) contactData.get(groupPosition).get("member");
				selectContact = childs.get(childPosition);
				Intent intent = new Intent(MyForwardMessageActivity.this, AlertDialog.class);
				intent.putExtra("cancel", true);
				intent.putExtra("titleIsCancel", true);
				intent.putExtra("msg", getString(R.string.confirm_forward_to, Tool.getStringValue(selectContact.get("name"))));
				startActivityForResult(intent, REQUEST_CODE);
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK counts as confirmation; requestCode is not checked.
		if (resultCode == RESULT_OK) {
			try {
				// Closes the chat screen that is still open, if there is one. Any exception, such
				// as a null instance, is swallowed so the forward can go ahead.
				ChatActivity.activityInstance.finish();
			} catch (Exception e) {
			}
			Intent intent = new Intent(MyForwardMessageActivity.this, ChatActivity.class);
			// With no contact selected, this returns without opening a chat and skips
			// super.onActivityResult.
			if (selectContact == null)
				return;
			intent.putExtra("userId", Tool.getStringValue(selectContact.get("account")));
			intent.putExtra("forward_msg_id", forward_msg_id);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
