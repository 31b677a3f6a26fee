/*
 * Collects feedback text and a type chosen in a radio group, then posts them with the account id,
 * the current time, the child's school, grade and class names, and a fixed phone type. The type
 * comes from the checked button's label text and stays 2 until the selection changes. A successful
 * post shows a toast, checks btn_0 and clears the text box.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.DateUtil;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeekbackActivity extends BaseActivity {

	private EditText et_content;
	private Button bt_next;
	private RadioButton btn_0;
	/**
	 * Sent as phoneType with every submission.
	 */
	private static final String PHONETYPE = "2";
	/**
	 * Set only by the radio listener, which matches button labels; it is sent as a string.
	 */
	private int feedBackType = 2;//反馈类型(1、意见；2、建议；3、评价)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initLayout();
	}

	private void initLayout() {
		initTitle("意见反馈");

		et_content = (EditText) findViewById(R.id.et_content);
		btn_0 = (RadioButton) findViewById(R.id.btn_0);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setText("确  定");
		bt_next.setOnClickListener(this);
		
		// 反馈类型
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// 获取变更后的选中项的ID
						int radioButtonId = arg0.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) FeekbackActivity.this
								.findViewById(radioButtonId);
						// The three labels are checked one after another; a label matching none of
						// them leaves the type and hint unchanged.
						if ("意见".equals(rb.getText())) {
							feedBackType = 1;
							et_content.setHint("请输入您的意见");
						}
						if ("建议".equals(rb.getText())) {
							feedBackType = 2;
							et_content.setHint("请输入您的建议");
						}
						if ("评价".equals(rb.getText())) {
							feedBackType = 3;
							et_content.setHint("请输入您的评价");
						}
					}
				});
	}

	/** 提交反馈信息 */
	private void RestData() {
		String content = et_content.getText().toString();
		// Empty content stops the request and only shows a toast.
		if (Tool.isEmpty(et_content.getText().toString())) {
			Tool.Toast(this, "请输入意见反馈内容");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("accountId", UserSP.getAccountId(this));
			params.put("createTime", DateUtil.formatNowDate());
			params.put("content", content);
			params.put("feedBackType", feedBackType+"");
			params.put("phoneType", PHONETYPE);
			params.put("schoolName", ChildSP.getOrgName(this));
			params.put("gradeName", ChildSP.getGradeName(this));
			params.put("className", ChildSP.getClassName(this));
			Http.post(this, getString(R.string.APP_FEEDBACK), params,
					new AjaxCallBack<Map<String,Object>>() {
				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					Tool.Toast(FeekbackActivity.this, "提交成功");
					// If btn_0 was not already checked, this fires the listener above, which
					// resets the type and hint from btn_0's label.
					btn_0.setChecked(true);
					et_content.setText("");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:
			RestData();
			break;
		default:
			break;
		}
	}

}
