/*
 * Final input step of password recovery: the user enters a new password twice. After local checks,
 * it is sent as an MD5 hash with the account handed over by FindPwdActivity2. On success the
 * account and the plain new password are stored through UserSP, and FindPwdActivity4 is opened.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.MD5;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPwdActivity3 extends BaseActivity {
	private EditText et_pwd,et_pwd2;
	private Button bt_next;
	/**
	 * Sent unchanged as "versionFlag" with every update request.
	 */
	private static final String VERSION_FLAG = "1";
	private String account;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the field is already set while the base class runs.
		this.account = getIntent().getStringExtra("account");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd3);
		initLayout();
	}

	private void initLayout() {
		initTitle("找回密码");
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		bt_next=(Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:
			String pwd=Tool.getTvString(et_pwd);
			String pwd2 = Tool.getTvString(et_pwd2);
			// Checks run in order and stop at the first failure: empty first field, empty second
			// field, the first field's format via Tool.isUserPwd, then equality. Only the first
			// entry is format-checked, since the equality check covers the second.
			if (Tool.isEmpty(pwd)) {
				Tool.Toast(this, "新密码不能为空");
				return;
			} else if (Tool.isEmpty(pwd2)) {
				Tool.Toast(this, "请再次输入新密码!");
				return;
			} else if (!Tool.isUserPwd(this,pwd)) {
				Tool.Toast(this, "新密码格式不正确");
				return;
			} else if (!pwd.equals(pwd2)) {
				Tool.Toast(this, "两次输入的密码不一致");
				return;
			}
			modifyPwd(pwd);
			break;
		}
	}
	private void modifyPwd(final String newPwd) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("account", account);
		// Only the hash of the password goes into the request.
		ajaxParams.put("password", MD5.md5(newPwd));
		ajaxParams.put("versionFlag", VERSION_FLAG);
		Http.post(this,getString(R.string.APP_UPDATEPASSWORD), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				UserSP.setInputName(FindPwdActivity3.this, account);
				// The plain text is stored locally, while the server received only its MD5 hash.
				UserSP.setInputPwd(FindPwdActivity3.this, newPwd);
				Tool.Toast(getApplicationContext(), "修改成功!");
				openActivity(FindPwdActivity4.class);
			}
		});
	}

}
