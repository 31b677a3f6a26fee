/*
 * First step of password recovery: the user enters an account and the captcha drawn on screen.
 * After local checks, the account is posted to get the owner's phone number, and the phone and
 * account go on to FindPwdActivity2. The captcha image and its text both come from the Code
 * singleton and are refreshed by btn_change; the field code holds the text of the image on screen.
 */
package com.dravetro.parent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.Code;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 用户输入账号，根据账号获取机主手机号
 * 
 */
public class FindPwdActivity1 extends BaseActivity {

	private Button bt_next;
	private EditText et_account, et_vercode;
	private ImageView iv_yanzhengma;
	private ImageButton btn_change;
	/**
	 * Text of the captcha on screen; initLayout calls showCode, so it is set before any click can
	 * reach the comparison.
	 */
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd1);

		initLayout();
	}

	private void initLayout() {
		initTitle("找回密码");

		et_account = (EditText) findViewById(R.id.et_account);
		et_vercode = (EditText) findViewById(R.id.et_vercode);
		iv_yanzhengma = (ImageView) findViewById(R.id.iv_yanzhengma);
		btn_change = (ImageButton) findViewById(R.id.btn_change);

		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		btn_change.setOnClickListener(this);

		showCode();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:
			String account = Tool.getTvString(et_account);
			String verCode = Tool.getTvString(et_vercode);
			
			// The checks run in order: both empty, then account, then captcha, then a match. Each
			// failure shows a toast and returns before any request.
			if(Tool.isEmpty(account)&&Tool.isEmpty(verCode)){
				Tool.Toast(this, "请输入账号和验证码");
				return;
			}
			if (Tool.isEmpty(account)) {
				Tool.Toast(this, "请输入账号");
				return;
			}
			if (Tool.isEmpty(verCode)) {
				Tool.Toast(this, "请输入验证码");
				return;
			}
			// The comparison ignores case, so entering aB3d matches a captcha of AB3D.
			if (!code.equalsIgnoreCase(verCode)) {
				Tool.Toast(this, "验证码错误");
				return;
			}
			getPhoneByAccount(account);
			break;
		case R.id.btn_change://换一张
			showCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws a new captcha image and stores its text for the check in onClick.
	 */
	private void showCode() {
		Bitmap bm = Code.getInstance().createBitmap();
		iv_yanzhengma.setImageBitmap(bm);
		code = Code.getInstance().getCode();
	}

	private void getPhoneByAccount(final String account) {
		AjaxParams params = new AjaxParams();
		params.put("account", account);
		Http.post(FindPwdActivity1.this, getString(R.string.APP_GET_TEL),
				params, new AjaxCallBack<Map<String,Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The telephone field of the response's data map is passed on with the account the
				// user typed.
				Map<String, Object> map = (Map<String, Object>) t.get("data");
				String phone = Tool.getStringValue(map.get("telephone"));
				
				Intent intent = new Intent(FindPwdActivity1.this,
						FindPwdActivity2.class);
				intent.putExtra("phone", phone);
				intent.putExtra("account", account);
				// This activity is not finished, so going back from step two returns here.
				startActivity(intent);
			}
		});
	}

}
