/*
 * Changes the account's phone number by verifying a new number over SMS and then saving it. The
 * user types the new number and requests a code, which is sent to that number. Submitting runs a
 * chain of two requests: verifyCode validates the code, and its success callback calls modPhone.
 * modPhone sends the account id, new number and version flag to the update endpoint. On success
 * the new number is stored locally, and the saved input name is replaced too if it was itself a
 * phone number.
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
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.MyCount;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 更换手机号码：验证并保存新手机号码
 */
public class UpdatePhoneActivityStep2 extends BaseActivity {

    /**
     * Sent unchanged as the versionFlag parameter with every update request in modPhone.
     */
    private static final String VERSION_FLAG = "1";
    private EditText updatephone_step2_etphone, updatephone_step2_etcode;
    private TextView updatephone_step2_codebtn;
    private Button updatephone_step2_btnpost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephone_step2);
        // Unlike step 1 there is no initview, so the phone field starts empty and stays editable
        // for the new number.
        findviewid();
    }

    public void findviewid() {
        initTitle("更换手机号码");
        updatephone_step2_etphone = (EditText) findViewById(R.id.updatephone_step2_etphone);
        updatephone_step2_etcode = (EditText) findViewById(R.id.updatephone_step2_etcode);
        updatephone_step2_codebtn = (TextView) findViewById(R.id.updatephone_step2_codebtn);
        updatephone_step2_btnpost = (Button) findViewById(R.id.updatephone_step2_btnpost);
        updatephone_step2_codebtn.setOnClickListener(this);
        updatephone_step2_btnpost.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.updatephone_step2_codebtn://获取验证码
                // Validation order matches step 1: empty check, then phone format, then the SMS
                // request.
                if (!TextUtils.isEmpty(updatephone_step2_etphone.getText().toString().trim())) {
                    if (Tool.isPhoneNum(updatephone_step2_etphone.getText().toString().trim())) {
                        RestVerCode(updatephone_step2_etphone.getText().toString().trim());
                    } else {
                        Tool.Toast(this, "请输入正确的手机号码");
                    }
                } else {
                    Tool.Toast(this, "手机号码不能为空");
                }
                break;
            case R.id.updatephone_step2_btnpost:
                if (!TextUtils.isEmpty(updatephone_step2_etphone.getText().toString().trim())) {
                    if (Tool.isPhoneNum(updatephone_step2_etphone.getText().toString().trim())) {
                        // Submit is only blocked for an empty code; the server decides if the code
                        // matches.
                        if (!TextUtils.isEmpty(updatephone_step2_etcode.getText().toString().trim())) {
                            verifyCode(updatephone_step2_etphone.getText().toString().trim(), updatephone_step2_etcode.getText().toString().trim());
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
        Http.post(this, getString(R.string.APP_SENDSMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Tool.Toast(getApplicationContext(), "验证码发送成功!");
                // Each successful send creates and starts a new MyCount on the code button, with
                // the same 60000 and 1000 arguments as step 1.
                MyCount mc = new MyCount(UpdatePhoneActivityStep2.this, updatephone_step2_codebtn, 60000, 1000);
                mc.start();
            }
        });
    }

    /**
     * 验证新手机号码和验证码
     *
     * @param telPhone
     * @param smsCode
     */
    private void verifyCode(final String telPhone, String smsCode) {
        // telPhone is declared final so the anonymous callback can pass it on to modPhone.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("telPhone", telPhone);
        ajaxParams.put("smsCode", smsCode);
        Http.post(this, getString(R.string.APP_VALIDATESMSCODE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // The number validated with the code is the one saved, so the update request is
                // never sent before the code passes on the server.
                modPhone(telPhone);
            }
        });
    }

    /**
     * 修改手机号码
     */
    private void modPhone(final String phone) {
        AjaxParams ajaxParams = new AjaxParams();
        // The account id comes from UserSP, so this screen needs the stored login state to be
        // present.
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("telephone", phone);
        ajaxParams.put("versionFlag", VERSION_FLAG);
        // Only onSuccess is overridden; on failure nothing is changed locally and the screen stays
        // open.
        Http.post(this, getString(R.string.APP_UPDATE_PHONE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Tool.Toast(UpdatePhoneActivityStep2.this, "修改成功");
                // The local phone is updated only after the server confirms the change, which
                // keeps local and server values in step.
                UserSP.setPhone(UpdatePhoneActivityStep2.this, phone);
                String account = UserSP.getInputName(getApplicationContext());
                // If the stored input name passes Tool.isPhoneNum, it is replaced with the new
                // number. An input name that is not a phone number is left unchanged.
                if (Tool.isPhoneNum(account)) {
                    UserSP.setInputName(getApplicationContext(), phone);
                }
                // Step 1 already finished itself, so closing here returns to the screen that
                // opened step 1.
                finish();
            }
        });
    }

}
