/*
 * Verifies the account's current phone number by SMS code, as the first step of changing the
 * number. The phone field is filled from the launching intent's "phonenumber" extra and locked.
 * The code button asks the server to send an SMS to that number. The submit button sends the
 * number and the typed code for validation. Only after the server accepts them does the screen
 * open UpdatePhoneActivityStep2 and close itself.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 更换手机号码：验证当前手机号码
 */
public class UpdatePhoneActivityStep1 extends BaseActivity {

    private EditText updatephone_step1_etphone, updatephone_step1_etcode;
    private TextView updatephone_step1_codebtn;
    private Button updatephone_step1_btnpost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephone_step1);
        findviewid();
        initview();
    }

    public void findviewid() {
        initTitle("更换手机号码");
        updatephone_step1_etphone = (EditText) findViewById(R.id.updatephone_step1_etphone);
        updatephone_step1_etcode = (EditText) findViewById(R.id.updatephone_step1_etcode);
        updatephone_step1_codebtn = (TextView) findViewById(R.id.updatephone_step1_codebtn);
        updatephone_step1_btnpost = (Button) findViewById(R.id.updatephone_step1_btnpost);
        // Both clicks go to onClick below, which tells them apart by view id.
        updatephone_step1_codebtn.setOnClickListener(this);
        updatephone_step1_btnpost.setOnClickListener(this);
    }

    public void initview() {
        // If the extra is missing, getStringExtra returns null and the field shows empty, so
        // either button then only shows the "number empty" toast.
        updatephone_step1_etphone.setText(getIntent().getStringExtra("phonenumber"));
        updatephone_step1_etphone.setEnabled(false);// 只能验证账号当前的手机号码
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first; ids other than the two handled here fall through the
        // switch with no effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.updatephone_step1_codebtn://获取验证码
                // Checks run in order: empty, then Tool.isPhoneNum format, and the request is sent
                // only when both pass.
                if (!TextUtils.isEmpty(updatephone_step1_etphone.getText().toString().trim())) {
                    if (Tool.isPhoneNum(updatephone_step1_etphone.getText().toString().trim())) {
                        RestVerCode(updatephone_step1_etphone.getText().toString().trim());
                    } else {
                        Tool.Toast(this, "请输入正确的手机号码");
                    }
                } else {
                    Tool.Toast(this, "手机号码不能为空");
                }
                break;
            case R.id.updatephone_step1_btnpost:
                if (!TextUtils.isEmpty(updatephone_step1_etphone.getText().toString().trim())) {
                    if (Tool.isPhoneNum(updatephone_step1_etphone.getText().toString().trim())) {
                        // The code is only checked for being non-empty; whether it is correct is
                        // decided by the server in verifyCode.
                        if (!TextUtils.isEmpty(updatephone_step1_etcode.getText().toString().trim())) {
                            verifyCode(updatephone_step1_etphone.getText().toString().trim(), updatephone_step1_etcode.getText().toString().trim());
                        } else {
                            Tool.Toast(this, "请输入验证码");
                        }
                    } else {
                        Tool.Toast(this, "请输入正确的手机号码");
                    }
                } else {
                    Tool.Toast(this, "手机号码不能为空");
                }
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void RestVerCode(String phone) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("telPhone", phone);
        // Only onSuccess is overridden, so this screen shows no toast or countdown of its own when
        // sending fails.
        Http.post(this, getString(R.string.APP_SENDSMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Tool.Toast(getApplicationContext(), "验证码发送成功!");
                // Each successful send creates and starts a new MyCount bound to the code button,
                // with 60000 and 1000 as its timing arguments.
                MyCount mc = new MyCount(UpdatePhoneActivityStep1.this, updatephone_step1_codebtn, 60000, 1000);
                mc.start();
            }
        });
    }

    /**
     * 验证旧手机号码和验证码
     *
     * @param telPhone
     * @param smsCode
     */
    private void verifyCode(String telPhone, String smsCode) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("telPhone", telPhone);
        ajaxParams.put("smsCode", smsCode);
        // The request carries the same telPhone and smsCode keys that step 2 uses against the same
        // endpoint.
        Http.post(this, getString(R.string.APP_VALIDATESMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Tool.Toast(getApplicationContext(), "验证成功!");
                // Finishing after opening step 2 takes this screen off the back stack, so Back
                // from step 2 does not return to the verification screen.
                openActivity(UpdatePhoneActivityStep2.class);
                finish();
            }
        });
    }

}
