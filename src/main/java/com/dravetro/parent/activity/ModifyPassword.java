/*
 * Lets the user change their password. submit checks the old password against the locally stored
 * one, then checks the new password's format and that it was typed twice the same way. Only when
 * every check passes does modifyPwd post the account, the MD5 of the new password and a version
 * flag. The local password copies are updated only in the success callback, after which the screen
 * closes.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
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

/**
 * 修改密码
 */
public class ModifyPassword extends BaseActivity {
	private EditText et_oldpwd, et_newpwd1, et_newpwd2;
	/**
	 * Sent as versionFlag with the update request.
	 */
	private final static String VERSION_FLAG = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);

		initLayout();
	}

	private void initLayout() {
		initTitle("密码管理");
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_newpwd1 = (EditText) findViewById(R.id.et_newpwd1);
		et_newpwd2 = (EditText) findViewById(R.id.et_newpwd2);
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. For example, a correct old
	 * password and a valid new one with an empty confirmation field shows "请再次输入新密码" and sends
	 * nothing.
	 */
	public void submit(View v) {
		String oldpwd = Tool.getTvString(et_oldpwd);
		final String newpwd1 = Tool.getTvString(et_newpwd1);
		String newpwd2 = Tool.getTvString(et_newpwd2);
		if (Tool.isEmpty(oldpwd)) {
			Tool.Toast(this, "请输入原密码");
		} else if (!oldpwd.equals(UserSP.getPwd(this))) {
			Tool.Toast(this, "请输入正确的原密码");
		} else if (Tool.isEmpty(newpwd1)) {
			Tool.Toast(this, "请输入新密码");
		} else if (!Tool.isUserPwd(this, newpwd1)) {
			Tool.Toast(this, "新密码格式不正确");
		} else if (Tool.isEmpty(newpwd2)) {
			Tool.Toast(this, "请再次输入新密码");
		} else if (!newpwd1.equals(newpwd2)) {
			Tool.Toast(this, "两次输入的新密码不一致");
		} else {
			modifyPwd(newpwd1);
		}
	}

	private void modifyPwd(final String newPwd) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("account", UserSP.getAccount(this));
		// Only the MD5 digest of the new password goes to the server.
		ajaxParams.put("password", MD5.md5(newPwd));
		ajaxParams.put("versionFlag", VERSION_FLAG);
		Http.post(this, getString(R.string.APP_UPDATEPASSWORD), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// Local copies change only after the server accepts the new password, so a
						// failed request leaves the stored password that submit compares against
						// unchanged.
						UserSP.setInputPwd(ModifyPassword.this, newPwd);
						UserSP.setPwd(ModifyPassword.this, newPwd);
						Tool.Toast(getApplicationContext(), "修改成功!");
						finish();
					}
				});
	}
}
