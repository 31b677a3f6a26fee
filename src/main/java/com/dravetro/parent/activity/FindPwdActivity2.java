/*
 * Second step of password recovery: it shows the phone number from the starting intent, asks the
 * server to text a code to it, and posts the typed code back for validation. The isGetCode flag
 * links the two requests. It is set only when the send request succeeds, and until then the next
 * button refuses to validate. When validation succeeds, the account from the previous screen is
 * passed on to FindPwdActivity3.
 */
package com.dravetro.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.MyCount;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPwdActivity2 extends BaseActivity {
	private TextView tvPhone,tvVercode;
	private EditText etVercode;
	private Button bt_next;
	/**
	 * Account name from the "account" extra; neither request here sends it, it is only handed to
	 * the next screen.
	 */
	private String account;
	/**
	 * Becomes true after the first successful send and is never reset, so later validations do not
	 * need a new send.
	 */
	private boolean isGetCode = false;
	/**
	 * 60000 ms with 1000 ms ticks gives 60 one-second steps on the resend label.
	 */
	private static final long MILLISINFUTURE = 60 * 1000;// 总时间
    private static final long COUNTDOWNINTERVAL = 1000;// 间隔时间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra("account");
		setContentView(R.layout.activity_findpwd2);
		initLayout();
	}

	private void initLayout() {
		initTitle("找回密码");
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPhone.setText(getIntent().getStringExtra("phone"));
		tvVercode = (TextView) findViewById(R.id.tv_vercode);
		tvVercode.setOnClickListener(this);
		etVercode = (EditText) findViewById(R.id.et_vercode);
		bt_next=(Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_vercode:
			// The phone sent is read back from the label, which holds the "phone" extra set in
			// initLayout.
			String phone = Tool.getTvString(tvPhone);
			RestVerCode(phone);
			break;
		case R.id.bt_next:
			if(isGetCode){
				String telPhone = Tool.getTvString(tvPhone);
				String smsCode = Tool.getTvString(etVercode);
				if (Tool.isEmpty(smsCode)) {
					Tool.Toast(this, "请输入验证码");
					return;
				}
				verifyCode(telPhone,smsCode);
			}else{
				Tool.Toast(this, "请点击获取验证码");
			}
			break;
		}
	}

	private void RestVerCode(String phone) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("telPhone", phone);
		Http.post(this,getString(R.string.APP_SENDSMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// Set before the countdown starts, so the next button works while the label is
				// still counting.
				isGetCode = true;
				Tool.Toast(getApplicationContext(), "验证码发送成功!");
				// MyCount is given the code label and both timing constants; with 60000 and 1000
				// it runs 60 ticks.
				MyCount mc = new MyCount(FindPwdActivity2.this,tvVercode, MILLISINFUTURE, COUNTDOWNINTERVAL);
				mc.start();
			}
		});
	}
	private void verifyCode(String telPhone,String smsCode) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("telPhone", telPhone);
		ajaxParams.put("smsCode", smsCode);
		Http.post(this,getString(R.string.APP_VALIDATESMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// Reached only when the server accepts the code; failures use AjaxCallBack
				// defaults and leave the user on this screen.
				Intent intent = new Intent(FindPwdActivity2.this, FindPwdActivity3.class);
				intent.putExtra("account", account);
				startActivity(intent);
			}
		});
	}

}
