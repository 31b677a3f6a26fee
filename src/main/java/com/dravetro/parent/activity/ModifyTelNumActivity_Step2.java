/*
 * Second step of changing the phone number. It requests an SMS code for the new number as soon as
 * it opens, and the code can be requested again by tapping tv_vercode. The requests form a chain:
 * verifyCode validates the entered code, and only its success callback starts modPhone, which
 * binds the number to the account. On success the number is saved locally and MainActivity is
 * opened.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.MyCount;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改手机号 step2
 */
public class ModifyTelNumActivity_Step2 extends BaseActivity {

	private EditText et_code;
	/**
	 * The new number passed by Step1; all three requests use it.
	 */
	private String newPhone;
	private TextView tv_content, tvVercode;
	private static final String VERSION_FLAG="1" ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod_telnum_step2);
		newPhone = this.getIntent().getStringExtra("phone");
		tv_content = (TextView) findViewById(R.id.tv_content);
		et_code = (EditText) findViewById(R.id.et_code);
		tvVercode = (TextView) findViewById(R.id.tv_vercode);
		tvVercode.setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		initTitle("填写验证码");
		// The first code is requested on creation, without any tap.
		RestVerCode(newPhone);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then this switch handles this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:
			String vercode = Tool.getTvString(et_code);
			if (Tool.isEmpty(vercode)) {
				Tool.Toast(this, "请输入验证码");
			} else {
				verifyCode(newPhone, vercode);
			}
			break;
		case R.id.tv_vercode:
			RestVerCode(newPhone);
			break;
		default:
			break;
		}
	}

	private void RestVerCode(String phone) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("telPhone", phone);
		Http.post(this, getString(R.string.APP_SENDSMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(getApplicationContext(), "验证码发送成功!");
				tv_content.setText("我们已经给你的手机号码" + newPhone + "发送了一条验证短信");
				// The countdown runs for 60000 ms in 1000 ms ticks, 60 ticks in all, and is bound
				// to the resend view tvVercode.
				MyCount mc = new MyCount(ModifyTelNumActivity_Step2.this, tvVercode, 60000, 1000);
				mc.start();
			}
		});
	}

	/**
	 * Only a successful validation reaches modPhone; a failed one never sends the phone update.
	 */
	private void verifyCode(String telPhone, String smsCode) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("telPhone", telPhone);
		ajaxParams.put("smsCode", smsCode);
		Http.post(this, getString(R.string.APP_VALIDATESMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				modPhone();
			}
		});
	}

	private void modPhone() {
		AjaxParams ajaxParams = new AjaxParams();
		// This request identifies the user by account id, unlike the password change, which sends
		// the account name.
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("telephone", newPhone);
		ajaxParams.put("versionFlag", VERSION_FLAG);
		Http.post(this, getString(R.string.APP_UPDATE_PHONE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(ModifyTelNumActivity_Step2.this, "绑定成功");
				// The local phone is updated only after the server accepts the change.
				UserSP.setPhone(ModifyTelNumActivity_Step2.this, newPhone);
				Tool.Jump(ModifyTelNumActivity_Step2.this, MainActivity.class);
			}
		});
	}
}
