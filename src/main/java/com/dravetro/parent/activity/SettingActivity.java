/*
 * Settings screen. It wires each option row to this activity's click handler and shows the app
 * version and the size of the "dayangres" folder under the SD path. Share, about, feedback, help
 * and app-management rows each open their screen with a slide-in animation. Clearing the cache and
 * logging out both wait for the user to confirm in a dialog. Logout runs through the chat SDK
 * helper; on success the task is restarted at the login screen and auto-login is switched off, and
 * on error a toast is shown.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.AppUtils;
import com.dravetro.util.FileUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {
    private RelativeLayout app_share;
    private RelativeLayout about_us;
    private RelativeLayout feedback;
    private RelativeLayout help;
    private RelativeLayout app_management;
    private RelativeLayout loginout;
    private RelativeLayout app_cleanCache;
    private TextView tv_version;
    private TextView tv_cachedata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        initTitle("设置");

        // Called with the same path whose size is shown in tv_cachedata below, and runs before
        // that size is read.
        FileUtils.createFolder(FileUtils.getSDPath() + File.separator + "dayangres");

        app_share = (RelativeLayout) findViewById(R.id.app_share);
        about_us = (RelativeLayout) findViewById(R.id.about_us);
        feedback = (RelativeLayout) findViewById(R.id.feedback);
        help = (RelativeLayout) findViewById(R.id.help);
        app_management = (RelativeLayout) findViewById(R.id.app_management);
        loginout = (RelativeLayout) findViewById(R.id.loginout);
        app_cleanCache = (RelativeLayout) findViewById(R.id.app_cleanCache);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_cachedata = (TextView) findViewById(R.id.tv_cachedata);

        // Passing this routes every row's tap to the onClick override below.
        app_share.setOnClickListener(this);
        about_us.setOnClickListener(this);
        feedback.setOnClickListener(this);
        help.setOnClickListener(this);
        app_management.setOnClickListener(this);
        loginout.setOnClickListener(this);
        app_cleanCache.setOnClickListener(this);
        tv_version.setText(AppUtils.getVersionName(this));
        tv_cachedata.setText(FileUtils.formatFileSize(new File(FileUtils.getSDPath() + File.separator
                + "dayangres")));
    }

    @Override
    public void onClick(View v) {
        // The super call comes first so clicks the base class handles still work; ids not listed
        // in the switch fall through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_share:
                startActivity(new Intent(this, ShareActivity.class));
                // overridePendingTransition must follow startActivity directly to replace the
                // default transition for that launch.
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeekbackActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.help:
                startActivity(new Intent(this, HelpActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.app_management:
                startActivity(new Intent(this, AppManagementActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.app_cleanCache:
                // Nothing is deleted until the user confirms in the dialog.
                DialogUtil.showDeleteClassCircle(this, "是否清理缓存数据", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtils.deleteAllFile("dayangres");
                        // The label is set to "0B" directly after deleting, without measuring the
                        // folder again.
                        tv_cachedata.setText("0B");
                    }
                });

                break;
            case R.id.loginout:
                // 退出登录
                DialogUtil.exitDialog(this, "是否退出当前用户？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only from the confirm button of the exit dialog.
                        logout();
                    }
                });

                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private void logout() {
        // Touches outside the dialog don't close it, so it stays up until the logout callback
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Both outcomes use runOnUiThread before touching the dialog or starting activities,
        // whatever thread the callback runs on.
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // 重新显示登陆页面
                        finish();
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // CLEAR_TASK, used together with NEW_TASK, removes every activity in the
                        // task, so Back from the login screen can't return to settings.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // 清空自动登录标识
                        UserSP.setLoginModeAotu(SettingActivity.this, false);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On failure the user stays signed in on this screen and only sees the
                        // toast.
                        pd.dismiss();
                        Toast.makeText(SettingActivity.this, "服务器开了会小差，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
