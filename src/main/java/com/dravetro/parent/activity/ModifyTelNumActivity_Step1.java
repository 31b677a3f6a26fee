/*
 * First step of changing the bound phone number. It shows the current number from the "phone"
 * extra and validates the new number the user types. It then starts Step2 with that number under
 * the same "phone" key. The title back view and the hardware back key both go to MainActivity and
 * close this screen.
 */
package com.dravetro.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Tool;

/**
 * 修改手机号 step1
 */
public class ModifyTelNumActivity_Step1 extends BaseActivity {

	private EditText et_phonenum;
	private TextView tv_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mod_telnum_step1);
		// If the extra is absent this is null, and the concatenation below would show the text
		// "null".
		String oldphone = getIntent().getStringExtra("phone");
		tv_content = (TextView) findViewById(R.id.tv_content);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		tv_content.setText("您当前绑定的手机号码是" + oldphone + ",请您更改手机号码!");
		findViewById(R.id.bt_next).setOnClickListener(this);
		initTitle("获取验证码");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			String num = Tool.getTvString(et_phonenum);
			// An invalid number keeps the user on this screen and shows a toast.
			if (Tool.isPhoneNum(num)) {
				Intent intent = new Intent(ModifyTelNumActivity_Step1.this,
						ModifyTelNumActivity_Step2.class);
				intent.putExtra("phone", num);
				startActivity(intent);
			} else {
				Tool.Toast(this, "号码填写错误");
			}
			break;
		// Treated the same as the hardware back key in onKeyDown, going to MainActivity rather
		// than the previous screen.
		case R.id.tvBack:
			Tool.Jump(this, MainActivity.class);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tool.Jump(this, MainActivity.class);
			finish();
			// Returning true consumes the key, so the default back handling does not also run
			// after the explicit jump.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
