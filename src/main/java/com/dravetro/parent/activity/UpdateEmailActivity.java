/*
 * Lets the user change the account's email address. The field starts with the value of the "email"
 * extra, and the button sends the trimmed text only if Tool.isEmail accepts it, together with the
 * account id and a version flag. On success it shows a toast, stores the address through UserSP
 * and closes the screen; without a success reply the screen stays open with its text unchanged.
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

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改邮箱Activity
 */

public class UpdateEmailActivity extends BaseActivity {

	private static final String VERSION_FLAG = "1";
	private EditText update_el_et;
    private Button update_el_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
		findviewid();
        initview();
	}

	public void findviewid() {
        initTitle("修改邮箱");
        update_el_et = (EditText) findViewById(R.id.update_el_et);
        update_el_btn = (Button) findViewById(R.id.update_el_btn);
        // The activity itself is the click listener, so taps on the button arrive in onClick
        // below.
        update_el_btn.setOnClickListener(this);
    }

    public void initview() {
        update_el_et.setText(getIntent().getStringExtra("email"));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so any click handling in BaseActivity still happens before this
        // screen's own cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_el_btn:
                // The text is trimmed for both the check and the request, so an address typed with
                // spaces around it is sent without them.
                if (Tool.isEmail(this, update_el_et.getText().toString().trim())) {
                    updateEmail(update_el_et.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }


    private void updateEmail(final String email) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("email", email);
        ajaxParams.put("versionFlag", VERSION_FLAG);

        Http.post(this, getString(R.string.APP_UPDATE_EMAIL), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);

                Tool.Toast(UpdateEmailActivity.this, "修改成功");

                // The local copy changes only after the server accepted the new address, and
                // finish follows so the user returns to the previous screen.
                UserSP.setEmail(UpdateEmailActivity.this, email);
                finish();

            }
        });
    }
}
