/*
 * Binds a phone number to the account in three server steps: send an SMS code, validate the code,
 * then update the phone. The code button checks that the number is non-empty and valid before
 * requesting a code, and starts a countdown on the button once sending succeeds. Submit repeats
 * the number checks and also requires a non-empty code before validating. Each next step runs only
 * from the previous request's onSuccess, so the phone update happens only after validation
 * succeeds. A successful update saves the number through UserSP and closes the screen.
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
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {
    private EditText bindphone_etphone;
    private EditText bindphone_etcode;
    private TextView bindphone_codebtn;
    private Button bindphone_btnpost;

    /**
     * Passed to MyCount as the total time and the tick interval: 60000 ms at 1000 ms per tick, so
     * 60 ticks.
     */
    private static final long MILLISINFUTURE = 60000;// 时间(总时长)
    private static final long COUNTDOWNINTERVAL = 1000;// 倒计时的间隔时间
    /**
     * Sent only by modPhone.
     */
    private static final String VERSION_FLAG = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        findviewid();
    }

    /**
     * Sets the title and finds the views. Both buttons use this activity as their click listener,
     * so their clicks reach onClick below.
     */
    @SuppressWarnings("unused")
	public void findviewid() {

        initTitle("绑定手机");
        this.bindphone_etphone= (EditText) findViewById(R.id.bindphone_etphone);
        this.bindphone_etcode= (EditText) findViewById(R.id.bindphone_etcode);
        this.bindphone_codebtn= (TextView) findViewById(R.id.bindphone_codebtn);
        this.bindphone_btnpost= (Button) findViewById(R.id.bindphone_btnpost);
        bindphone_codebtn.setOnClickListener(this);
        bindphone_btnpost.setOnClickListener(this);
    }

    // 监听方法
    @Override
    public void onClick(View v) {
        // The base class's click handling runs first for every view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bindphone_codebtn:// 获取验证码
                // Checked in order: an empty number shows the must-not-be-empty toast, a badly
                // formed one shows the enter-a-correct-number toast, and only a valid number is
                // sent.
                if (!TextUtils.isEmpty(bindphone_etphone.getText().toString().trim())) {
                    if (Tool.isPhoneNum(bindphone_etphone.getText().toString().trim())) {
                        RestVerCode(bindphone_etphone.getText().toString().trim());
                    } else {
                        Tool.Toast(this, "请输入正确的手机号码");
                    }
                } else {
                    Tool.Toast(this, "手机号码不能为空");
                }


                break;
            case R.id.bindphone_btnpost:// 提交按钮
                if (!TextUtils.isEmpty(bindphone_etphone.getText().toString().trim())) {
                    if (Tool.isPhoneNum(bindphone_etphone.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(bindphone_etcode.getText().toString().trim())) {
                            // The trimmed number and code are sent; surrounding spaces typed by
                            // the user are dropped.
                            verifyCode(bindphone_etphone.getText().toString().trim(),
                                    bindphone_etcode.getText().toString().trim());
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

    // 请求服务器发送短信
    private void RestVerCode(final String phone) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("telPhone", phone);
        Http.post(this, getString(R.string.APP_SENDSMSCODE), ajaxParams,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        Tool.Toast(getApplicationContext(), "验证码发送成功!");
                        // The countdown starts only after the server reports the code was sent, so
                        // a failed send leaves the button unchanged.
                        MyCount mc = new MyCount(BindPhoneActivity.this, bindphone_codebtn,
                                MILLISINFUTURE, COUNTDOWNINTERVAL);
                        mc.start();
                    }
                });
    }

    // 验证验证码
    private void verifyCode(final String telPhone, final String smsCode) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("telPhone", telPhone);
        ajaxParams.put("smsCode", smsCode);
        Http.post(this, getString(R.string.APP_VALIDATESMSCODE), ajaxParams,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        // Uses the number captured when submit was tapped, not the field's current
                        // text.
                        modPhone(telPhone);
                    }
                });
    }

    private void modPhone(final String phone) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("telephone", phone);
        ajaxParams.put("versionFlag", VERSION_FLAG);
        Http.post(this, getString(R.string.APP_UPDATE_PHONE), ajaxParams,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        Tool.Toast(BindPhoneActivity.this, "绑定成功");
                        // The local copy is updated only after the server accepts the change, and
                        // before the screen closes.
                        UserSP.setPhone(BindPhoneActivity.this, phone);
                        finish();
                    }
                });
    }

}
